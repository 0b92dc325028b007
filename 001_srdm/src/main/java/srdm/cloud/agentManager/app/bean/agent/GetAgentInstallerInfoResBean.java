/*
 * Installer information response; size and timestamp are primitive longs, so an unset value is
 * serialized as 0 rather than omitted.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetAgentInstallerInfoResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4908836938525301912L;

	/** ファイル名 */
	private String fileName;

	/** ファイルサイズ */
	private long fileSize;

	/** 作成日時 */
	private long timestamp;

	/** バージョン */
	private String version;
}
