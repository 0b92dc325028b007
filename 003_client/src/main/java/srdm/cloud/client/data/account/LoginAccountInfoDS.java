/*
 * Fetches the logged-in account's details from the server and copies them into the shared
 * LoginInfo and PermissionSet singletons, so later code can read them without another request. A
 * fetch sends an empty body, and transformResponseInterceptor first checks the reply's errorCode.
 * For each recognized code it shows a localized warning and returns before LoginInfo or
 * PermissionSet is touched. Otherwise it reads the account fields, fills in a time zone from the
 * browser offset when none came back, maps each permissionList entry to a PermissionSet flag, and
 * writes the values both onto the DSResponse and into LoginInfo.
 */
package srdm.cloud.client.data.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONValue;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import java.util.LinkedHashMap;
import java.util.Map;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.common.utils.GetTimeZoneFromJS;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.dataclass.PermissionSet;

/************************************************************************
This data source is to get the common information of the account that
has logged in.
*************************************************************************/
public class LoginAccountInfoDS extends AbstractBaseDS{
	/**
	 * Lazily created shared instance: getInstance builds it on the first call and returns the same
	 * object afterwards.
	 */
	private static LoginAccountInfoDS instance = null;
	public static LoginAccountInfoDS getInstance() {
        if (null == instance) {
            instance = new LoginAccountInfoDS();
        }
        return instance;
    }

	@Override
	protected void addDataURL() {
		// Only a fetch URL is set, so this data source serves the fetch operation alone.
		setFetchDataURL(getBaseURL() + "commonService/account/getLoginAccountInfo/");
	}

	@Override
	protected void setXPath() {
	}

	@Override
	protected void addFields() {
	}

	@Override
	protected void addOperationBinding() {
		// Binds just the fetch operation, matching the single URL set in addDataURL.
		setOperationBindings(new OperationBinding[] { getFetchOperation() });
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		// The login-info fetch needs no parameters, so the request body is an empty string.
		return "";
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {
		
		// data is the parsed JSON reply, handled as a raw JavaScriptObject so that attributes can
		// be read by name.
		JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
		/*
		 * retrieving error code
		 */
		
		String errorCode=JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
		/*
		 * if found any error response  then showing warning notification
		 */
		     if (errorCode != null && !errorCode.isEmpty()) {
				// Codes are compared ignoring case. A code not listed in this chain falls through,
				// and the reply is then parsed as if it had succeeded.
				if ("E0001".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("unableToCommunicateWithServer"));
					return;
				} else if ("E0004".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("JsonParserError"));
					return;
				} else if ("E0011".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("parameterCheckError"));
					return;
				} else if ("E0014".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("invalidValue"));
					return;
				} else if ("E0019".equalsIgnoreCase(errorCode)) {
					// For E0019, the first entry of common/errorList/errorMessage decides which of
					// two warnings appears.
					JSONArray errorMessage= XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorMessage");
					String errMessage="";
					if(errorMessage!=null && errorMessage.size()>0)
					{
						JSONValue jsonField = errorMessage.get(0); 
						// toString on a JSON string value keeps its surrounding quotes, so all
						// double quotes are stripped; "\"Group Not found!!.\"" becomes Group Not
						// found!!. before the comparison below.
						errMessage = jsonField.toString().replace("\"", "");
					}
					// The message is exposed to the caller as the errorMessage attribute. It is
					// empty when the list is missing or empty.
					response.setAttribute("errorMessage", errMessage);
					// Only this exact text, ignoring case, selects the group warning. Any other
					// text, including an empty one, gets the account-does-not-exist warning.
					if(errMessage.equalsIgnoreCase("Group Not found!!.")) {
						SC.warn(resourceString.getLocalizedString("error"),
								resourceString.getLocalizedString("loginIssueWithAccountGroup"));	
					}
					else
						SC.warn(resourceString.getLocalizedString("error"),
								resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
					return;
				} 
				else if ("E0021".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("InvalidSessionId"));
					return;
				} else if ("E0026".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"),
							resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
					return;
				}
		}
		/*
		 * Retrieving domainid, group Id , domain name ,account name ,language,
		 * time zone id
		 */
		String domainId = JSOHelper.getAttribute(responseJavaScriptObject, "domainId");
		// The server field homeGroupId is stored as groupId and is later passed to LoginInfo but
		// not to the response.
		String groupId=JSOHelper.getAttribute(responseJavaScriptObject, "homeGroupId");
		String domainName = JSOHelper.getAttribute(responseJavaScriptObject, "domainName");
		String accountId = JSOHelper.getAttribute(responseJavaScriptObject, "accountId");
		String accountName = JSOHelper.getAttribute(responseJavaScriptObject, "accountName");
		String language = JSOHelper.getAttribute(responseJavaScriptObject, "language");
		String dateTimeFormat = JSOHelper.getAttribute(responseJavaScriptObject, "dateTimeFormat");
		String timeZoneId = JSOHelper.getAttribute(responseJavaScriptObject, "timeZoneId");
		String timeZoneSpecifingType=JSOHelper.getAttribute(responseJavaScriptObject, 
						"timeZoneSpecifingType");
		
		// without a time zone from the server, use the client's offset
		if(null==timeZoneId || timeZoneId.isEmpty()){
			 // The browser's offset is turned into a zone name by TimeZoneDataInformation. That
			 // name then replaces the empty id for both LoginInfo and the response.
			 int offset=GetTimeZoneFromJS.getClientOffsetTimeZone();
			 String clientTimeZoneId=TimeZoneDataInformation.getInstance().getTimeZoneValueFromOffset(offset);
			 timeZoneId=clientTimeZoneId;
		}
		
		// These attributes let the fetch callback read the account fields from the response.
		// timeZoneId is added later, after its substitutions are applied.
		response.setAttribute("domainId", domainId);		
		response.setAttribute("domainName", domainName);
		response.setAttribute("accountId", accountId);
		response.setAttribute("accountName", accountName);
		response.setAttribute("language", language);
		response.setAttribute("dateTimeFormat", dateTimeFormat);
	
			
		// Each permissionList entry becomes a map. Its attribute value decides the flag: a value
		// equal to visible, in any case, stores the string "true", and anything else stores
		// "false".
		JSONArray permissionSet=XMLTools.selectObjects(responseJavaScriptObject, "permissionList");
		JavaScriptObject permissionSetJSO=permissionSet.getJavaScriptObject();
			Object[] permissionSetJSOObject=JSOHelper.convertToArray(permissionSetJSO);
			// Example: an entry whose values include system and whose attribute is hidden leads to
			// setSystem("false").
			for(int i=0;i<permissionSetJSOObject.length;i++){
				if(permissionSetJSOObject.length>0)
				{
					@SuppressWarnings("unchecked")
					LinkedHashMap<String, String> permissionSetMap = (LinkedHashMap<String, String>) permissionSetJSOObject[i];
					
					for(Map.Entry<String,String> entry:permissionSetMap.entrySet())
	
						  {
						// Each test fires only while the loop is on the attribute key, so the
						// map's other keys are skipped. containsValue is case-sensitive, unlike
						// the key and attribute checks. Every name is tested separately, so a map
						// holding several of these values sets each matching flag.
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("group"))
						{
							PermissionSet.getInstance().setGroup(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("system"))
						{
							PermissionSet.getInstance().setSystem(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("fileDistribution"))
						{
							PermissionSet.getInstance().setFileDistribution(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("advancedFeatureBasic"))
						{
							PermissionSet.getInstance().setAdvancedFeatureBasic(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("deviceCloning"))
						{
							PermissionSet.getInstance().setDeviceCloning(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("powerManagement"))
						{
							PermissionSet.getInstance().setPowerManagement(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("account"))
						{
							PermissionSet.getInstance().setAccount(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("accountOfOwnDomain"))
						{
							// accountOfOwnDomain, and browse below, are set to "true" whenever the
							// entry is present, whatever its attribute value.
							PermissionSet.getInstance().setAccountOfOwnDomain("true");
						}
						
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("browse"))
						{
							PermissionSet.getInstance().setBrowse("true");
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("domain"))
						{
							PermissionSet.getInstance().setDomain(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("cloudService"))
						{
							PermissionSet.getInstance().setCloudService(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("firmwareUpdate"))
						{
							PermissionSet.getInstance().setFirmwareUpdate(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("fieldSupportSystem"))
						{
							PermissionSet.getInstance().setFieldSupportSystem(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("agentInstall"))
						{
							PermissionSet.getInstance().setAgentInstall(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
						if(entry.getKey().equalsIgnoreCase("attribute")&&permissionSetMap.containsValue("service"))
						{
							PermissionSet.getInstance().setService(String.valueOf(entry.getValue().equalsIgnoreCase("visible")));
						}
					}
				}	
			}
			
			
			
			// LoginInfo is written only after the permissions are parsed. A recognized error code
			// returns earlier and leaves the previous values in place.
			LoginInfo.getInstance().setDomainId(domainId);
		 	LoginInfo.getInstance().setDomainName(domainName);		 	
		 	LoginInfo.getInstance().setAccountName(accountName);
		 	LoginInfo.getInstance().setLanguage(language);
		 	LoginInfo.getInstance().setAccountId(accountId);
		 	LoginInfo.getInstance().setDateTimeFormat(dateTimeFormat);
		 	// these zones are replaced by fixed-offset equivalents
		 	if(timeZoneId.equalsIgnoreCase("America/Caracas")) {
		 		// In the Etc naming the sign is inverted: Etc/GMT+4 means UTC-4, and Etc/GMT-11
		 		// below means UTC+11.
		 		timeZoneId ="Etc/GMT+4";
		 	}
		 	else if(timeZoneId.equalsIgnoreCase("Pacific/Norfolk"))
		 	{
		 		timeZoneId ="Etc/GMT-11";
		 	}
		 	// The substituted id, not the raw server one, goes into both LoginInfo and the
		 	// response.
		 	LoginInfo.getInstance().setTimeZoneId(timeZoneId);
			response.setAttribute("timeZoneId", timeZoneId);
			// setGroupId is called statically on LoginInfo, unlike the instance setters around it.
			LoginInfo.setGroupId(groupId);
			LoginInfo.getInstance().setTimeZoneType(timeZoneSpecifingType);	
			
	}

}
