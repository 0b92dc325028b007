package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 利用状況レポート作成進捗チェックレスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckCreateUsageStatusReportProgressResBean extends JsonBaseResBean {

    /**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -4579213307625373253L;
	
	/**
     * 進捗完了フラグ
     */
    private boolean progressCompleteFlg;

    /**
     * メール送信を行ったか否か
     */
    private boolean mailSend;
}
