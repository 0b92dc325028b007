package srdm.cloud.tcoManager.util.mfp;

/**
 * A unit of work for one MFP SOAP call, run on a thread via Runnable; callers fill in the request
 * Id, device Id, SOAP action and message, plus the response and finalization handlers, before
 * starting it.
 */
public interface MfpRequest extends Runnable {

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
	 * Set soapAction
	 * @param soapAction soapAction
	 */
	public void setSoapAction(String soapAction);
	/**
	 * Get soapAction
	 * @return soapAction
	 */
	public String getSoapAction();
	/**
	 * Set soapMessage
	 * @param soapMessage soapMessage
	 */
	public void setSoapMessage(String soapMessage);
	/**
	 * Get soapMessage
	 * @return soapMessage
	 */
	public String getSoapMessage();
	/**
	 * Set MfpResponce
	 * @param mfpResponce MfpResponce
	 */
	public void setMfpResponce(MfpResponce mfpResponce);
	/**
	 * Get MfpResponce
	 * @return MfpResponce
	 */
	public MfpResponce getMfpResponce();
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
	 * Set MfpFinalization
	 * @param mfpFinalization MfpFinalization
	 */
	public void setMfpFinalization(MfpFinalization mfpFinalization);
	/**
	 * Get MfpFinalization
	 * @return MfpFinalization
	 */
	public MfpFinalization getMfpFinalization();

}
