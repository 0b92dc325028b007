/*
 * Builds the JSON reports for a found device, a status update and an offline device, each stamped
 * with a type, a TimestampUtil timestamp and the given identifiers. Found and status reports are
 * serialized and then passed through setResponseAppData, which rewrites the top-level appData
 * field from environment variables beginning with UA_MIB_APPDATA_. Offline reports skip that step.
 * One ObjectMapper per instance does all the serialization.
 */
package jp.co.welrirel.uniAgent.mib.custom.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import jp.co.welrirel.uniAgent.mib.custom.dto.report.OfflineResponse;
import jp.co.welrirel.uniAgent.mib.custom.dto.report.OnFoundResponse;
import jp.co.welrirel.uniAgent.mib.custom.dto.report.StatusUpdateResponse;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;
import jp.co.welrirel.uniAgent.mib.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 発見レポート作成クラス.<br>
 */
public class CreateResponse implements ICreateResponse {
	/**
	 * ログ出力.<br>
	 */
	private static final Logger log = LogManager.getLogger(CreateResponse.class);

	/** レスポンスタイプ(smsProps) */
	private static final String RESPONSE_TYPE_SMSPROPS = "smsProps";
	/** レスポンスタイプ(offline) */
	private static final String RESPONSE_TYPE_OFFLINE = "offline";
	/** オフラインコード(90) */
	private static final String OFFLINE_CODE_NO_RESPONSE = "90";
	/** オフラインコード(91) */
	private static final String OFFLINE_CODE_LOGIN_ERROR = "91";
	/** AppData */
	private static final String APPDATA = "appData";

	/** オブジェクトマッパ */
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * @param smsProperties 発見プロパティ
	 * @param snmpSetting SNMP設定
	 * @return 発見レポート
	 * @throws IOException JSON処理失敗
	 */
	@Override
	public String deviceFound(SmsPropertiesAny smsProperties, SnmpSetting snmpSetting) throws IOException {

		OnFoundResponse res = new OnFoundResponse();
		res.setType(RESPONSE_TYPE_SMSPROPS);
		res.setTimestamp(TimestampUtil.getTimestamp());
		res.setSmsProperties(smsProperties);
		// The SNMP setting's properties are copied by name into a ReqSnmpCredential, which is the
		// form the report carries.
		ReqSnmpCredential cre = mapper.convertValue(snmpSetting, ReqSnmpCredential.class);
		res.setSnmpCredential(cre);

		log.debug("Device found response : " + mapper.writeValueAsString(res));

		return setResponseAppData(mapper.writeValueAsString(res));
	}

	/**
	 * @param mnsn MNSN
	 * @param smsProperties SMSプロパティファイル
	 * @param scheduleName スケジュール名
	 * @return ステータス更新レポート
	 * @throws JsonProcessingException JSON処理失敗
	 */
	@Override
	public String deviceStatus(String mnsn, SmsPropertiesAny smsProperties, String scheduleName) throws JsonProcessingException {

		StatusUpdateResponse res = new StatusUpdateResponse();
		res.setType(RESPONSE_TYPE_SMSPROPS);
		res.setMnsn(mnsn);
		res.setScheduleName(scheduleName);
		res.setTimestamp(TimestampUtil.getTimestamp());
		res.setSmsProperties(smsProperties);


		log.debug("Device status response : " + mapper.writeValueAsString(res));

		return setResponseAppData(mapper.writeValueAsString(res));
	}

	/**
	 * @param mnsn MNSN
	 * @param scheduleName スケジュール名
	 * @param result -2:ログイン失敗 それ以外:無応答
	 * @return オフラインレポート
	 * @throws JsonProcessingException JSON処理失敗
	 */
	@Override
	public String deviceOffline(String mnsn, String scheduleName, int result) throws JsonProcessingException {

		OfflineResponse res = new OfflineResponse();
		res.setType(RESPONSE_TYPE_OFFLINE);

		// Only -2 maps to code 91; any other value, such as -1 or 0, is reported as no response
		// with code 90.
		if(result == -2) {
			// -2:ログイン失敗
			res.setCode(OFFLINE_CODE_LOGIN_ERROR);
		} else {
			res.setCode(OFFLINE_CODE_NO_RESPONSE);
		}

		res.setMnsn(mnsn);
		res.setTimestamp(TimestampUtil.getTimestamp());
		res.setScheduleName(scheduleName);

		log.debug("Device offline response : " + mapper.writeValueAsString(res));

		return mapper.writeValueAsString(res);
	}

    /**
     * AppDataを設定する.<br>
     * @param response 発見レポート
     * @return appData AppDataを追加した発見レポート
     */
	private String setResponseAppData(String response) {
		// For the variable UA_MIB_APPDATA_REGION=east the map is {REGION: east}, and the report
		// gains "appData":{"REGION":"east"}.
		Map<String, String> appDataMap = getAppDataEnv("UA_MIB_APPDATA_");
		JsonNode nodeAppData;
		String strRes = null;

		try {
			// The ObjectNode casts below rely on the report serializing to a JSON object.
			JsonNode nodeResData = mapper.readTree(response);

			// 環境変数が無い場合はAppDataを削除
			if(appDataMap.isEmpty() != true) {
				// 環境変数が有る場合はAppDataに追加
				nodeAppData = mapper.convertValue(appDataMap, JsonNode.class);
				log.debug("nodeAppData : " + nodeAppData.toString());
				((ObjectNode)nodeResData).replace(APPDATA, nodeAppData);
				strRes = nodeResData.toString();
				log.debug("nodeResData : " + strRes);
			} else {
				((ObjectNode)nodeResData).remove(APPDATA);
				strRes = nodeResData.toString();
				log.debug("nodeResData : " + strRes);
			}
			return strRes;
		} catch (IOException e) {
			// A parse failure is logged at debug level only, and the original string is returned,
			// so the caller still gets a report, just without the appData rewrite.
			log.debug("Json Mapper Error." + e);
		}
		// 失敗した場合は受信のjsonを返す
		return response;
	}

    /**
     * AppDataを引数の文字列で始まる環境変数を取得する.<br>
     * @param envName appDataの環境変数(UA_MIB_APPDATA_)
     * @return appDataMap (キー(envNameを除いた文字列): 値)
     */
    private static Map<String, String> getAppDataEnv(String envName){
        // appDataの環境変数(UA_MIB_APPDATA_)から以下の場合のみAppDataとして処理する
        Map<String, String> reaEnvMap = new HashMap<String, String>();

        // AppDataを含む環境変数取得
    	Map<String, String> envMap = System.getenv();
    	// System.getenv is read on every call, and only names that begin with the prefix are kept;
    	// the prefix is cut off to form the key.
    	for (Map.Entry<String,String> entry : envMap.entrySet()) {
    		if(entry.getKey().startsWith(envName)){
    			String key = entry.getKey().substring(envName.length());
                reaEnvMap.put(key, entry.getValue());

				log.debug(key + " : " + entry.getValue());
    		}
    	}
    	if(reaEnvMap.isEmpty()){
    		log.debug("AppDataEnv is nothing.");
    	}
    	return reaEnvMap;
    }

}
