/*
 * Response body for the installer-status check. Lombok @Data supplies the accessors, and
 * equals/hashCode also compare JsonBaseResBean fields through callSuper.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * エージェント インストーラ状態チェック API 応答メッセージ
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckAgentInstallerResBean extends JsonBaseResBean {

	/**
	 * Fixed serialization id. Changing it stops instances serialized under the old id from being
	 * read back.
	 */
	private static final long serialVersionUID = 1311529711273457967L;

	/** インストーラチェック結果 true->インストーラ作成処理が完了しています false->インストーラ作成処理が完了していません */
	private boolean completeflag;

}
