/*
 * Asks the server to validate SMTP connection settings through a singleton data source that
 * supports only FETCH. transformRequestInterceptor wraps the host, port, useAuth, userName and
 * password from the record data in a smtpSetting JSON object. That object is posted as the message
 * body. transformResponseInterceptor records the base class's error code on the response and
 * stores the resultData/response node in the static resp field. getResp returns it, so it holds a
 * meaningful value only after a response has been handled.
 */
package srdm.cloud.client.data.email;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;

public class SMTPValidateDS extends AbstractBaseDS {
	private static SMTPValidateDS instance = null;
	/**
	 * Holds the last validation result and is shared by all instances. It starts as "" and becomes
	 * null when a response lacks the node.
	 */
	private static String resp = "";

	public String getResp() {
		return resp;
	}

	public static SMTPValidateDS getInstance() {
		if (instance == null) {
			instance = new SMTPValidateDS();
		}
		return instance;
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest request) {

		// Each missing attribute defaults to "" before being written into the JSON.
		String host = (null == JSOHelper.getAttribute(request.getData(),
				"smtpHost")) ? ""
				: JSOHelper.getAttribute(request.getData(), "smtpHost");
		String port = (null == JSOHelper.getAttribute(request.getData(),
				"smtpPort")) ? ""
				: JSOHelper.getAttribute(request.getData(), "smtpPort");
		String useAuth = (null == JSOHelper.getAttribute(request.getData(),
				"useAuth")) ? ""
				: JSOHelper.getAttribute(request.getData(), "useAuth");
		String userName = (null == JSOHelper.getAttribute(request.getData(),
				"userName")) ? ""
				: JSOHelper.getAttribute(request.getData(), "userName");
		String password = (null == JSOHelper.getAttribute(request.getData(),
				"password")) ? ""
				: JSOHelper.getAttribute(request.getData(), "password");
		
		// The port is parsed and turned back into text, so "025" becomes "25"; any non-integer
		// text makes Integer.valueOf throw NumberFormatException.
		if(port != null && !port.isEmpty() && port.length() != 0) {
			port = ""+Integer.valueOf(port);
		}else {
			port = "";
		}

		// port and useAuth are written unquoted. For example, port "25" and useAuth "true" give
		// "port":25,"useAuth":true, while user name and password stay quoted strings.
		return "{"
				+ "\"smtpSetting\":" + "{" + "\"host\":" + "\"" + MiscUtil.getIntegerValueOf(host) + "\"" + ","
				+ "\"port\":" + port + "," + "\"useAuth\":"
				+ useAuth + "," + "\"userName\":" + "\"" + userName + "\""
				+ "," + "\"password\":" + "\"" + password + "\"" + "}" + "}";
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {
		JavaScriptObject JSOData = (JavaScriptObject) data;
		String errorCode = getErrorCode();
		response.setAttribute("errorCode", errorCode);

		resp = (String) extractNodevalueFromDSresponse(JSOData, "resultData/response");

	}

	public void addDataURL() {
		// In debug mode no fetch URL is set.
		if (!ResourceString.isDebugMode()) {
			String url = getBaseURL();
			setFetchDataURL(url + "mailSender/ValidateSmtp");
		}
	}

	public void addOperationBinding() {
		setDataFormat(DSDataFormat.JSON);
		// POSTMESSAGE lets this fetch carry the settings in the request body instead of as URL
		// parameters.
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
		setOperationBindings(fetch);
	}

	protected void addFields() {

	}
	
	/**
	 * Returns the first node matching nodePath, or null when nothing matches; this is the same
	 * logic as in SMTPSettingsDS.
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
