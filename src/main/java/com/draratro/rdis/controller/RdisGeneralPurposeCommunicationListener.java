package com.draratro.rdis.controller;

/**
 * RDIS GeneralPurpose data received listener.
 */
public interface RdisGeneralPurposeCommunicationListener {
	/**
	 * Received GeneralPurpose data callback.
	 *
	 * @param id
	 *            Tag name which is used on RDIS server in receiving data.
	 * @param value
	 *            Tag value which is used on RDIS server in receiving data.
	 */
	public abstract void recvData(String id, String value);
}
