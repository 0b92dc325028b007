package srdm.cloud.tcoManager.util.mfp;

import javax.xml.transform.Source;

/**
 * Holds what every MFP response carries: the request, the device, the caller's option and the
 * SOAP response body (kept as given; subclasses read it more than once).
 */
public abstract class AbstractMfpResponce implements MfpResponce {

	private String requestId;

	private String deviceId;

	/**
	 * The option is untyped, so a subclass must cast it to whatever the caller passed in.
	 */
	private Object option;

	private Source source;

	/**
	 * These are plain holders with no checks, so null is stored and returned as given.
	 */
	@Override
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getRequestId() {
		return requestId;
	}

	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public void setOption(Object option) {
		this.option = option;
	}

	@Override
	public Object getOption() {
		return option;
	}

	@Override
	public void setSource(Source source) {
		this.source = source;
	}

	@Override
	public Source getSource() {
		return source;
	}
}
