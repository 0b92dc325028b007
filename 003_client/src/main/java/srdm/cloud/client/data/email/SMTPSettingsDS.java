/*
 * Loads and saves SMTP server settings through a singleton SmartGWT data source. For UPDATE,
 * transformRequestInterceptor builds a JSON body from the record data; FETCH sends an empty body.
 * transformResponseInterceptor first checks the response's errorCode and, if one is present, shows
 * a localized warning and stops. Otherwise it either copies the fetched settings onto the response
 * or maps the server's error list into attributes keyed by error code. addDataURL,
 * addOperationBinding and addFields set the URLs, bindings and the seven fields whose names match
 * the JSON keys read back by extractNodevalueFromDSresponse.
 */
package srdm.cloud.client.data.email;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONValue;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;

public class SMTPSettingsDS extends AbstractBaseDS {
	/**
	 * The private constructor leaves getInstance as the only way to obtain this lazily created
	 * shared instance.
	 */
	private static SMTPSettingsDS instance = null;

	public static SMTPSettingsDS getInstance() {
		if (instance == null) {
			instance = new SMTPSettingsDS();
		}
		return instance;
	}

	private SMTPSettingsDS() {
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		dsRequest.setContentType("application/json");
		String strSmtpSettingsRequest = "";
		// Only UPDATE satisfies both tests, so FETCH and every other operation post an empty
		// string.
		if (dsRequest.getOperationType() != DSOperationType.FETCH
				&& dsRequest.getOperationType() == DSOperationType.UPDATE) {
			// Unlike EmailNotificationDS, the values are read from the record data rather than
			// from request attributes.
			JavaScriptObject rJSO = dsRequest.getData();
			
			String portValue = JSOHelper.getAttribute(rJSO, "smtpPort".toString());
			
			// Normalizes the port by parsing it and turning it back into text, so "025" becomes
			// "25". Null or empty input becomes "". Text that is not an integer, including "25 "
			// with a trailing space, makes Integer.valueOf throw NumberFormatException.
			if(portValue != null && !portValue.isEmpty() && portValue.length() != 0) {
				portValue = ""+Integer.valueOf(portValue);
			}else {
				portValue = "";
			}
			
			// Host, port, user name, password and from address are quoted. useAuth, useSSL and
			// pwdChgFlag are appended raw, so true/true/false yields
			// "useAuth":true,…,"useSSL":true,"pwdChgFlag":false.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{");
			stringBuilder.append(" \"smtpHost\":\"");
			stringBuilder.append(MiscUtil.getIntegerValueOf(JSOHelper.getAttribute(rJSO, "smtpHost")));
			stringBuilder.append("\",\"smtpPort\":\"");
			stringBuilder.append(portValue);
			stringBuilder.append("\",\"useAuth\":");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "useAuth"));
			stringBuilder.append(",\"userName\":\"");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "userName"));
			stringBuilder.append("\",\"password\":\"");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "password"));
			stringBuilder.append("\",\"fromAddress\":\"");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "fromAddress"));
			stringBuilder.append("\",\"useSSL\":");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "useSSL"));
			stringBuilder.append(",\"pwdChgFlag\":");
			stringBuilder.append(JSOHelper.getAttribute(rJSO, "pwdChgFlag"));
			stringBuilder.append("}");

			strSmtpSettingsRequest = stringBuilder.toString();
		}

		return strSmtpSettingsRequest;
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {
		// Here the error code is read straight from the response data, whereas the other data
		// sources in this package use the base class's getErrorCode.
		JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
		String errorCode = JSOHelper
				.getAttribute(responseJavaScriptObject, "errorCode");

		// Any non-empty code returns before the fetch and update handling, so such a response
		// carries no settings or error-list attributes; unlisted codes return silently.
		if (errorCode != null && !errorCode.isEmpty()) {
			if ("E0001".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString
								.getLocalizedString("unableToCommunicateWithServer"));
			} else if ("E0004".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString.getLocalizedString("JsonParserError"));
			} else if ("E0011".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString
								.getLocalizedString("parameterCheckError"));
			} else if ("E0014".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString.getLocalizedString("invalidValue"));
			} else if ("E0021".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString.getLocalizedString("InvalidSessionId"));
			} else if ("E0024".equalsIgnoreCase(errorCode)) {
				SC.warn(
						resourceString.getLocalizedString("error"),
						resourceString
								.getLocalizedString("permissionNotAvailable"));
			} else if ("E0026".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString
								.getLocalizedString("sessionTimeoutOrDiskFull"));
			}
			return;
		}

		// Each setting is the first node matching its path, or null if no node matches.
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
		// useAuth or useSSL becomes false.
		if (request.getOperationType().equals(DSOperationType.FETCH)) {
			JavaScriptObject rJSO = (JavaScriptObject) data;
			String port = (String) extractNodevalueFromDSresponse(rJSO,
					"smtpPort");
			String useAuth = (String) extractNodevalueFromDSresponse(rJSO,
					"useAuth");
			String password = (String) extractNodevalueFromDSresponse(rJSO,
					"password");
			String userName = (String) extractNodevalueFromDSresponse(rJSO,
					"userName");
			String host = (String) extractNodevalueFromDSresponse(rJSO,
					"smtpHost");
			String fromAddress = (String) extractNodevalueFromDSresponse(rJSO,
					"fromAddress");
			String useSsl = (String) extractNodevalueFromDSresponse(rJSO,
					"useSSL");
			response.setAttribute("useAuth",
					Boolean.parseBoolean(useAuth));
			response.setAttribute("smtpPort",
					port);
			response.setAttribute("password",
					password);
			response.setAttribute("userName",
					userName);
			response.setAttribute("smtpHost",
					host);
			response.setAttribute("fromAddress",
					fromAddress);
			response.setAttribute("useSSL",
					Boolean.parseBoolean(useSsl));
		} else if (request.getOperationType().equals(DSOperationType.UPDATE)) {
			// The three lists are read in parallel, so item i of each describes the same error.
			JSONArray errorMsgs = XMLTools.selectObjects(
					responseJavaScriptObject,
					"common/errorList/errorMessage");

			JSONArray errorCodes = XMLTools.selectObjects(
					responseJavaScriptObject,
					"common/errorList/errorCode");
			JSONArray errorFields = XMLTools.selectObjects(
					responseJavaScriptObject,
					"common/errorList/errorField");

			// The number of error codes sets the loop count, and a missing list gives zero
			// iterations.
			int errorSize = (errorCodes == null) ? 0 : errorCodes.size();

			for (int index = 0; index < errorSize; index++) {
				JSONValue jsonErrMsg = errorMsgs.get(index);
				JSONValue jsonErrCode = errorCodes.get(index);
				JSONValue jsonField = errorFields.get(index);
				String jsonErrMsgStr = jsonErrMsg.toString();
				String jsonErrCodeStr = jsonErrCode.toString();
				String jsonFieldStr = jsonField.toString();
				// toString on a JSON string includes its quotes, which substring(1, length - 1)
				// strips. For example, code "c", field "f" and message "m" set the attribute c to
				// "f:m". A repeated code overwrites the earlier entry.
				response.setAttribute(jsonErrCodeStr.substring(1,
						jsonErrCodeStr.length() - 1),
						jsonFieldStr.substring(1, jsonFieldStr.length() - 1)
								+ ":"
								+ jsonErrMsgStr.substring(1,
										jsonErrMsgStr.length() - 1));
			}
		}
	}

	public void addDataURL() {
		// In debug mode, fetch and update both read a local sample file instead of calling the
		// server.
		if (ResourceString.isDebugMode()) {
			setFetchDataURL("data/getSystemSettings.js");
			setUpdateDataURL("data/getSystemSettings.js");
		} else {
			String url = getBaseURL();
			setFetchDataURL(url + "commonService/setting/getSMTPSetting/");
			setUpdateDataURL(url + "commonService/setting/setSMTPSetting/");
		}
	}

	public void addOperationBinding() {
		setDataFormat(DSDataFormat.JSON);
		OperationBinding fetch = getFetchOperation();
		OperationBinding update = getUpdateOperation();
		setOperationBindings(fetch, update);
	}

	/**
	 * Each field's name, value XPath and JSON key are identical, which lets the path names used in
	 * transformResponseInterceptor line up with these fields; only the labels are localized.
	 */
	protected void addFields() {

		DataSourceTextField serverIPAddress = new DataSourceTextField(
				"smtpHost", resourceString.getLocalizedString("mailHost"));
		serverIPAddress.setValueXPath("smtpHost");

		DataSourceTextField serverPort = new DataSourceTextField("smtpPort",
				resourceString.getLocalizedString("portNo"));
		serverPort.setValueXPath("smtpPort");

		DataSourceTextField useFlagField = new DataSourceTextField("useAuth",
				resourceString.getLocalizedString("emailAuthentication"));
		useFlagField.setValueXPath("useAuth");

		DataSourceTextField userNameField = new DataSourceTextField("userName",
				resourceString.getLocalizedString("userName"));
		userNameField.setValueXPath("userName");

		DataSourceTextField passwordField = new DataSourceTextField("password",
				resourceString.getLocalizedString("strPassword"));
		passwordField.setValueXPath("password");

		DataSourceTextField fromAddressField = new DataSourceTextField(
				"fromAddress", resourceString.getLocalizedString("fromAddress"));
		fromAddressField.setValueXPath("fromAddress");

		DataSourceTextField useSslField = new DataSourceTextField("useSSL",
				resourceString.getLocalizedString("ssl"));
		useSslField.setValueXPath("useSSL");

		setFields(serverIPAddress, serverPort, useFlagField, userNameField, passwordField, fromAddressField,useSslField);
	}

	protected void setXPath() {
	}

	/**
	 * Selects every node matching nodePath and returns the first one, or null if none match. Extra
	 * matches are ignored; for example, a path that matches two nodes returns only the first.
	 */
	public Object extractNodevalueFromDSresponse(
			JavaScriptObject javaScriptObj, String nodePath) {

		JavaScriptObject rjso = XMLTools.selectObjects(javaScriptObj, nodePath)
				.getJavaScriptObject();

		Object[] rjsoObjectArray = JSOHelper.convertToArray(rjso);

		if (rjsoObjectArray != null) {
			if (rjsoObjectArray.length >= 1) {

				return rjsoObjectArray[0];
			} else {
				return null;
			}

		} else {
			return null;
		}
	}
}
