package com.draratro.rdis.controller;

/**
 * Mode used for connection between the client and the RDIS server.
 *
 */
public enum RdisConnectionMode {
	/**
	 * Normal connection.
	 */
	NORMAL,
	/**
	 * Through connection.
	 */
	THROUGH,
}
