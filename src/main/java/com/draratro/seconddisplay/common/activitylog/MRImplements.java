/*
 * Supplies the logging library's application hook; each getSender() call returns a new MRSender
 * instance.
 */
package com.draratro.seconddisplay.common.activitylog;

import com.draratro.scalar.lib.log.logcollector.ApplicationImplements;
import com.draratro.scalar.lib.log.uploadmanager.Sender;

public class MRImplements implements ApplicationImplements {

	MRImplements() {
	}

	@Override
	public Sender getSender() {
		Sender con = new MRSender();
		return con;

	}

}
