/*
 * Builds the SOAP response to a data access request, adding the command name, reference URL and
 * attachment as multiRef fields to the base envelope.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

import srdm.cloud.fss.util.FssStringUtil;

/**
 * 「データ吸い上げ要求」応答処理
 *
 */
public class FssResponseDataAccessRequest extends FssResponseBase {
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

	/**
	 * Stores the three values first because super.makeContent calls makeBodyMultiRef, which reads
	 * them. The attachment is also passed to FssStringUtil.dumpAttachment under a label naming the
	 * command.
	 */
	public String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId,
									String argAttachment, String argReferenceUrl) {
		this.mResponse = argResponse;
		this.mAttachment = argAttachment;	// Optional
		this.mReferenceUrl = argReferenceUrl;

		new FssStringUtil().dumpAttachment("makeContent: attachment data of " + argCommand, argAttachment);

		return super.makeContent(argListHeader, argCommand, argResponse, argTaskId);
	}
}
