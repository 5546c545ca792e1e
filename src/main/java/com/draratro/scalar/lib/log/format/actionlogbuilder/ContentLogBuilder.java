/*
 * Builds "action" LogData for searching or viewing content, tagging the target as content with an
 * optional title. It is also the base of the ad, movie, music and website builders.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.Validate;

public class ContentLogBuilder extends ActionLogBuilder {

	public static final String ATTRIBUTE_TITLE = "title";

	/** data related attributes **/
	public String Title = "";

	public ContentLogBuilder() {

		return;

	}

	public ContentLogBuilder(String title) {

		Validate.notNull(title, "title cannot be null");
		Title = title;
		return;
	}

	public LogData search() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_SEARCH);
	    addTargetAttribute(logdata);
		return logdata;

	}

	public LogData viewinfogroup() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONVIEWINFOGROUP);
	    addTargetAttribute(logdata);
		return logdata;
	}

	public LogData viewinfo() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONVIEWINFO);
	    addTargetAttribute(logdata);
		return logdata;
	}

	/**
	 * Because this is private, a subclass overriding search() needs its own target writer;
	 * inherited viewinfo() and viewinfogroup() still write a content target.
	 */
	private void addTargetAttribute(LogData 	 logdata)	{
		
	    logdata.add(KEY_TARGET, TARGET_CONTENT);
	    if (!Title.equals("")) {
			logdata.add(ATTRIBUTE_TITLE, Title);
	    }
		return;
	}

}
