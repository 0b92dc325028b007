package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * グループレポート詳細結果取得機能：レスポンスクラス
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
public class GetUsageStatusReportResultResBean  extends JsonBaseResBean {
	/** serialVersionUID */
	private static final long serialVersionUID = -4290065326515711024L;

}
