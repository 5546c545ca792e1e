package com.draratro.rdis.controller;

/**
 * RDIS connection result.
 */
public class RdisConnectionError {
	/**
	 * Success code.
	 */
	public final static int SUCCESS = 0;

	/**
	 * RDIS connection has started.
	 */
	public final static int CONNECTION_STARTED = 1;

	/**
	 * Invalid pin code. A wrong pin code was put in.
	 */
	public final static int INVALID_PINCODE = 2;

	/**
	 * Invalid timing. Some operation was done in a invalid timing.
	 */
	public final static int INVALID_TIMING = 3;

	/**
	 * Canceled by client when connection is pending.
	 */
	public final static int CANCELED_BY_CLIENT = 4;

	/**
	 * Number of connecting clients is over the limit.
	 */
	public final static int MAX_CLIENTS = 5;

	/**
	 * Number of registrations is over the limit.
	 */
	public final static int MAX_REGISTRATIONS = 6;

	/**
	 * The client was not validated.
	 */
	public final static int NOT_AUTHORIZED = 7;

	/**
	 * Protocol version was not matched.
	 */
	public final static int PROTOCOL_VERSION_NOT_MATCHED = 8;
	
	/**
	 * Invalid Parameter.
	 */
	public final static int INVALID_PARAMETER = 101;

	/**
	 * Invalid data from client.
	 */
	public final static int INVALID_DATA = 102;

	/**
	 * The incoming packet was not be able to be recognized.
	 */
	public final static int PACKET_NOT_RECOGNIZED = 103;

	/**
	 * Another normal connection is established.
	 */
	public final static int ANOTHER_NORMAL_CONNECTION = 104;
	
	/**
	 * Authentication error.
	 */
	public final static int AUTHENTICATION_ERROR = 105;
	
	/**
	 * Unknown error.
	 */
	public final static int UNKNOWN_ERROR = 255;

}
