/*
 * Adds an error notification to the CreateNotification reports. errorNotification fills an
 * ErrorNotificationMnsn with type "error", the device MNSN, the current timestamp and the error
 * log text as errorStatus, then returns it as a JSON string.
 */
package jp.co.welrirel.uniAgent.mib.custom.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.mib.custom.dto.report.ErrorNotificationMnsn;
import jp.co.welrirel.uniAgent.mib.report.CreateNotification;
import jp.co.welrirel.uniAgent.mib.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AIOTUniAgentのインタフェース[通知]通知用クラス.<br>
 */
public class CustomCreateNotification extends CreateNotification {

	/**
	 * ログ出力.<br>
	 */
	private static final Logger log = LogManager.getLogger(CustomCreateNotification.class);

	/**
	 * 通知タイプ(error)
	 */
	private static final String NOTIFICATION_TYPE_ERROR = "error";

	/** オブジェクトマッパ */
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * エラー通知
	 * @param mnsn 装置のMNSN
	 * @param errorLog エラーログ
	 * @return エラー通知のレポート
	 * @throws JsonProcessingException JSON処理失敗
	 */
	public String errorNotification(String mnsn, String errorLog) throws JsonProcessingException {
		// AIOTUniAgentのエラー通知
		ErrorNotificationMnsn notif = new ErrorNotificationMnsn();
		notif.setType(NOTIFICATION_TYPE_ERROR);
		notif.setMnsn(mnsn);
		notif.setTimestamp(TimestampUtil.getTimestamp());
		notif.setErrorStatus(errorLog);

		log.debug("Error notification : " + mapper.writeValueAsString(notif));

		// The object is serialized once for the debug log and again for the return value; both
		// give the same JSON, and a serialization failure propagates as JsonProcessingException.
		return mapper.writeValueAsString(notif);
	}

}
