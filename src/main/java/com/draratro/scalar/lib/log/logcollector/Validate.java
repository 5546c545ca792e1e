package com.draratro.scalar.lib.log.logcollector;

/**for validating the input parameters*/
public class Validate {    
    /**Checks if the object passed is null and throws error if so
     * @param object String Object to be verified for null condition
     * @param message message to be printed if the object passed is null
    */
    public static void notNull(Object object, String message) {
        // A null message falls back to a generic text so the exception always carries a message.
        String exceptionMessage = (message != null) ? message 
                : "Object Cannot be null";
        
        if (object == null) {
            throw new IllegalArgumentException(exceptionMessage);
        }
    }
    
    /**Checks if the integer passed is negative or zero and throws error if so
     * @param number Integer Object to be verified
     * @param message message to be printed if the number passed is negative or zero
    */
    public static void positive(int number, String message) {
        String exceptionMessage = (message != null) ? message 
                : "Number cannot be negative or zero";
        
        // Zero counts as invalid; only values of 1 or more pass.
        if (number <= 0) {
            throw new IllegalArgumentException(exceptionMessage);
        }
    }
}
