/*
 * Builds an "action" LogData recording an ad being played, with the ad's name and URL as optional
 * attributes. Members inherited from ContentLogBuilder still tag the target as content.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.Validate;

public class ADLogBuilder extends ContentLogBuilder {

	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_URL = "url";

	/** data related attributes **/
	public String Name = "";
	public String URL = "";

	public ADLogBuilder() {

		return;
	}

	public ADLogBuilder(String name) {

		Validate.notNull(name, "name cannot be null");
		Name = name;
		return;

	}

	public ADLogBuilder(String name, String url) {

		Validate.notNull(name, "name cannot be null");
		Validate.notNull(url, "url cannot be null");
		Name = name;
		URL = url;
		return;

	}

	public LogData play() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_PLAY);
	    addTargetAttribute(logdata);
		return logdata;

	}

	/**
	 * Empty strings mean unset: a name or URL equal to "" is left out, so the no-arg constructor
	 * yields only the action and target.
	 */
	private void addTargetAttribute(LogData logdata) {

	    logdata.add(KEY_TARGET, TARGET_AD);
	    if (!Name.equals("")) {
	    	logdata.add(ATTRIBUTE_NAME, Name);
	    }
	    if (!URL.equals("")) {
	    	logdata.add(ATTRIBUTE_URL, URL);
	    }
		return;

	}

}
