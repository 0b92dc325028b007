package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * レポート作成進捗チェックレスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckReportProgressResBean extends JsonBaseResBean {
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 2803264574279132350L;
	
	
    /**
     * 進捗完了フラグ
     */
    private boolean progressCompleteFlg;
}
