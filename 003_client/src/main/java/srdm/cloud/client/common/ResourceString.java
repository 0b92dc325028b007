package srdm.cloud.client.common;

import com.google.gwt.i18n.client.ConstantsWithLookup;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.MissingResourceException;

/**
 * <p> An utility class which is used to get localized strings from the property files based on defined key in Client Side </p>
 *
 */
public class ResourceString 
{
    private ResourceString()
    {
    	
    }
	//singleton instance of this class
	private static ResourceString instance = null;
	/**
	 * To perform I18N the strings are loaded from a property file which implements this constantsWithLookup instance
	 */
    private static ConstantsWithLookup constantsWithLookup = null;

	/**
	 * Singleton instance of this class which will be used to access the strings
	 * @return ResourceString
	 */
	public static ResourceString getInstance()
	{
		// Lazy creation without synchronization, relying on single-threaded browser execution.
		if (null == instance)
		{
			instance = new ResourceString();
		}
		return instance;
	}

	public static boolean isDebugMode()
	{
		return false;
	}	
	
	/**
	 * Must be called before any lookup; until then every getLocalizedString call falls back to
	 * returning the key, and the array and menu variants fail.
	 */
	public static void setConstantsWithLookup(ConstantsWithLookup constantsWithLookup1)
	{
		constantsWithLookup = constantsWithLookup1;
		
	}	
	
	/**
	 * Generic method to get the string to be used in the UI from the external property file based on the unique key defined in the property file.
	 * The constantsWithLookup instance is used to perform the actual lookup; if the lookup fails for any reason the key itself is returned.
	 * @param key The required should be a string and not be null
	 * @return a string which will be used in the UI
	 */
	public String getLocalizedString (String key)
	{
		try
		{
			return constantsWithLookup.getString (key);
		}
		catch (MissingResourceException missingResourceException)
		{
			return key;
		}
		catch (Exception exception)
		{
			return key;
		}
	}
	
	public String [] getLocalizedStringArray (String key)
	{
		return constantsWithLookup.getStringArray(key);
	}
	

	/**
	 * The menu argument is unused, and unlike the single-argument variant, lookup failures are not
	 * caught here.
	 */
	public String getLocalizedString(String edit, Menu editMenu) 
	{
		
		return constantsWithLookup.getString (edit);
	}
	

}
