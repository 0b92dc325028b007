package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 利用状況レポート作成レスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateUsageStatusReportResBean extends JsonBaseResBean {
	
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -2521832795211479894L;
	
	/**
	 * リクエストID
	 */
	private Long requestId;
}
