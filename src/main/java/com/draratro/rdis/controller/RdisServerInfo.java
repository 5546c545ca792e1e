/*
 * Holds a server's host name, address and port, fixed at construction, plus a three-part version
 * that can be replaced later and compared against another version array.
 */
package com.draratro.rdis.controller;

import java.net.InetAddress;

public class RdisServerInfo {
    private InetAddress address;
    private String hostName;
    private int portNumber;
    /**
     * Starts as {0, 0, 0}; setVersion stores the caller's array itself, and getVersion hands this
     * same array out.
     */
    private int[] mVersion = new int[3] ;

    public RdisServerInfo(String hostName, InetAddress address, int portNumber) {
        super();
        this.hostName = hostName;
        this.address = address;
        this.portNumber = portNumber;
    }

    public String getHostName() {
        return hostName;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public int[] getVersion() {
        return mVersion;
    }

    public void setVersion(int[] version) {
        mVersion = version;
    }
    /**
     * Compares major, then minor, then build, and returns false for null or non-three-element
     * input; equal versions count as newer, e.g. {1,2,3} against {1,2,3} gives true, while against
     * {1,3,0} it gives false.
     */
    public boolean isNewerThan(int[] version) {
        if(version == null || version.length != 3){
            return false;
        }
        int mMajor = mVersion[0];
        int mMinor = mVersion[1];
        int mBuild = mVersion[2];
        if( mMajor > version[0] ){
            return true;
        }
        if( mMajor == version[0] && mMinor > version[1] ){
            return true;
        }
        if( mMajor == version[0] && mMinor == version[1] && mBuild >= version[2] ){
            return true;
        }
        return false;
    }
}
