package srdm.cloud.client.common;

/**
 * This enum holds the list of cookies with the original cookie name and the Account Manager cookie name defined.
 */
public enum AccountMgtUICookies {
	/**
	 * Only the value passed here reaches the browser; the constant's Java name is never used as
	 * the cookie name.
	 */
	iPAUSessionValid("iPAUSessionValid"), 
	AccountMgtSessionId("AccountMgtSessionId"), 
	userName("userName"), 
	amUserName("amUserName"), 
	webUIUserName("webUIUserName"), 
	secDBUserName("secDBUserName"), 
	fssUserName("fssUserName"), 
	userNameCookie("_userName"), 
	domainId("d"), 
	domainIdCookie("_domainId"), 
	/**
	 * groupId shares "d" with domainId, and groupIdCookie below shares "_domainId" with
	 * domainIdCookie, so each pair reads and writes the same cookie.
	 */
	groupId("d"), 
	groupIdCookie("_domainId"), 
	logout("logout"), 
	am("am"), 
	amshowloginpage("amshowloginpage"), 
	showloginpage("showloginpage"), 
	refreshed("refreshed"), 
	checkedTime("checkedTime"), 
	secDB("secDB"), 
	WebUI("WebUI"), 
	FSS("FSS"), 
	fd("fd"), 
	fdUserName("fdUserName"), 
	reference("reference"), 
	accType("accType"), 
	domainTreeWidth("domainTreeWidth"), 
	UnitMeasurement("UnitMeasurement"), 
	skin_name("skin_name"), 
	/**
	 * The Java name and the cookie name differ here, so searching for one will not find the other.
	 */
	isAccountMgtThemeLoaded("IsAMThemeLoaded"), 
	locale("_locale"),
	isBannerVisible("isAMBannerVisible"), 
	isDomainTreeVisible("isAMDomainTreeVisible");
	
	private String cookieName;
	
	/**
	 * This constructor assigns the cookie name with the corresponding cookie value.
	 * 
	 * @param cookieName This name is placed in the browser cookie.
	 */
	private AccountMgtUICookies (String cookieName) {
		this.cookieName = cookieName;
	}
	
	/**
	 * @return This method returns the defined cookie name.
	 */
	public String getOnlyCookieName() {
		return cookieName;
	}
	
	/**
	 * This method returns the name of the cookie appended with the port number strategy.
	 * 
	 * @return This method returns the cookie name with the port number strategy.
	 */
	public String getCookieName() {
		String cookieName = this.cookieName; 
		
		cookieName = AccountMgtUICookies.appendString(cookieName, AccountMgtUICookiesConfig.getPortNumber(), AccountMgtUICookiesConfig.PORT_NUMBER_DELIMETER);
		
		return cookieName;
	}
	
	/**
	 * This method concatenates the delimiter to the given string and returns the result.
	 * 
	 * @param actualString This string is used to get concatenated.
	 * @param stringToAppend This string is appended to the actual string with the delimeter.
	 * @param delimeter This string is placed in between the actual and appending string.
	 * @return This method returns a new string object appended the actual and appending string.
	 */
	public static String appendString(String actualString, String stringToAppend, String delimeter) {
		StringBuffer stringBuffer = new StringBuffer(actualString);
		
		stringBuffer.append(delimeter);
		stringBuffer.append(stringToAppend);
		
		return stringBuffer.toString();
	}

	/**
	 * This method returns the cookie with the account id.
	 * This method returns the cookie name which has the active login account id,
	 * in the form
	 * 
	 * cookieName:	<cookiename>_<accountId>
	 */
	public String getCookieWithAccountId() {
		String cookieName = this.cookieName; 

		cookieName = AccountMgtUICookies.appendString(cookieName, LoginInfo.getInstance().getAccountId(), AccountMgtUICookiesConfig.PORT_NUMBER_DELIMETER);
		
		return cookieName;
	}
}
