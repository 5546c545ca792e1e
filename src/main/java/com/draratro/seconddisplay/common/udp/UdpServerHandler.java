package com.draratro.seconddisplay.common.udp;

/**
 * Callback receiving each datagram's sender address and decoded text.
 */
public interface UdpServerHandler {
    public void onNotify(String ip, String info);
}
