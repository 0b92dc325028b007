/*
 * Response body listing the detail rows of one cloning execution log, tagged with its group ID and
 * log ID. Each LogDetail row gives one device's result, model, IP address, name and serial number.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

/**
 * logList starts as an empty ArrayList, so it is not null unless setLogList assigns null, and rows
 * can be added straight to it.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class GetCloningExecutionLogDetailResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = -723834520848685238L;

	/** グループID */
	private Long groupId;

	/** ログファイルID */
	private String logId;

	/** ログ情報(一覧) */
	private List<LogDetail> logList = new ArrayList<>();

	/**
	 * ログ情報
	 */
	@Getter
	@Setter
	@ToString
	@EqualsAndHashCode(callSuper = false)
	public static class LogDetail extends BaseBean {

		/**
		 * Rows extend BaseBean rather than a JSON response base, so each row carries no
		 * response-level fields of its own.
		 */
		private static final long serialVersionUID = 2270689748566934526L;

		/** クローニング結果ログ */
		private String executionResult;

		/** 機種名 */
		private String modelName;

		/** IPアドレス */
		private String ipAddress;

		/** デバイス名称 */
		private String name;

		/** シリアルNo. */
		private String serialNumber;
	}
}
