/*
 * Stands in for the job schedule callback by logging at info level that no application callback
 * has been set.
 */
package srdm.cloud.idpManager.iot.defaultCallback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;

/**
 * JOBスケジュール処理クラス.<BR>
 *
 */
public class DefJobScheduleExecCallback implements IJobScheduleExecCallback {

	private static final Logger log = LogManager
			.getLogger(DefJobScheduleExecCallback.class);

	public DefJobScheduleExecCallback() {
	};

	/**
	 * アプリ側で未設定の場合のデフォルト処理(ログ出力のみ)
	 *
	 */
	public void exec(String schaduleName, Object paramObj) {

		// Both the schedule name and the parameter object are ignored.
		log.info("JobScheduleExecCallback has not been set.");

	}

}
