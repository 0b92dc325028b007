package srdm.cloud.tcoManager.util.mfp;

import javax.xml.transform.Source;

/**
 * Callback for one MFP SOAP reply. The request and device Ids link it back to its MfpRequest, and
 * the reply body is passed in as an XML Source.
 */
public interface MfpResponce {


	/**
	 * Result code strings the MFP may return in its reply.
	 */
	public static final String RESULT_CODE_OK = "ok";
	public static final String RESULT_CODE_CONFLICTING_ATTRIBUTES = "conflicting-attributes";
	public static final String RESULT_CODE_OPERATION_NOT_AVAILABLE = "operation-not-available";

	/**
	 * Set request Id
	 * @param requestId Request Id
	 */
	public void setRequestId(String requestId);
	/**
	 * Get request Id
	 * @return Request Id
	 */
	public String getRequestId();
	/**
	 * Set MFP device Id
	 * @param deviceId MFP device Id
	 */
	public void setDeviceId(String deviceId);
	/**
	 * Get MFP device Id
	 * @return MFP device Id
	 */
	public String getDeviceId();
	/**
	 * Set option
	 * @param option Option
	 */
	public void setOption(Object option);
	/**
	 * Get option
	 * @return Option
	 */
	public Object getOption();
	/**
	 * Set source
	 * @param source source
	 */
	public void setSource(Source source);
	/**
	 * Get source
	 * @return source
	 */
	public Source getSource();
	/**
	 * SOAP response
	 */
	public void responce();
	
	
}
