/*
 * Builds "action" LogData records for an application being executed, stopped or showing a screen.
 * Each method creates the record and adds the action and any call-specific attributes. It then
 * appends the target as application, with the optional name and version fields.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.Validate;

public class ApplicationLogBuilder extends ActionLogBuilder {	

	/**
	 * ATTRIBUTE_INTENT and INTENT hold the same key text; the execute and stop methods write
	 * INTENT.
	 */
	public static final String ATTRIBUTE_FROM = "from";
	public static final String ATTRIBUTE_INTENT = "intent";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_SCREENID = "screenID";
	public static final String ATTRIBUTE_VERSION = "version";
	public static final String ICON = "icon";	
	public static final String INTENT = "intent";	
	public static final String OTHERAPP = "otherapp";
	public static final String RESUME = "resume";
	public static final String SUSPEND = "suspend";
	public static final String WIDGET = "widget";
    	

	/** data related attributes **/
	public String Name = "";
	public String Version = "";


	public ApplicationLogBuilder() {

		return;

	}

	public ApplicationLogBuilder(String name) {

		Validate.notNull(name, "name cannot be null");
		Name = name;
		return;

	}

	public ApplicationLogBuilder(String name, String version) {

		Validate.notNull(name, "name cannot be null");
		Validate.notNull(version, "version cannot be null");
		Name = name;
		Version = version;
		return;

	}

	public LogData execute() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONEXECUTE);
	    addTargetAttribute(logdata);
		return logdata;

	}

	/**
	 * Adds the given intent under the "intent" key; unlike the constructor arguments, it is not
	 * null-checked here.
	 */
	public LogData execute(String intent) {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONEXECUTE);
	    logdata.add(INTENT, intent);
	    addTargetAttribute(logdata);
		return logdata;

	}

	/**
	 * from is added under the "from" key after the intent and before the target attributes.
	 */
	public LogData execute(String intent, String from) {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONEXECUTE);
	    logdata.add(INTENT, intent);
	    logdata.add(ATTRIBUTE_FROM, from);
	    addTargetAttribute(logdata);
		return logdata;

	}

	public LogData stop() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONSTOP);
	    addTargetAttribute(logdata);
		return logdata;
	}


	public LogData stop(String intent) {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONSTOP);
	    logdata.add(INTENT, intent);
	    addTargetAttribute(logdata);
		return logdata;
	}

	/**
	 * The screen ID is stored as its decimal text, so 12 becomes "12".
	 */
	public LogData showscreen(int screenID) {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONSHOWSCREEN);
	    logdata.add(ATTRIBUTE_SCREENID, String.valueOf(screenID));
	    addTargetAttribute(logdata);
		return logdata;
	}


	public LogData showscreen(int screenID, String from) 	{

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_APPLICATIONSHOWSCREEN);
	    logdata.add(ATTRIBUTE_SCREENID, String.valueOf(screenID));
	    logdata.add(ATTRIBUTE_FROM, from);
	    addTargetAttribute(logdata);
		return logdata;
	}



	/**
	 * Name and version are added only when non-empty, so a builder made with the no-arg
	 * constructor records just its target.
	 */
	private void addTargetAttribute(LogData logdata){

	    logdata.add(KEY_TARGET, TARGET_APPLICATION);
	    if (!Name.equals("")) {
			logdata.add(ATTRIBUTE_NAME, Name);
	    }
	    if (!Version.equals(""))	{
			logdata.add(ATTRIBUTE_VERSION, Version);			
	    }
		return;
	}

}
