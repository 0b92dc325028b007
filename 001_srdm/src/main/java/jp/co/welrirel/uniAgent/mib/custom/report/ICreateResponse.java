package jp.co.welrirel.uniAgent.mib.custom.report;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;

/**
 * 発見レポート作成用インターフェースクラス.<br>
 */
public interface ICreateResponse {
	/**
	 * @param smsProperties 発見プロパティ
	 * @param snmpSetting SNMP設定
	 * @return 発見レポート
	 * @throws IOException JSON処理失敗
	 */
	String deviceFound(SmsPropertiesAny smsProperties, SnmpSetting snmpSetting) throws IOException;

	/**
	 * @param mnsn MNSN
	 * @param smsProperties SMSプロパティファイル
	 * @param scheduleName スケジュール名
	 * @return ステータス更新レポート
	 * @throws JsonProcessingException JSON処理失敗
	 */
	String deviceStatus(String mnsn, SmsPropertiesAny smsProperties, String scheduleName) throws JsonProcessingException;

	/**
	 * @param mnsn MNSN
	 * @param scheduleName スケジュール名
	 * @param result -2：ログイン失敗 それ以外：無応答
	 * @return オフラインレポート
	 * @throws JsonProcessingException JSON処理失敗
	 */
	String deviceOffline(String mnsn, String scheduleName, int result) throws JsonProcessingException;
}
