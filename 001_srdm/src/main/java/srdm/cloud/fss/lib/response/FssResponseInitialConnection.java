/*
 * Builds the SOAP response to an initial connection, giving the command name, polling URL, alert
 * URL and process result as multiRef fields.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

/**
 * 「初期接続」応答処理
 *
 */
public class FssResponseInitialConnection extends FssResponseBase {
	private String mResponse = null;	// data010_Command
	private String mResult = null;		// data050_ProcessResultToMFP
	private String mPollingUrl = null;	// data041_PollingUrl
	private String mAlertUrl = null;	// data042_AlertUrl

	@Override
	protected String makeBodyMultiRef() {
		super.makeBodyMultiRef();

		// Fields are emitted in this fixed order (010, 041, 042, 050), whatever order makeContent
		// receives them in.
		String buf = addBodyMultiRef("data010_Command", this.mResponse);
		buf += addBodyMultiRef("data041_PollingUrl", this.mPollingUrl);
		buf += addBodyMultiRef("data042_AlertUrl", this.mAlertUrl);
		buf += addBodyMultiRef("data050_ProcessResultToMFP", this.mResult);

		return buf;
	}

	/**
	 * Values are stored before super.makeContent so that makeBodyMultiRef can read them.
	 */
	public String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
									String argResult, String argPollingUrl, String argAlertUrl) {
		this.mResponse = argResponse;
		this.mResult = argResult;
		this.mPollingUrl = argPollingUrl;
		this.mAlertUrl = argAlertUrl;

		return super.makeContent(argListHeader, argCommand, argResponse, argTaskId);
	}
}
