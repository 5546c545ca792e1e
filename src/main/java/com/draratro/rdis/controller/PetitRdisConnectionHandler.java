/*
 * Callbacks reporting connection success, failure and end, from communicator threads.
 */
package com.draratro.rdis.controller;

public interface PetitRdisConnectionHandler {
	public void onConnected(PetitRdis rdis);

	public void onError(PetitRdis rdis, int errorCode);

	public void onDisconnected(PetitRdis rdis, int errorCode);
}
