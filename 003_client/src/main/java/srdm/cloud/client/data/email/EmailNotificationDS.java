/*
 * Sends an email notification to the server through a SmartGWT data source that supports only
 * UPDATE. transformRequestInterceptor turns the request's toAddress, carbonCopy, blindCarbonCopy,
 * emailSubject and emailBody attributes into a JSON object. That object is posted as the message
 * body to the setEmailNortify service URL. transformResponseInterceptor copies the base class's
 * error code onto the response and shows a localized warning for the codes it recognizes.
 * setDataFormat, addOperationBinding and addDataURL configure the JSON format, the UPDATE binding
 * and the target URL that this exchange relies on.
 */
package srdm.cloud.client.data.email;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;

public class EmailNotificationDS extends AbstractBaseDS {

	/**
	 * Shared instance, created on the first getInstance call and reused after that; being public
	 * and non-final, other code can also replace it.
	 */
	public static EmailNotificationDS instance = null;

	public static EmailNotificationDS getInstance() {
		if (null == instance) {
			instance = new EmailNotificationDS();
		}
		return instance;
	}

	/**
	 * Method is used to transform the request into JSON.
	 * 
	 * @param request
	 *            DSRequest
	 * @return data object
	 */
	protected Object transformRequestInterceptor(final DSRequest request) {
		request.setContentType("application/json");
		
		StringBuilder requestForEmail = new StringBuilder();
		//fetching the values from request
		if (request.getOperationType().equals(DSOperationType.UPDATE)) {
			// Values come from request attributes, not record data; an attribute that is absent is
			// appended as the text null inside the quotes.
			String toAddress = request.getAttribute("toAddress");
			String ccAddress =  request.getAttribute("carbonCopy");
			String bccAddress =  request.getAttribute("blindCarbonCopy");
			String subject =  request.getAttribute("emailSubject");
			String mailBody =  request.getAttribute("emailBody");
			
			// Attribute names are renamed on the wire; for example, carbonCopy "c@x" and
			// emailSubject "Hi" become "ccAddress": "c@x" and "subject": "Hi", and every value is
			// written as a quoted string.
			requestForEmail.append("{")
						   .append("\"toAddress\":\"").append(toAddress).append("\",")
						   .append("\"ccAddress\": \"").append(ccAddress).append("\",")
						   .append("\"bccAddress\": \"").append(bccAddress).append("\",")
						   .append("\"subject\": \"").append(subject).append("\",")
						   .append("\"body\": \"").append(mailBody).append("\"")
						   .append("}");
		}
		return requestForEmail.toString();
	}

	/**
	 * Method is used to transform the response.
	 * 
	 * @param response
	 *            DSResponse
	 * @param request
	 *            DSRequest
	 * @param data
	 *            data object
	 */
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {

		// The code is stored on the response even when it is null, so callers can test the
		// errorCode attribute themselves.
		String errorCode = getErrorCode();
		response.setAttribute("errorCode", errorCode);
		// A non-empty code ends processing; a code not listed here is still recorded but shows no
		// warning.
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
			} else if ("E0024".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),
						resourceString
								.getLocalizedString("permissionNotAvailable"));
			}else if("E0059".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("failedToSendAccountInformation"));
			}
			return;
		}
	}

	/**
	 * Method is used to set data format.
	 */
	public void setDataFormat() {
		setDataFormat(DSDataFormat.JSON);
	}

	/**
	 * Method is used to add operation binding.
	 */
	public void addOperationBinding() {
		// POSTMESSAGE sends the string built by transformRequestInterceptor as the request body,
		// and UPDATE is the only operation bound.
		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTMESSAGE);
		setOperationBindings(update);
	}

	/**
	 * Method is used to set data url for operations 
	 */

	public void addDataURL() {

		String BaseURL = RestUrls.BASE_URL;
		// replace removes every occurrence of "am/", so a base such as "base/am/" becomes "base/"
		// before the service path is appended.
		BaseURL = BaseURL.replace("am/", ""); 
		setUpdateDataURL(BaseURL + "commonService/account/setEmailNortify/");
	}

}
