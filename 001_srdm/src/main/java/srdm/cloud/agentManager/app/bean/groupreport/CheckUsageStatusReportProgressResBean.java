package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 利用状況レポート進捗チェックレスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckUsageStatusReportProgressResBean extends JsonBaseResBean {
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -2928852227774620324L;
	
	
    /**
     * 進捗完了フラグ
     */
    private boolean progressCompleteFlg;
}
