package srdm.cloud.tcoManager.util.otp;

/**
 * The Cookie header value a request through RSP (/APPRSP/) carries. One implementation for the whole
 * server: srdm.cloud.agentManager.server.otp.GenerateApprspId.
 */
public class GenerateApprspId {

	/**
	 * Cannot be instantiated. The method only delegates, so both managers produce the same Cookie
	 * value.
	 */
	private GenerateApprspId() {
	}

	public static String generateApprspId(String passCode) {
		return srdm.cloud.agentManager.server.otp.GenerateApprspId.generateApprspId(passCode);
	}
}
