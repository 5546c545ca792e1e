package com.draratro.seconddisplay.common.activitylog;

/**
 * public enum for web service type
 */
public enum WebServiceType {
	/**
	 * Lowercase names match the MRLog web service constants.
	 */
	twitter,
	youtube,
	wikipedia,
	imdb,
	crossservicesearch	
}
