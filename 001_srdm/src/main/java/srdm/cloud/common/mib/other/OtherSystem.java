/*
 * Builds the JSON payloads used as TCO data: a device payload made entirely of fixed values, and a
 * group payload read from a security policy JSON file under the directory named by the
 * catalina.home system property. The constructor captures that directory once. getJsonData joins
 * it with a relative path, reads the file as UTF-8 and returns an empty string on failure, so
 * makeGroupTCO can fall back to an empty object. The two builders share no state besides that
 * directory and can be called in any order.
 */
package srdm.cloud.common.mib.other;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.stream.Collectors;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

public class OtherSystem{
	
	private static final Logger log = Logger.getLogger(OtherSystem.class);
	private String currentDir;
	
	public OtherSystem() {
		// If catalina.home is unset, this is null and the joined path starts with "null", so the
		// file is not found and the group payload comes back empty.
		currentDir = System.getProperties().getProperty("catalina.home");
	}
	
	/**
	 * Devices TCO info
	 * @param String sDeviceId
	 * @return JSONObject
	 * @throws IPauDBErrorException 
	 **/
	public JSONObject makeDeviceTCO(final String sDeviceId) throws IPauDBErrorException, GeneralSecurityException {

		//TCO合成
		// 処理において必要となる「プロトコル用TCOデータ」のJSONデータを作成する

		//---------------------------
		// TCO:communicationSettings
		//---------------------------
		// プロトコル用TCOデータ：communicationSettingsノード配下の設定項目を作成

		// 通信設定用
		JSONObject tcoCommSettNodeData = new JSONObject();
		// useSSL              : TODO 固定値:暫定連携値:"true"
		tcoCommSettNodeData.put("useSSL","true");
		// webAdminUser        : TODO 固定値:暫定連携値:Webサービス管理者ロールのユーザ名
		tcoCommSettNodeData.put("webAdminUser","admin");
		// webAdminPassword    : TODO 固定値:暫定連携値:Webサービス管理者ロールのパスワード
		tcoCommSettNodeData.put("webAdminPassword", CryptoUtil.encrypt("admin"));
		// webServiceUser      : TODO 固定値:暫定連携値:Webサービスユーザロールのユーザ名
		tcoCommSettNodeData.put("webServiceUser","service");
		// webServicePassword  : TODO 固定値:暫定連携値:Webサービスユーザロールのパスワード
		tcoCommSettNodeData.put("webServicePassword", CryptoUtil.encrypt("service"));
		// adminPasswordCheck  : TODO 固定値:暫定連携値:"0"
		tcoCommSettNodeData.put("adminPasswordCheck","0");
		// servicePasswordCheck: TODO 固定値:暫定連携値:"0"
		tcoCommSettNodeData.put("servicePasswordCheck","0");
		// communicationSettings
		JSONObject tcoCommNode = new JSONObject();
		tcoCommNode.put("communicationSettings",tcoCommSettNodeData);


		//---------------------------
		// TCO:tcoDeviceInfo
		//---------------------------
		// プロトコル用TCOデータ：tcoDeviceInfoノード配下の設定項目を作成

		// tcoDeviceInfoノード：プロトコル用
		JSONObject tcoDeviceInfoNodes = new JSONObject();
		// securityid                   ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("securityId","0");
		// alertStatus                  ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("alertStatus","0");
		// lastCheckResult              ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("lastCheckResult","0");
		// lastCheckDate                ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("lastCheckDate","0");
		// policySettingDate            ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("policySettingDate","0");
		// applySecurityPolicyResult    ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("applySecurityPolicyResult","0");
		// adminPasswordCheckDate       ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("adminPasswordCheckDate","0");
		// powerManagementExecutionResult：TODO 固定値:"normal"
		tcoDeviceInfoNodes.put("powerManagementExecutionResult","normal");
		// lastGetSnapshotDate          ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("lastGetSnapshotDate","0");
		// securitySnapshot             ：TODO 固定値:暫定連携値:"0"
		tcoDeviceInfoNodes.put("securitySnapshot","0");
		// tcoDeviceInfo(上記配下をtcoDeviceInfoでまとめる)
		JSONObject tcoDeviceInfoNode = new JSONObject();
		tcoDeviceInfoNode.put("tcoDeviceInfo",tcoDeviceInfoNodes);


		//---------------------------
		// TCO:device
		//---------------------------
		// プロトコル用TCOデータ：deviceノード配下の設定項目を作成


		// TCO:device:communicationSettings
		// "communicationSettings"のノードについては、上記作成したcommunicationSettingsを利用することとする

		// TCO:device:devicesmsPropertyList:tcoDeviceInfo
		// "tcoDeviceInfo"のノードについては、上記作成したtcoDeviceInfoを利用することとする

		// TCO:device:devicesmsPropertyList y
		// tcoDeviceInfoを参照
		JSONObject devicesmsPropList = new JSONObject();
		devicesmsPropList.put("devicesmsPropertyList",tcoDeviceInfoNode);

		// TCO "device"
		JSONObject tcoNodes = new JSONObject();
		// The key y is kept as it stands; under it the chain runs devicesmsPropertyList then
		// tcoDeviceInfo, wrapping the ten fixed status fields built above.
		tcoNodes.put("y",devicesmsPropList);
		// The same communicationSettings data sits beside y; its two password entries are
		// CryptoUtil.encrypt output, which is where the declared GeneralSecurityException can come
		// from.
		tcoNodes.put("communicationSettings",tcoCommSettNodeData);

		JSONObject devNode = new JSONObject();
		devNode.put("device",tcoNodes);

		// Result shape: {"device": {"y": {...}, "communicationSettings": {...}}}.
		return devNode;
	}


	/**
	 * Group TCO info
	 * @param String sGroupId
	 * @return JSONObject
	 * @throws IPauDBErrorException 
	 **/
	public JSONObject makeGroupTCO(final String sGroupId) throws IPauDBErrorException {

		// -------------------------------------------------------------------
		// TCO:devicesmsGroupInfoList security Policy Settings Info
		// -------------------------------------------------------------------

		log.info("[makeGroupTCO]group securityPolicySettingsInfo Add");

		// セキュリティポリシー情報設定用
		String securityPolicySettingsInfoJson = "";
		// Starting from an empty object means a missing or empty policy file yields {} rather than
		// null.
		JSONObject secPoliSettingsInfo = new JSONObject();

		//------------------------------------
		//セキュリティポリシーデータ取得
		securityPolicySettingsInfoJson = getJsonData("/webapps/agentManager/WEB-INF/classes/securityPolicySettingsInfo.json");

		// getJsonData returns an empty string on the read failures it catches, so that case lands
		// in the else branch.
		if (!securityPolicySettingsInfoJson.isEmpty()) {
			// The text must hold a JSON object; json-lib's fromObject parses it here, and the
			// result is nested under securityPolicySettingsInfo.
			JSONObject securityPolicySettingsInfoJsonObj = JSONObject.fromObject(securityPolicySettingsInfoJson);
			secPoliSettingsInfo.put("securityPolicySettingsInfo",securityPolicySettingsInfoJsonObj);
		}else{
			log.info("makeGroupTCO securityPolicySettingsInfoJSON is empty : ");
		}

		return secPoliSettingsInfo;
	}

	/**
   	 * catalina.home 配下のJSONファイルからデータを取得する。読み込めない場合は空文字を返す。
	 * @param pathName
	 * @return String JSONデータ
	 **/
	private String getJsonData(final String pathName){

		StringBuilder jsonData = new StringBuilder();
		// catalina.home 配下のJSONファイル読み込み
		try (
			FileInputStream in = new FileInputStream(currentDir+pathName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		) {

			// Lines are joined with no separator, so the returned text has its line breaks
			// removed.
			String line = br.lines().collect(Collectors.joining());
			jsonData.append(line);
		} catch (FileNotFoundException e) {
			// A missing file, unknown charset or read error is only logged; jsonData is still
			// empty then, because the append runs only after a full read.
			log.error(e);
		} catch (UnsupportedEncodingException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		}

		log.debug(jsonData.toString());

		return jsonData.toString();
	}

}
