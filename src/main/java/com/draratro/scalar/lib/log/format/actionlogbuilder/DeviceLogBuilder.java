/*
 * Builds "action" LogData records for a device being connected, disconnected, registered or
 * deleted. Each action method creates the record and adds its action value. It then adds the
 * device target with whichever of category, model, region and device ID are non-empty.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.Validate;

public class DeviceLogBuilder extends ActionLogBuilder {
	
	public static final String ATTRIBUTE_CATEGORY  = "category";
	public static final String ATTRIBUTE_MODEL    = "model";
	public static final String ATTRIBUTE_REGION   = "region";
	public static final String ATTRIBUTE_DEVICEID = "deviceid";

	/**  data related attributes **/
	public String Category  = "";
	public String Model    = "";
	public String Region   = "";
	public String DeviceID = "";

	public DeviceLogBuilder() {

		return;

	}

	/**
	 * Constructors fill fields in the order model, region, category, device ID; any field not
	 * passed stays empty.
	 */
	public DeviceLogBuilder(String model) {

		Validate.notNull(model, "model cannot be null");
		Model = model;
   		return;


	}

	public DeviceLogBuilder(String model, String region) {

		Validate.notNull(model, "model cannot be null");
		Validate.notNull(region, "region cannot be null");
		Model = model;
		Region = region;
		return;

	}

	public DeviceLogBuilder(String model, String region, String category) {

		Validate.notNull(model, "model cannot be null");
		Validate.notNull(region, "region cannot be null");
		Validate.notNull(category, "category cannot be null");
		Model = model;
		Region = region;
		Category = category;
		return;

	}

	public DeviceLogBuilder(String model, String region, String category, String deviceid) {

		Validate.notNull(model, "model cannot be null");
		Validate.notNull(region, "region cannot be null");
		Validate.notNull(category, "category cannot be null");
		Validate.notNull(deviceid, "deviceid cannot be null");
		Model = model;
		Region = region;
		Category = category;
		DeviceID = deviceid;
		return;

	}

	/**
	 * Each call returns a new record, so one builder can log several actions for the same device.
	 */
	public LogData connect() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_DEVICECONNECT);
	    addTargetAttribute(logdata);
		return logdata;

	}
	
	public LogData disconnect() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_DEVICEDISCONNECT);
	    addTargetAttribute(logdata);
		return logdata;

	}

	public LogData register() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_DEVICEREGISTER);
	    addTargetAttribute(logdata);
		return logdata;

	}

	public LogData delete() {

		LogData logdata = new LogData("action");
	    logdata.add(KEY_ACTION, ACTION_DEVICEDELETE);
	    addTargetAttribute(logdata);
		return logdata;

	}

	/**
	 * Attributes are added in a fixed order: category, model, region, then device ID. For example,
	 * model "X" and region "EU" alone give target, model and region.
	 */
	private void addTargetAttribute(LogData logdata) {

	    logdata.add(KEY_TARGET, TARGET_DEVICE);
	    if (!Category.equals("")) {
	    	logdata.add(ATTRIBUTE_CATEGORY, Category);
	    }
	    if (!Model.equals("")) {
	    	logdata.add(ATTRIBUTE_MODEL, Model);
	    }
	    if (!Region.equals("")) {
	    	logdata.add(ATTRIBUTE_REGION, Region);
	    }
	    if (!DeviceID.equals("")) {
	    	logdata.add(ATTRIBUTE_DEVICEID, DeviceID);
	    }
	}
}
