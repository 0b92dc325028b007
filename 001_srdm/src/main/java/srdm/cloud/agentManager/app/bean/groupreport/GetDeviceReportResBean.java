/*
 * Response bean for the device report call: it adds four paging figures to the JSON base response,
 * with equals and hashCode also covering the base fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスレポート取得機能：レスポンスクラス
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
public class GetDeviceReportResBean  extends JsonBaseResBean {
	/** serialVersionUID */
	private static final long serialVersionUID = -4256772627482664597L;

	// データ項目
	private Long startIndex;
	/**
	 * These are boxed Long values, so each stays null until it is set.
	 */
	private Long count;
	private Long resultCount;
	private Long totalCount;

}
