package srdm.cloud.client.common;

/**
 * A class which converts the String data to other types.
 */
public class ConverterUtil {
	/**
	 * A method to convert String to long which basically processes a group ID.
	 * Conversion is skipped and the long number 0 is returned if the group ID
	 * starts with a lowercase letter, contains '#' or is empty. If parsing
	 * fails for any other reason, the value 0 is returned as well.
	 *  
	 * @param groupID Id needs to be converted.
	 * @return If the conversion is successful, the group id is returned after
	 *         conversion. Otherwise, value '0' is returned.
	 */
    public static long convertToLong(String groupID) {
    	// The checks run in order, so a null groupID throws NullPointerException here and is not
    	// turned into 0. A leading uppercase letter is not rejected up front; it fails parsing and
    	// returns 0 after printing a stack trace.
    	if((!groupID.matches("^[a-z].*")) && (!groupID.contains("#")) && (0 != groupID.length()))
    	{
 	    	try
	    	{
	            return Long.parseLong(groupID);   			
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
    	}
    	
		// Zero is returned both for rejected input and for a real "0", so callers cannot tell them
		// apart.
		return 0;    	
    }
    
     /**
     * This method removes the delimeter from the input, parses it to long and returns the value.
     * @param time
     * @param delimeter
     * @return The time in long value.
     */
	public static long convertToLong(String time, String delimeter) {
		try {
			// Strips every occurrence of the delimiter, so "12:30" with ":" gives 1230. A null
			// time or delimiter is caught below and returns 0.
			time = time.replace(delimeter, "");
			return convertToLong(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
    
	/*
	 * This method will provide int values; 0 if parsing fails.
	 */
	public static int convertToInt(String intValue) {
		// Any parse failure, including null, prints a stack trace and returns 0.
		try {
			return Integer.parseInt(intValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
