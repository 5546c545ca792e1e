/*
 * Receives an Rdis connection's outcome: connected, failed with a code, or disconnected.
 */
package com.draratro.rdis.controller;

public interface RdisConnectionHandler {
	public void onConnected(Rdis rdis);

	public void onError(Rdis rdis, int errorCode);

	public void onDisconnected(Rdis rdis, int errorCode);
}
