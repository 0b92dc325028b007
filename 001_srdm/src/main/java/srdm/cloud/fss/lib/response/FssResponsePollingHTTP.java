/*
 * Builds the SOAP response to an HTTP poll, with the command name, polling result and reference
 * URL as multiRef fields.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

/**
 * 「ポーリング（HTTP）」応答処理
 *
 */
public class FssResponsePollingHTTP extends FssResponseBase {
	private String mResponse = null;	// data010_Command
	private String mResult = null;		// data020_PolingResult
	private String mReferenceUrl = null;	// data040_ReferenceUrl (Optional)

	@Override
	protected String makeBodyMultiRef() {
		super.makeBodyMultiRef();
		
		// Uses data020_PolingResult where the HTTPS variant uses data030_TypeResult.
		String buf = addBodyMultiRef("data010_Command", this.mResponse);
		buf += addBodyMultiRef("data020_PolingResult", this.mResult);
		buf += addBodyMultiRef("data040_ReferenceUrl", this.mReferenceUrl);
		
		return buf;
	}

	/**
	 * Stores the values first because the base makeContent reads them back through the overridden
	 * makeBodyMultiRef.
	 */
	public String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
									String argResult, String argReferenceUrl) {
		this.mResponse = argResponse;
		this.mResult = argResult;
		this.mReferenceUrl = argReferenceUrl;

		return super.makeContent(argListHeader, argCommand, argResponse, argTaskId);
	}
}
