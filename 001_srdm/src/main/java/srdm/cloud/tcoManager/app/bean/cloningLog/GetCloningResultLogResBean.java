/*
 * Response body listing cloning result log entries for a group and a log file. Each
 * CloningResultLog row gives one device's result, retry count, execution date, model, IP address,
 * name and serial number.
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
 * logList begins as an empty ArrayList, so it is not null unless setLogList assigns null.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class GetCloningResultLogResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = -6223773688771459681L;

	/** グループID */
	private Long groupId;

	/** ログファイルID */
	private String fileId;

	/** ログ情報(一覧) */
	private List<CloningResultLog> logList = new ArrayList<>();

	/**
	 * ログ情報
	 */
	@Getter
	@Setter
	@ToString
	@EqualsAndHashCode(callSuper = false)
	public static class CloningResultLog extends BaseBean {

		/**
		 * retryCount and executionDate are wrapper types, so they stay null when unset rather than
		 * defaulting to zero.
		 */
		private static final long serialVersionUID = -7838881212628247506L;

		/** クローニング結果 */
		private String executionResult;

		/** リトライ回数 */
		private Integer retryCount;

		/** 実施日時 */
		private Long executionDate;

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
