/*
 * Builds a search "action" LogData whose target is a website with an optional name and URL,
 * overriding the content search. The inherited viewinfo() and viewinfogroup() still record content
 * targets.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.Validate;

public class WebsiteLogBuilder extends ContentLogBuilder {

	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_URL = "url";

	/** data related attributes **/
	public String Name = "";
	public String URL = "";

	public WebsiteLogBuilder() {

		return;

	}

	public WebsiteLogBuilder(String name) {

		Validate.notNull(name, "name cannot be null");
		Name = name;
		return;
	}

	public WebsiteLogBuilder(String name, String url) {

		Validate.notNull(name, "name cannot be null");
		Validate.notNull(url, "url cannot be null");
		Name = name;
		URL = url;
		return;

	}

	@Override
	public LogData search() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_SEARCH);
	    addTargetAttribute(logdata);
		return logdata;

		}
	
	/**
	 * Fields equal to "" are skipped, so the no-arg constructor yields only the action and target;
	 * the inherited Title is never written here.
	 */
	private void addTargetAttribute(LogData logdata){

	    logdata.add(KEY_TARGET, TARGET_WEBSITE);
	    if (!Name.equals("")) {
	    	logdata.add(ATTRIBUTE_NAME, Name);	    		
	    }
	    if (!URL.equals("")) {
	    	logdata.add(ATTRIBUTE_URL, URL);			
	    }

		return;

	}
}
