/*
 * Adapts the shared PetitRdis controller to the RdisClient contract. Starting and ending a
 * connection and sending mouse data are passed straight to that controller, and its connection
 * callbacks, which arrive because this object is registered as handler, become the base class's
 * status updates. getInstance creates one instance on first use and returns it afterwards, so
 * every caller shares one connection state.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.view.KeyEvent;

import com.draratro.rdis.controller.PetitRdis;
import com.draratro.rdis.controller.PetitRdisConnectionHandler;
import com.draratro.rdis.controller.Rdis;
import com.draratro.rdis.controller.RdisConnectionMode;
import com.draratro.rdis.controller.RdisServerInfo;

/**
 * RDIS client without keeping session
 */
public class NoSessionRdisClient extends RdisClient implements PetitRdisConnectionHandler {

    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static NoSessionRdisClient sInstance;

    public static NoSessionRdisClient getInstance() {
        if (sInstance == null) {
            sInstance = new NoSessionRdisClient();
        }
        return sInstance;
    }

    private final PetitRdis mRdis;

    private NoSessionRdisClient() {
        mRdis = PetitRdis.getRdis();
    }

    @Override
    public void startConnection(RdisServerInfo info, RdisConnectionMode mode, String authenticationType, String alisa, Context context) {
        // Passes this object as the connection handler, so onConnected, onDisconnected and onError
        // below receive the outcome.
        mRdis.startConnection(info, mode, authenticationType, alisa, this, context);
    }

    @Override
    protected void endConnection() {
        mRdis.endConnection();
    }

    @Override
    protected void sendKeyEvent(KeyEvent event) {
    }

    @Override
    protected void sendKeyCode(int keyCode) {
    }

    @Override
    protected void sendMouseData(int state, Rdis.PointF[] pointerCoordinates, int buttonState) {
        mRdis.sendMouseData(state, pointerCoordinates, buttonState);
    }

    @Override
    protected void sendString(String string) {
    }

    @Override
    public void onConnected(PetitRdis rdis) {
        onConnected();
    }

    @Override
    public void onDisconnected(PetitRdis rdis, int reason) {
        onDisconnected(reason);
    }

    @Override
    public void onError(PetitRdis rdis, int reason) {
        onError(reason);
    }
}
