/*
 * Builds the SOAP response to an SPN data send request, either complete through makeContent or in
 * two pieces for streaming. makeContentStart returns the envelope up to an opening data080_SpnData
 * tag placed after the multiRef fields. The caller then writes the data, and makeContentEnd closes
 * that tag, multiRef, body and envelope. The two pieces fit the before and after XML arguments of
 * FssResponse.send, which writes a file chunk as hex between them.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

import srdm.cloud.fss.util.FssStringUtil;

/**
 * 「SPNデータ送信要求」応答処理
 *
 */
public class FssResponseSPNDataRequest extends FssResponseBase {
	private String mResponse = null;	// data010_Command
	private String mReferenceUrl = null;	// data040_ReferenceUrl
	private String mAttachment = null;	// data070_Attachment (Optional)

	@Override
	protected String makeBodyMultiRef() {
		super.makeBodyMultiRef();

		String buf = addBodyMultiRef("data010_Command", this.mResponse);
		buf += addBodyMultiRef("data040_ReferenceUrl", this.mReferenceUrl);
		buf += addBodyMultiRef("data070_Attachment", this.mAttachment);

		return buf;
	}

	public String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
									String argAttachment, String argReferenceUrl) {
		this.mResponse = argResponse;
		this.mAttachment = argAttachment;	// Optional
		this.mReferenceUrl = argReferenceUrl;

		new FssStringUtil().dumpAttachment("makeContent: attachment data of " + argCommand, argAttachment);

		return super.makeContent(argListHeader, argCommand, argResponse, argTaskId);
	}


	///////////////////////////
	// For streaming transfer
	///////////////////////////
	private String makeBodySpnDataHead() {
		// Leaves the element open with no trailing line break, so the streamed data sits directly
		// inside it.
		return TAB + TAB + TAB + "<data080_SpnData xsi:type=\"xsd:string\">";
	}

	private String makeBodySpnDataTail() {
		return "</data080_SpnData>" + LF;
	}

	public String makeContentStart(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
			String argAttachment, String argReferenceUrl) {
		// Values must be stored before makeContent1of2, which calls makeBodyMultiRef to emit them.
		this.mResponse = argResponse;
		this.mAttachment = argAttachment;	// Optional
		this.mReferenceUrl = argReferenceUrl;

		new FssStringUtil().dumpAttachment("makeContent: attachment data of " + argCommand, argAttachment);

		return super.makeContent1of2(argListHeader, argCommand, argResponse, argTaskId) + makeBodySpnDataHead();
	}

	public String makeContentEnd() {
		return makeBodySpnDataTail() + super.makeContent2of2();
	}
}
