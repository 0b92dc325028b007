/*
 * Runs the same login-then-SOAP flow as its parent, but reads the user and the encrypted password
 * from the web service account nodes.
 */
package srdm.cloud.tcoManager.util.mfp;

/**
 * DefaultLoginMfpRequest with the device's web service account (webServiceUser/webServicePassword).
 */
public class ServiceAccountLoginMfpRequest extends DefaultLoginMfpRequest {

	/**
	 * No constructor takes a password, so the stored one is always used.
	 */
	public ServiceAccountLoginMfpRequest() {
		super(true);
	}

	public ServiceAccountLoginMfpRequest(boolean soap) {
		super(soap);
	}

	@Override
	protected String userNode() {
		return "webServiceUser";
	}

	@Override
	protected String passwordNode() {
		return "webServicePassword";
	}
}
