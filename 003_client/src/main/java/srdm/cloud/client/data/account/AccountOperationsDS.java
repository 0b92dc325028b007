/*
 * A SmartGWT data source for account records that maps fetch, add, update and remove to the
 * account service URLs. Outgoing requests pass through transformRequestInterceptor, which builds
 * each JSON body by hand from the request's attributes. Replies pass through
 * transformResponseInterceptor, which first checks getErrorCode from the base class: a non-empty
 * code shows one localized warning, otherwise fetched account fields or the remove result are
 * copied onto the response. getInstance returns one shared object, so its totalCount and
 * errorField values are seen by every caller.
 */
package srdm.cloud.client.data.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONValue;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.RegularExpression;
import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.common.utils.GetTimeZoneFromJS;
import srdm.cloud.client.data.AbstractBaseDS;

// Creating AccountOperationsDS inheriting class AbstractBaseDS for CRUD operations
public class AccountOperationsDS extends AbstractBaseDS {
	/**
	 * Escapes password values before they are placed between quotes in the hand-built add and
	 * update bodies.
	 */
	private RegularExpression regularExpressionIns = RegularExpression.getInstance();
	// Creating Singleton object for  AccountOperationsDS class
	private static AccountOperationsDS instance = null;
	/**
	 * Holds the first error field reported with code E0014; each such response overwrites it and
	 * also copies it onto the response.
	 */
	String errorField;
	// Method for getting the instance
	public static AccountOperationsDS getInstance() {
		// The first call creates the object and later calls return that same object, so state set
		// through one caller is visible to all.
		if (null == instance) {
			instance = new AccountOperationsDS();
		}
		return instance;
	}

	/**
	 * The count is an empty string until setTotalCount is called. That setter writes the same
	 * field that getTotalCount returns.
	 */
	String totalCount = ""; 

	// This method will return the total account Count
	public String getTotalCount()
	{
		return totalCount;
	}

	// This method will set the group Count
	public void setTotalCount(String totalcount)
	{
		this.totalCount=totalcount;
	}
	
	// addDataURL method is used to add all URLs for CRUD (Create, Read, Update and Delete) operations.
	@Override
	protected void addDataURL() {
		
		// For Fetching Account details
		setFetchDataURL(getBaseURL() + "commonService/account/getAccount/");
		
		// For deleting Account
		setRemoveDataURL(getBaseURL() + "commonService/account/deleteAccount/");
		
		// For updating Account
		setUpdateDataURL(getBaseURL() + "commonService/account/editAccount/");
		
		// For adding Account details
		setAddDataURL(getBaseURL() + "commonService/account/createAccount/");

	}
	
	// addOperationBinding method is used to add all Operations Bindings for CRUD (Create, Read, Update and Delete) operations.
	@Override
	protected void addOperationBinding() {
		// Setting up the data format as JSON for the request which going to send from client
		setDataFormat(DSDataFormat.JSON);

		// OperationBinding for FETCH operation 
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// With POSTMESSAGE, the string returned by transformRequestInterceptor is posted as the
		// request body, which is why every branch there returns complete JSON text.
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

		// OperationBinding for REMOVE operation 
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTMESSAGE);

		// OperationBinding for ADD operation 
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTMESSAGE);

		// The update binding comes from the base class's getUpdateOperation rather than being
		// built here, so its protocol is set there.
		setOperationBindings(add,fetch, getUpdateOperation(),remove);

	}
	
	// This methods sets X-path, on which client can get corresponding information.
	@Override
	protected void setXPath() {
		// Records are read from the accountList element of the parsed response.
		setRecordXPath("accountList");
	}
	
    @Override
    protected Object transformRequestInterceptor(DSRequest dsRequest) {
		// Set before the branches so every operation's body is sent as JSON.
		dsRequest.setContentType("application/json");
		// Stays empty for an operation type that matches none of the four branches, so that
		// request is sent with an empty body.
		String accountOperationRequest = "";
		String accountId = null;

		// Only the FETCH branch uses this value; REMOVE reads the same attribute again on its own.
		accountId = JSOHelper.getAttribute(dsRequest.getData(), "accountId");
		// This code intercept ADD, FETCH, UPDATE, REMOVE operation request and returns the corresponding request string 
		if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
			// Builds {"accountId":"42"} for an accountId of 42; if the lookup yields null, append
			// writes the text null between the quotes.
			StringBuilder stringBuilder = new StringBuilder();      stringBuilder.append("{");
			stringBuilder.append("\"accountId\":\"");
			stringBuilder.append(accountId);
			stringBuilder.append("\"}");
			accountOperationRequest = stringBuilder.toString();
			
		}

		else if (dsRequest.getOperationType().equals(DSOperationType.ADD)) {

		    // Only the password goes through getEscapeSymbols; every other string attribute is
		    // appended exactly as it comes from the request.
		    String password=regularExpressionIns.getEscapeSymbols(dsRequest.getAttribute("password"));

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{");
			stringBuilder.append("\"accountName\":\"");
			stringBuilder.append(dsRequest.getAttribute("accountName"));
			stringBuilder.append("\",");
			stringBuilder.append("\"password\":\"");
			stringBuilder.append(password);
			stringBuilder.append("\",");
			stringBuilder.append("\"roleId\":\"");
			stringBuilder.append(dsRequest.getAttribute("roleId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"domainId\":\"");
			stringBuilder.append(dsRequest.getAttribute("domainId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"language\":\"");
			stringBuilder.append(dsRequest.getAttribute("language"));
			stringBuilder.append("\",");
			stringBuilder.append("\"dateTimeFormat\":\"");
			stringBuilder.append(dsRequest.getAttribute("dateTimeFormat"));
			stringBuilder.append("\",");
			stringBuilder.append("\"isPermanentAccount\":");
			// parseBoolean gives true only for "true" in any case, so "TRUE" becomes true while
			// null or "yes" become false; the result is written as a bare JSON literal without
			// quotes.
			stringBuilder.append(Boolean.parseBoolean(dsRequest.getAttribute("isPermanentAccount")));
			stringBuilder.append(",");
			stringBuilder.append("\"isPrivateRole\":");
			stringBuilder.append(Boolean.parseBoolean(dsRequest.getAttribute("isPrivateRole")));
			stringBuilder.append(",");			
			stringBuilder.append("\"homeGroupId\":\"");
			stringBuilder.append(dsRequest.getAttribute("homeGroupId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"timeZoneSpecifingType\":\"");
			stringBuilder.append(dsRequest.getAttribute("timeZoneSpecifingType"));
			stringBuilder.append("\","); 
			stringBuilder.append("\"timeZoneId\":\"");
			stringBuilder.append(dsRequest.getAttribute("timeZoneId"));
			// The last field has no trailing comma, which keeps the object valid JSON; the space
			// and newline before the brace do not change its meaning.
			stringBuilder.append("\" \n");	
			stringBuilder.append("}");	

			accountOperationRequest = stringBuilder.toString();
		}

		else if (dsRequest.getOperationType().equals(DSOperationType.UPDATE)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{");
			stringBuilder.append("\"accountId\":\"");
			stringBuilder.append(dsRequest.getAttribute("accountId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"accountName\":\"");
			stringBuilder.append(dsRequest.getAttribute("accountName"));
			stringBuilder.append("\",");
			// changePasswordFlag is always sent as a quoted string, whatever its value.
			stringBuilder.append("\"changePasswordFlag\":\"");
			stringBuilder.append(dsRequest.getAttribute("changePasswordFlag"));
			stringBuilder.append("\",");
			// Both password fields are added only when the flag equals "true" ignoring case; each
			// ends with a comma so the roleId field that follows stays well formed.
			if("true".equalsIgnoreCase(dsRequest.getAttribute("changePasswordFlag")))
			{
				String password=regularExpressionIns.getEscapeSymbols(dsRequest.getAttribute("password"));
				String loginPassword=regularExpressionIns.getEscapeSymbols(dsRequest.getAttribute("loginAccountPassword"));
				
				stringBuilder.append("\"password\":\"");
				stringBuilder.append(password);
				stringBuilder.append("\",");
				stringBuilder.append("\"loginAccountPassword\":\"");
				stringBuilder.append(loginPassword);
				stringBuilder.append("\",");	
			}
			stringBuilder.append("\"roleId\":\"");
			stringBuilder.append(dsRequest.getAttribute("roleId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"language\":\"");
			stringBuilder.append(dsRequest.getAttribute("language"));
			stringBuilder.append("\",");
			stringBuilder.append("\"dateTimeFormat\":\"");
			stringBuilder.append(dsRequest.getAttribute("dateTimeFormat"));
			stringBuilder.append("\",");
			stringBuilder.append("\"timeZoneSpecifingType\":\"");
			stringBuilder.append(dsRequest.getAttribute("timeZoneSpecifingType"));
			stringBuilder.append("\",");
			stringBuilder.append("\"isPermanentAccount\":");
			stringBuilder.append(Boolean.parseBoolean(dsRequest.getAttribute("isPermanentAccount")));
			stringBuilder.append(",");
			stringBuilder.append("\"isPrivateRole\":");
			stringBuilder.append(Boolean.parseBoolean(dsRequest.getAttribute("isPrivateRole")));
			stringBuilder.append(",");
			stringBuilder.append("\"homeGroupId\":\"");
			stringBuilder.append(dsRequest.getAttribute("homeGroupId"));
			stringBuilder.append("\",");
			stringBuilder.append("\"timeZoneId\":\"");
			stringBuilder.append(dsRequest.getAttribute("timeZoneId"));
			stringBuilder.append("\" \n"); 	
		    stringBuilder.append("}");	
			accountOperationRequest = stringBuilder.toString();
		}

		else if (dsRequest.getOperationType().equals(DSOperationType.REMOVE)) {
			// The value is inserted unquoted between the brackets, so its string form must already
			// be a valid array body; a value whose text is 3,7 gives {"accountIdList":[3,7]} plus
			// a newline before the brace.
			String accountIdList = JSOHelper.getAttribute(dsRequest.getData(), "accountId");
			StringBuilder requestBody = new StringBuilder();
			requestBody.append("{").append("\"accountIdList\":[").append(accountIdList).append("]").append("\n}");

			accountOperationRequest = requestBody.toString();
		}

		return accountOperationRequest;
	}

	/**
	 * Returns the base class's sort request prefixed with a comma, so it can be appended after
	 * earlier fields of a JSON object; an empty sort request yields an empty string.
	 */
	public String sortingRequestStr(){
		String sortingReqString = "" ;
		if(this.getSortRequest().length()!= 0){
			sortingReqString=","+this.getSortRequest();
		}
		return sortingReqString;
	}

	/*This method will intercept the response from the services. Here we are 
	 * handling all the success and failure situation of each CRUD operation.*/
	@Override
	protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {

		// The cast relies on the JSON data format set in addOperationBinding, which makes the
		// parsed reply a JavaScriptObject.
		JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;

		// The code is copied onto the response even when null or empty, so callers can test it
		// after every operation.
		String errorCode = getErrorCode();
		response.setAttribute("errorCode",errorCode);

		// We are receiving error code in getErrorCode method, this code will check for each error code and perform operation as per the requirements.
		if (errorCode != null && !errorCode.isEmpty()) {
			if ("E0001".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("unableToCommunicateWithServer"));

				
			}  else if ("E0004".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));

			} else if ("E0011".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));

			}  else if ("E0014".equalsIgnoreCase(errorCode)) {
				
				// Only the first reported error field is used. A JSONValue string prints with its
				// surrounding quotes, which the replace strips, so "password" becomes password.
				JSONArray errorFields = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorField");
				JSONValue jsonField = errorFields.get(0);
				errorField = jsonField.toString().replace("\"", "");
			
				response.setAttribute("errorField", errorField);
					
				// A mismatch on loginAccountPassword gets its own message; any other field gets
				// the generic requestFailed message.
				if("loginAccountPassword".equalsIgnoreCase(errorField)){
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
				}else{
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("requestFailed"));
				}

			}  else if ("E0018".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedTargetGroupNotAvailable"));

			}    else if ("E0019".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountDoesnotExist"));

			} else if ("E0024".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));

			} else if ("E0025".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));

			}else if ("E0027".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("selectedRoleAlreadyLinkedWithOtherAccount"));
			
			} else if ("E0042".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("accountNameAlreadyExist"));
			
			}  else {
				// Every code not listed above lands here and shows the failedToCreateAccount text,
				// whatever the operation was.
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("failedToCreateAccount"));

			}

		} else {
			// On success only FETCH and REMOVE add attributes; ADD and UPDATE responses carry just
			// the errorCode set above.
			if (request.getOperationType().equals(DSOperationType.FETCH)) {

				String domainId = JSOHelper.getAttribute(responseJavaScriptObject, "domainId");
				String roleId = JSOHelper.getAttribute(responseJavaScriptObject, "roleId");
				String accountName = JSOHelper.getAttribute(responseJavaScriptObject, "accountName");
				String accountId = JSOHelper.getAttribute(responseJavaScriptObject, "accountId");
				String language = JSOHelper.getAttribute(responseJavaScriptObject, "language");
			    String timeZoneSpecifingTyp= JSOHelper.getAttribute(responseJavaScriptObject, "timeZoneSpecifingType");
				String timeZoneId=JSOHelper.getAttribute(responseJavaScriptObject, "timeZoneId");
				String dateTimeFormat=JSOHelper.getAttribute(responseJavaScriptObject, "dateTimeFormat");
				// A missing or non-"true" value becomes false, so the response always holds a
				// boolean for both flags.
				boolean permanentAcc=Boolean.parseBoolean(JSOHelper.getAttribute(responseJavaScriptObject, "isPermanentAccount"));
				boolean privateRole=Boolean.parseBoolean(JSOHelper.getAttribute(responseJavaScriptObject, "isPrivateRole"));
				String homeGroupId=JSOHelper.getAttribute(responseJavaScriptObject, "homeGroupId");
				String homeGroupName=JSOHelper.getAttribute(responseJavaScriptObject, "homeGroupName");
				
				// Fall back to the client's time zone when none is stored
				if(timeZoneId==null || timeZoneId.isEmpty() ){

					int offset = GetTimeZoneFromJS.getClientOffsetTimeZone();			
					String clientTimeZoneId=TimeZoneDataInformation.getInstance().getTimeZoneValueFromOffset(offset);
					timeZoneId=clientTimeZoneId;
				}

				response.setAttribute("domainId", domainId);
				response.setAttribute("roleId", roleId);
				response.setAttribute("accountId", accountId);
				response.setAttribute("accountName", accountName);
				response.setAttribute("timeZoneSpecifingType", timeZoneSpecifingTyp);
				response.setAttribute("timeZoneId", timeZoneId);
				response.setAttribute("dateTimeFormat", dateTimeFormat);
				response.setAttribute("language", language);		
				response.setAttribute("isPermanentAccount", permanentAcc);
				response.setAttribute("isPrivateRole", privateRole);
				response.setAttribute("homeGroupId", homeGroupId);
				// The home group's name is exposed under the key targetGroupName, so consumers
				// must read that key rather than homeGroupName.
				response.setAttribute("targetGroupName", homeGroupName);
			}
			
			else if (request.getOperationType().equals(DSOperationType.REMOVE)) {
				
				// The remove outcome is passed to the caller as a boolean result attribute.
				boolean result=JSOHelper.getAttributeAsBoolean(responseJavaScriptObject, "result");
				response.setAttribute("result", result);
			}

	
		}
	}
}
