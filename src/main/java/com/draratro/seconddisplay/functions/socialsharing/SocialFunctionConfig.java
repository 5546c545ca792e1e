/*
 * String ids naming the message, text input and service confirmation screens of social sharing.
 */
package com.draratro.seconddisplay.functions.socialsharing;

/**
 * Function ids of the social sharing screens.
 */
public class SocialFunctionConfig {

    public static final String FUNCTION_MESSAGE = "function:social.message";
    public static final String FUNCTION_TEXTINPUT = "function:social.textinput";
    public static final String FUNCTION_SERVICE_CONFIRMATION = "function:social.confirmation";
}
