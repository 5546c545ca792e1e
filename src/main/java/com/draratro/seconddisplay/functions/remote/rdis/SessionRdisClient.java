/*
 * Adapts the controller from Rdis.getRdis() to the RdisClient interface. Each connection and send
 * method forwards to it, and the callbacks it raises are passed on to RdisClient's own
 * onConnected, onDisconnected and onError. One lazily created instance is shared through
 * getInstance.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.view.KeyEvent;

import com.draratro.rdis.controller.Rdis;
import com.draratro.rdis.controller.RdisConnectionHandler;
import com.draratro.rdis.controller.RdisConnectionMode;
import com.draratro.rdis.controller.RdisServerInfo;

public class SessionRdisClient extends RdisClient implements RdisConnectionHandler {
    private final Rdis mRdis;
    private static SessionRdisClient sInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SessionRdisClient getInstance() {
        if (null == sInstance) {
            sInstance = new SessionRdisClient();
        }
        return sInstance;
    }

    private SessionRdisClient() {
        mRdis = Rdis.getRdis();
    }

    @Override
    public void startConnection(RdisServerInfo serverInfo, RdisConnectionMode mode,
                                String authorizationKey, String applicationName, Context context) {
        // Passing this as the handler makes the controller report connection events to the
        // onConnected, onDisconnected and onError methods below.
        mRdis.startConnection(serverInfo, mode, authorizationKey, applicationName, this, context);
    }

    @Override
    protected void endConnection() {
        mRdis.endConnection();
    }

    @Override
    protected void sendKeyEvent(KeyEvent keyEvent) {
        mRdis.sendKeyEvent(keyEvent);
    }

    @Override
    protected void sendKeyCode(int keyCode) {
        mRdis.sendKeyCode(keyCode);
    }

    @Override
    protected void sendMouseData(int action, com.draratro.rdis.controller.Rdis.PointF[] pointFs, int axis) {
        mRdis.sendMouseData(action, pointFs, axis);
    }

    @Override
    protected void sendString(String s) {
        // Every string is sent with the same second argument, 1.
        mRdis.sendString(s, 1);
    }

    @Override
    public void onConnected(Rdis rdis) {
        // Each callback drops the Rdis argument and calls the inherited method of the same name
        // with the remaining values.
        onConnected();
    }

    @Override
    public void onDisconnected(Rdis rdis, int reason) {
        onDisconnected(reason);
    }

    @Override
    public void onError(Rdis rdis, int errorNo) {
        onError(errorNo);
    }

}
