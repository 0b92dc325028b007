/*
 * Reads parts of the stored system settings and returns them as JSON text or single values. Most
 * methods that use DBQuery on alertAddinSysSettings or systemSettings log failures and return an
 * empty string or an empty JSON object. The readFromDB methods on iPAUSysSettingsCollection let an
 * empty result or a JSON error throw out to the caller. Apart from the logger the class keeps no
 * state, so calls can come in any order.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * システム設定で、システム設定変更時にAgent側にも情報を変更させる必要のある設定項目を
 * 保持するサービスクラス
 */
public class SysSettingsDBService {
	
	// log4jインスタンス生成
	private static final Logger log = Logger.getLogger(SysSettingsDBService.class);
	
	/**
	 * alertAddinSysSettingsからSMTP情報を読み出す
	 * @return SMTP情報
	 */
	public String getSmtpSetting() throws IPauDBErrorException{

		// Starts as an empty object, so the method returns {} when nothing matches or any step
		// fails.
		JSONObject smtpSettingObj = new JSONObject();
		try {
			List<String> resultList = null;

			// The condition on sys_smtpSetting uses a $ne null document, and only the first
			// returned string is parsed.
			resultList = DBQuery.fetch("alertAddinSysSettings").where(
					DBPropertyEntity.withName("sys_smtpSetting").isEqualTo(new DBDocument("$ne", null)))
					.skip(0).limit(0).getAsList();

			if (resultList != null && resultList.isEmpty() == false && resultList.size() > 0) {
				String sResult = resultList.get(0);
				JSONObject responseObj = JSONObject.fromObject(sResult);
				// The value comes from systemSettings.smtpSetting of that document. Any exception
				// from parsing or the nested lookups is caught and logged, leaving the empty
				// object.
				smtpSettingObj = responseObj.getJSONObject("systemSettings").getJSONObject("smtpSetting");
			}
		} catch (Exception e) {
			log.error("getSmtpSetting",e);
			
		}
		return smtpSettingObj.toString();
	
	}

	/**
	 * iPAUSysSettingsCollectionからプロキシ設定を読み出す
	 * @return プロキシ設定
	 */
	public String getProxySetting() throws IPauDBErrorException {

		String retProxySetting = "";

		// 検索文字列
		DBDocument searchField = new DBDocument();

		// プロジェクションフィールド
		DBDocument projectionFields = new DBDocument();
		projectionFields.put("_id", 0);
		projectionFields.put("systemSettings.proxySetting", 1);

		// ソートフィールド
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		// An empty search document places no condition, and the projection keeps only
		// systemSettings.proxySetting, without _id.
		List<String> result = req.readFromDB("iPAUSysSettingsCollection", 1, 0, searchField, projectionFields, sortFields);

		// プロキシ設定情報を取得
		JSONObject systemSettings = JSONObject.fromObject(result.get(0));
		// Nothing here is caught: an empty result makes get(0) throw IndexOutOfBoundsException,
		// and any JSON exception reaches the caller.
		JSONObject proxySetting = systemSettings.getJSONObject("systemSettings").getJSONObject("proxySetting");
		retProxySetting = proxySetting.toString();
	
		return retProxySetting;
	}
	
	/**
	 * systemSettingsからRSP設定を読み出す
	 * @return RSP設定
	 */
	public String getRspSetting() throws IPauDBErrorException {

		String retStr = "";
		
		try {

			// Only the first string of the list returned for this skip(1).limit(1) query is used.
			// An empty list makes get(0) throw, which is logged, and the method returns an empty
			// string.
			List<String> result = DBQuery.fetch("systemSettings").skip(1).limit(1).getAsList();

			// RSP設定情報を取得
			JSONObject systemSettings = JSONObject.fromObject(result.get(0));
			JSONObject rspSettings = systemSettings.getJSONObject("systemSettings").getJSONObject("rspSettings");
			retStr = rspSettings.toString();

		} catch (Exception e) {
			log.error("SysSettingsDBService Failed to get getRspSetting() " + e.getMessage());
		}
		
		return retStr;
	}

	/**
	 * RSP設定の更新（処理なし）
	 * @param  replaceNodes 置換内容
	 */
	public void setRspSettings(String replaceNodes) throws IPauDBErrorException{
	}
	
	/**
	 * iPAUSysSettingsCollectionからRSPサーバローカルID設定を読み出す
	 * @return RSPサーバローカルID設定
	 */
	public String getRspServerLocalId() throws IPauDBErrorException{

		String serverName = "";
	
		// 検索文字列
		DBDocument searchField = new DBDocument();

		// プロジェクションフィールド
		DBDocument projectionFields = new DBDocument();
		projectionFields.put("_id", 0);
		projectionFields.put("systemSettings.rspSettings.serverName", 1);

		// ソートフィールド
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		// Same empty search as getProxySetting, projecting only the rspSettings.serverName path.
		List<String> result = req.readFromDB("iPAUSysSettingsCollection", 1, 0, searchField, projectionFields, sortFields);

		// RSPローカルID情報を取得
		JSONObject serverNameJson = JSONObject.fromObject(result.get(0));
		// getString throws if serverName cannot be read. There is no catch here, so the exception
		// reaches the caller.
		serverName = serverNameJson.getJSONObject("systemSettings").getJSONObject("rspSettings").getString("serverName");
		
		return serverName;

	}

	// [catalina.home]/var/ipau/UpDate/agent/agentUpDate.properties を参照するメソッド
	public void setUpDateAgent() throws IPauDBErrorException{
		
        FileInputStream fis = null;
        try {
        	String currentDir =  System.getProperties().getProperty("catalina.home");
            Properties prop = new Properties();
            // An unset catalina.home makes the path begin with the text null. The open then fails,
            // is logged, and the method returns.
            fis = new FileInputStream(currentDir + "/var/ipau/UpDate/agent/agentUpDate.properties");
            prop.load(fis);
        } catch (IOException e) {
        	// 例外時に log4j を利用してエラーを出力
        	log.error(e);
        	return;
        } finally {
            // The stream is closed on both paths, and a close failure is logged, not rethrown.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            	// クローズ時に発生した例外時に log4j を利用してエラーを出力
            	log.error(e);
            	
            }
        }
	}

	/**
	 * iPAUSysSettingsCollectionからネットワーク設定を読み出す
	 * @return ネットワーク設定
	 */
	public String getNetworkSetting() throws IPauDBErrorException {

		// 検索文字列
		DBDocument searchField = new DBDocument();

		// プロジェクションフィールド
		DBDocument projectionFields = new DBDocument();
		projectionFields.put("_id", 0);
		projectionFields.put("systemSettings.networkSetting", 1);
		projectionFields.put("systemSettings.rspSettings.enableRsp", 1);
	
		// ソートフィールド
		DBDocument sortFields = new DBDocument();
	
		// データをDBから読み込み
		DBOperations req = new DBOperationsImpl();
		List<String> result = req.readFromDB("iPAUSysSettingsCollection",1, 1, searchField, projectionFields, sortFields);

		// 公開設定に応じてIPアドレス・ポートを選択
		JSONObject resultJsonData = JSONObject.fromObject(result.get(0)).getJSONObject("systemSettings").getJSONObject("networkSetting");
		JSONObject jNetworkSetting = new JSONObject();
		// Boolean.parseBoolean gives true only for the text true in any letter case, so false,
		// empty or other text selects the private value.
		if (Boolean.parseBoolean(resultJsonData.getJSONObject("ipAddress").getString("enablePublic"))) {
			jNetworkSetting.put("ipAddress",resultJsonData.getJSONObject("ipAddress").getString("publicIp"));
		} else {
			jNetworkSetting.put("ipAddress",resultJsonData.getJSONObject("ipAddress").getString("privateIp"));
		}
		// Example: httpPort with enablePublic false, publicPort 8080 and privatePort 80 puts 80
		// under httpPort in the result.
		if (Boolean.parseBoolean(resultJsonData.getJSONObject("httpPort").getString("enablePublic"))) {
			jNetworkSetting.put("httpPort",resultJsonData.getJSONObject("httpPort").getString("publicPort"));
		} else {
			jNetworkSetting.put("httpPort",resultJsonData.getJSONObject("httpPort").getString("privatePort"));
		}
		if (Boolean.parseBoolean(resultJsonData.getJSONObject("httpsPort").getString("enablePublic"))) {
			jNetworkSetting.put("httpsPort",resultJsonData.getJSONObject("httpsPort").getString("publicPort"));
		} else {
			jNetworkSetting.put("httpsPort",resultJsonData.getJSONObject("httpsPort").getString("privatePort"));
		}
		// enableSsl is copied as a boolean. The returned text has the four keys ipAddress,
		// httpPort, httpsPort and enableSsl.
		jNetworkSetting.put("enableSsl",resultJsonData.getBoolean("enableSsl"));

		return jNetworkSetting.toString();
	}


	/**
	 * systemSettingsからRSPトンネルポート設定を読み出す
	 * @return RSPトンネルポート設定
	 */
	public String getTunnelPort() throws IPauDBErrorException {

		String tunnelPort = "";
		try
		{

			List<String> result = DBQuery.fetch("systemSettings").skip(1).limit(1).getAsList();

			// RSP設定情報を取得
			JSONObject rootJson = JSONObject.fromObject(result.get(0));
			JSONObject jSystemSettings = rootJson.getJSONObject("systemSettings");
			// The has checks make a missing rspSettings or tunnelPort return an empty string
			// without an exception.
			if( jSystemSettings.has("rspSettings") )
			{
				JSONObject jRspSettings = jSystemSettings.getJSONObject("rspSettings");
				if( jRspSettings.has("tunnelPort") )
				{
					JSONObject jTunnelPort = jRspSettings.getJSONObject("tunnelPort");

					// Only a public port is returned. When enablePublic is anything but true,
					// ignoring case, the result stays empty and privatePort is not read.
					if("true".equalsIgnoreCase(jTunnelPort.getString("enablePublic"))){
						tunnelPort = jTunnelPort.getString("publicPort");
					}
				}
			}
		} catch (Exception e) {
			log.error("SysSettingsDBService Failed to get getTunnelPort() " + e.getMessage());
		}
		return tunnelPort;
	
	}
	
	/**
	 * systemSettingsからネットワーク設定のIPアドレスを読み出す
	 * @return IPアドレス
	 */
	public String getNetworkSettingIpAddress() throws IPauDBErrorException {

		JSONObject ipaddress = null ;

        try {

			List<String> result = DBQuery.fetch("systemSettings").skip(1).limit(1).getAsList();

			ipaddress = JSONObject.fromObject(result.get(0));
			// Keeps just the networkSetting.ipAddress object, which holds enablePublic, publicIp
			// and privateIp.
			ipaddress = ipaddress.getJSONObject("systemSettings").getJSONObject("networkSetting").getJSONObject("ipAddress");

		} catch (Exception e) {
            // ログ出力
            log.error("SysSettingsDBService-Failed to get getNetworkSettingIpAddress()", e);
        }
		
		boolean enablePublic = Boolean.parseBoolean(ipaddress.getString("enablePublic"));
		String retIpAddress = "";
		// Same public-or-private choice as getNetworkSetting, applied to the IP address only.
		if (enablePublic) {
			retIpAddress = ipaddress.getString("publicIp");
		} else {
			retIpAddress = ipaddress.getString("privateIp");
		}

		return retIpAddress;
	}
	
	/**
	 * systemSettingsから情報を取得し、stringで返す。
	 * @return システム設定情報
	 */
	public String getData() throws IPauDBErrorException {

		String retStr = "";
		
		try {

			List<String> result = DBQuery.fetch("systemSettings").skip(1).limit(1).getAsList();

			// システム設定情報を取得
			JSONObject systemSettings = JSONObject.fromObject(result.get(0));
			// Returns the whole first document as JSON text. An empty string means the read or the
			// parse failed and was logged.
			retStr = systemSettings.toString();

		} catch (Exception e) {
			log.error("SysSettingsDBService Failed to get getData() " + e.getMessage());
		}

		return retStr;
	}
	
}
