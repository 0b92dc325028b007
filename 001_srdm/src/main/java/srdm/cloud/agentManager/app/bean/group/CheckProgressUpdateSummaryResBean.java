package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 進捗状況取得通知 RESPONSEクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckProgressUpdateSummaryResBean extends JsonBaseResBean {

	/**
	 * インスタンスの直列化ID
	 */
    private static final long serialVersionUID = -5563487392346298447L;

	/**
	 * 完了フラグ
	 */
	private boolean completeflag;

}
