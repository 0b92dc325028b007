/*
 * Lists the available skin names and reports the current skin from a cookie.
 */
package srdm.cloud.client.view;

import com.google.gwt.user.client.Cookies;

import srdm.cloud.client.common.AccountMgtUICookies;

public class SkinNames {

	private static SkinNames instance;
	
	public static SkinNames getInstance() {
		if (instance == null) {
			instance = new SkinNames();
		}
		return instance;
	}

	/**
	 * Position of "Graphite" in themesList.
	 */
	private static  final int graphiteIndex=4;
	public  String [] themesList = new String[] {"Enterprise","EnterpriseBlue","EnterpriseRed","EnterpriseGreen","Graphite", "Tahoe"};
	
	
	public String getCurrentSkin()
	{
		String currentSkin = Cookies.getCookie(AccountMgtUICookies.skin_name.getCookieName());
		
		// When the cookie is missing, themesList[4], "Graphite", is used.
		if (currentSkin == null) {
			currentSkin = themesList[graphiteIndex];
		}
		
		return currentSkin;
	}
	
}
