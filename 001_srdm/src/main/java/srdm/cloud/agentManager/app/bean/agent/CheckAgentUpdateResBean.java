/*
 * Response body for the update check, giving the newest agent version and whether an upgrade is
 * possible. The primitive flag reads false when never set.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * エージェント 更新確認API  応答メッセージ
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckAgentUpdateResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 3431001845901354106L;

	/** Agent の最新バージョン */
	private String latestAgentVersion;

	/** Agent のアップデートが必要か true->バージョンアップ可能 false->バージョンアップ不要 */
	private boolean versionUpPossible;

}
