/*
 * Builds the SOAP response to a remote maintenance file transfer request, with the command name,
 * reference URL and optional attachment as multiRef fields.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

import srdm.cloud.fss.util.FssStringUtil;

/**
 * 「遠隔保守(ファイル伝送可否問合)」応答処理
 *
 */
public class FssResponseRemoteMaintenanceRequest extends FssResponseBase {
	private String mResponse = null;	// data010_Command
	private String mReferenceUrl = null;	// data040_ReferenceUrl
	private String mAttachment = null;	// data070_Attachment (Optional)

	@Override
	protected String makeBodyMultiRef() {
		super.makeBodyMultiRef();

		// The output order is reference URL, then attachment, which is the reverse of
		// makeContent's parameter order.
		String buf = addBodyMultiRef("data010_Command", this.mResponse);
		buf += addBodyMultiRef("data040_ReferenceUrl", this.mReferenceUrl);
		buf += addBodyMultiRef("data070_Attachment", this.mAttachment);

		return buf;
	}

	/**
	 * Stores all three values before super.makeContent, which reads them via makeBodyMultiRef. The
	 * attachment is also handed to FssStringUtil.dumpAttachment with a label naming the command.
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
