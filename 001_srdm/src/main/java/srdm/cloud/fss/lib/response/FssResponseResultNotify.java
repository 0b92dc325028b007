/*
 * Builds the SOAP response to a remote maintenance result notification, carrying the command name
 * and a process result.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

/**
 * 「遠隔保守結果通知」応答処理
 *
 */
public class FssResponseResultNotify extends FssResponseBase {
	private String mResponse = null;	// data010_Command
	private String mResult = null;		// data050_ProcessResultToMFP

	@Override
	protected String makeBodyMultiRef() {
		super.makeBodyMultiRef();

		String buf = addBodyMultiRef("data010_Command", this.mResponse);
		buf += addBodyMultiRef("data050_ProcessResultToMFP", this.mResult);

		return buf;
	}

	/**
	 * Both values are stored before the base call, since makeBodyMultiRef reads them.
	 */
	public String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
									String argResult) {
		this.mResponse = argResponse;
		this.mResult = argResult;

		return super.makeContent(argListHeader, argCommand, argResponse, argTaskId);
	}
}
