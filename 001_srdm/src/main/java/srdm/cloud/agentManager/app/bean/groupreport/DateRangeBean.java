/*
 * Holds a report date range as two MM/dd/yyyy Strings under @DateRange. With no base class, its
 * @Data equality compares only these two fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.agentManager.validation.groupReport.DateRange;

/**
 * 期間指定利用状況レポートの取得期間
 */
@Data
@DateRange
public class DateRangeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 開始日 (MM/dd/yyyy) */
	private String startDate;

	/** 終了日 (MM/dd/yyyy) */
	private String endDate;
}
