/*
 * Holds a single response code string set by the IRCC layer; it stays null until setResponseCode
 * is called.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.ircc.IrccResponse;

/** implements IrccResponse interface */
public class IrccResponseImp implements IrccResponse{
	String mKeyCode;
	@Override
	public void setResponseCode(String n) {
		mKeyCode = n;
	}

	@Override
	public String getResponseCode() {
		return mKeyCode;
	}
}
