/*
 * Keeps the signed-in user's state in one instance created when the class loads: account, domain,
 * group, role, language, date format, time zone, theme, session and validation flag. Static
 * methods such as getLoginId or setGroupType forward to that instance's getters and setters, so
 * both call styles read and write the same fields. A few values are derived rather than stored as
 * given. The time zone falls back to the browser's offset, the session id is re-read from cookies
 * on each get, and the error and warning filter ids are built lazily from the login id. cleanup
 * clears only part of this state.
 */
package srdm.cloud.client.common;

import com.google.gwt.user.client.Cookies;

import java.util.Collection;

import srdm.cloud.client.common.utils.GetTimeZoneFromJS;

/**
 * 
 * This class contains the information of the logged in user, So it will have userinfo, groupinfo etc and it also has a flag
 * as to whether the login was successful or not.
 * All information related to login will be put in this class.
 * This class is implemented as singleton
 */
public class LoginInfo 
{
	/**
	 * Created eagerly. Because the constructor is private, this is the only instance, and every
	 * static accessor goes through it.
	 */
	private static LoginInfo loginInfo = new LoginInfo();
	private String userAccountType;
	private String userLoginId;
	private String sessionId;
	private boolean validateResultFlg;
	private String loginGroupType;
	/**
	 * Unlike the other fields this flag is public and static, and no method in this class reads or
	 * writes it.
	 */
	public static boolean logout = false;
	private String domainId;
	private String domainName;
	private String accountId;
	private String accountName;
	private String language;
	private String dateTimeFormat;
	private String timeZoneId;
	private String theme;
	private String roleId;
	private String groupId;
	
	public String getRoleId() 
	{
		return roleId;
	}

	public void setRoleId(String roleId) 
	{
		this.roleId = roleId;
	}
	
	public String getTheme() 
	{
		return theme;
	}

	public void setTheme(String theme) 
	{
		this.theme = theme;
	}

	private LoginInfo()
	{
		
	}	

	public String getDomainId() 
	{
		return domainId;
	}

	public void setDomainId(final String domainId) 
	{
		this.domainId = domainId;
	}

	public String getDomainName() 
	{
		return domainName;
	}

	public void setDomainName(final String domainName) 
	{
		this.domainName = domainName;
	}

	public String getAccountId() 
	{
		return accountId;
	}

	public void setAccountId(final String accountId) 
	{
		this.accountId = accountId;
	}

	public String getAccountName() 
	{
		return accountName;
	}

	public void setAccountName(final String accountName) 
	{
		this.accountName = accountName;
	}

	public String getLanguage() 
	{
		return language;
	}

	public void setLanguage(String language) 
	{
		this.language = language;
	}

	public String getDateTimeFormat() 
	{
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) 
	{
		this.dateTimeFormat = dateTimeFormat;
	}

	public String getTimeZoneId() 
	{
		return timeZoneId;
	}

	/**
	 * A non-empty argument is stored as given. A null or "" argument triggers the lookup below, so
	 * the stored id comes from the browser offset rather than being left empty.
	 */
	public void setTimeZoneId(String timeZoneIdParam) 
	{
		String timeZoneId =null;
		if(timeZoneIdParam!=null && !timeZoneIdParam.isEmpty())
		{
			
			timeZoneId = timeZoneIdParam;
		}
		else
		{
			// fall back to the time zone derived from the browser's offset
			int offset=GetTimeZoneFromJS.getClientOffsetTimeZone();
			String clientTimeZoneId = TimeZoneDataInformation.getInstance().getTimeZoneValueFromOffset(offset);
			timeZoneId = clientTimeZoneId;
			
		}
		this.timeZoneId  = timeZoneId;
	}

	static public LoginInfo getInstance()
	{
		return loginInfo;
	}

	public static String getGroupType()
	{
		return loginInfo.getLoginGroupType();
	}

	public static void setGroupType(String groupType)
	{
		loginInfo.setLoginGroupType(groupType);
	}	

	public String getLoginGroupType() 
	{
		return loginGroupType;
	}

	public void setLoginGroupType(String loginGroupType) 
	{
		this.loginGroupType = loginGroupType;
	}

	public static void setAccountType(String accountType)
	{
		loginInfo.setUserAccountType(accountType);
	}

	public static String getAccountType()
	{
		return loginInfo.getUserAccountType();
	}

	public static String getLoginId()
	{
		return loginInfo.getUserLoginId();
	}

	/**
	 * Returns -1 whenever the login id does not parse. "42" gives 42, while "abc", a number past
	 * the long range, or a null id all fall into the empty catch, since Long.valueOf throws
	 * NumberFormatException for null.
	 */
	public static Long getLoginIdAsLong()
	{
		Long loginid = -1L;
		try
		{
			loginid = Long.valueOf(loginInfo.getUserLoginId());
		}
		catch(Exception exception)
		{
		}

		return loginid;
	}

	public static void setLoginId(String loginId)
	{
		loginInfo.setUserLoginId(loginId);
	}

	public String getUserAccountType() 
	{
		return userAccountType;
	}

	public void setUserAccountType(String userAccountType) 
	{
		this.userAccountType = userAccountType;
	}

	public String getUserLoginId() 
	{
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) 
	{
		this.userLoginId = userLoginId;
	}

	public static String getGroupId()
	{
		return loginInfo.getLoginGroupId();
	}

	public static void setGroupId(String groupId)
	{
		loginInfo.setLoginGroupId(groupId);
	}

	public String getLoginGroupId() 
	{
		return groupId;
	}

	public void setLoginGroupId(String groupId) 
	{
		this.groupId = groupId;
	}
	
	public static boolean isAdmin()
	{
		return true;
	}	

	public static String getSessionId()
	{
		return loginInfo.getUserSessionId();
	}
	
	public static void setSessionId(String sessionId)
	{
		loginInfo.setUserSessionId(sessionId);
	}

	/**
	 * Each call rescans the cookies and overwrites the stored field with the first match, taken in
	 * the collection's iteration order. A value passed to setUserSessionId therefore survives only
	 * while no cookie name contains "sid_". With no match, the last stored value is returned.
	 */
	public String getUserSessionId() {
	
		// the session id is taken from the first cookie whose name contains "sid_"
	    Collection<String> cookieNames = Cookies.getCookieNames();
	    for(String cookiename : cookieNames)
	    {
	    	if(cookiename.contains("sid_"))
	    	{
	    		  sessionId =  Cookies.getCookie(cookiename);
	    		  break;
	    	}
			
		}
		return sessionId;
	}

	public void setUserSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}	

	public static boolean isValidateResultFlg()
	{
		return loginInfo.isUserValidateResultFlg();
	}

	public boolean isUserValidateResultFlg() 
	{
		return validateResultFlg;
	}

	public void setUserValidateResultFlg(boolean validateResultFlg) 
	{
		this.validateResultFlg = validateResultFlg;
	}

	public static void setValidateResultFlg(boolean validateResultFlg)
	{
		loginInfo.setUserValidateResultFlg(validateResultFlg);
	}	

	/**
	 * Only the account type and session id are reset; ids, names, time zone, filter ids and the
	 * validation flag keep their values. Because getUserSessionId rereads cookies, a matching
	 * cookie that is still present restores the session id on the next call.
	 */
	public static void cleanup()
	{
		loginInfo.userAccountType = null;
		loginInfo.sessionId = null;
	}

	private String errorFilterId;
	private String warningFilterId;

	/**
	 * Both filter ids are built together on first use and then cached. Changing the login id
	 * afterwards does not change them until initFilterIds runs again.
	 */
	public static String getErrorFilterId() 
	{
		if(loginInfo.errorFilterId == null)
		{
			initFilterIds();
		}

		return loginInfo.errorFilterId;
	}

	public static void initFilterIds() 
	{
		final String GROUP_FILTER_PREFIX = "GN/";
		final String GROUP_FILTER_SEPERATOR = "/";
		// Example: login id "42" gives "GN/42/0" here and "GN/42/1" for warnings. A null login id
		// is concatenated as the text "null".
		loginInfo.errorFilterId = GROUP_FILTER_PREFIX + getLoginId() + GROUP_FILTER_SEPERATOR + "0";
		loginInfo.warningFilterId = GROUP_FILTER_PREFIX + getLoginId() + GROUP_FILTER_SEPERATOR + "1";
	}

	public static String getWarningFilterId() 
	{
		if(loginInfo.warningFilterId == null)
		{
			initFilterIds();
		}

		return loginInfo.warningFilterId;
	}

	public static String getParentGroupId() 
	{
		return null;
	}

	public String getTimeZoneType() 
	{
		return timeZoneType;
	}

	public void setTimeZoneType(String timeZoneType) 
	{
		this.timeZoneType = timeZoneType;
	}
	
	private String timeZoneType;
	
}
