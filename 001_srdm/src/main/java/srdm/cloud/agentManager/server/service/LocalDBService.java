/*
 * Loads the agent version from the serverLocalData query into the public version field at
 * construction. It passes item reads and writes through to one SMSUtil instance. setUpDateAgent
 * copies update settings from agentUpDate.properties under catalina.home into two upDateSetting
 * items via setItem. The version is read again only when load is called.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.SMSUtil;

public class LocalDBService {

	// log4jインスタンス生成
	private static final Logger log = Logger.getLogger(LocalDBService.class);
	
	private SMSUtil sms = new SMSUtil();
	
	// アップデート情報取得
	public List<String> agentdownloadInfo = new ArrayList<String>();
	
	// バージョン
	public String version = "";
	
	public LocalDBService() throws IPauDBErrorException {

        // ローカルDB情報取得
        load();
	}

	public void load() throws IPauDBErrorException {
		try {
			// If the query throws, the error is only logged, and agentdownloadInfo keeps its
			// earlier value, which is the empty list on the first load.
			agentdownloadInfo = DBQuery.fetch("serverLocalData").skip(1).limit(1).getAsList();			
		} catch (Exception e) {
			log.error("LocalDBService() load failed"+e.getMessage());
		}
		
		String response = "";
		// With no result, version is left as it was, so it stays empty after a failed first load.
		if (agentdownloadInfo.size() > 0){
		  response = agentdownloadInfo.get(0);

		  JSONObject responseObj = JSONObject.fromObject(response);
		  JSONObject agentObj = responseObj.getJSONObject("serverLocalData").getJSONObject("agent");
				
		  // version changes only when the agent object is not a JSON null and carries a version
		  // key.
		  if (agentObj.isNullObject() == false && agentObj.has("version")) {
		    version = agentObj.getString("version");
		  }
		}
	}
	
    public String getItem(String itemPath){
    	return sms.get(itemPath);
    }
    
    public void setItem(String itemPath, String value){
    	
    	sms.setDataSMS(itemPath, value, false);
    	
    }
	
	// [catalina.home]/var/ipau/UpDate/agent/agentUpDate.properties を参照するメソッド
	public void setUpDateAgent() throws IPauDBErrorException {

		FileInputStream fis = null;
		String srdmVersion = "";
		long agentVersion = 0;
		long pmVersion = 0;
		String fileName = "";
	    try {
	    	String currentDir =  System.getProperties().getProperty("catalina.home");
	        Properties prop = new Properties();
	        // If catalina.home is unset, the path begins with the text null. Opening then fails
	        // with an IOException, and the method returns without writing anything.
	        fis = new FileInputStream(currentDir + "/var/ipau/UpDate/agent/agentUpDate.properties");
	        prop.load(fis);
	        srdmVersion = prop.getProperty("srdm.agentUpDate.srdm.version");
			// A missing or non-numeric value throws NumberFormatException, which the IOException
			// handler does not catch, so the method exits before either setItem.
			agentVersion = Long.parseLong(prop.getProperty("srdm.agentUpDate.agent.version"));
			pmVersion = Long.parseLong(prop.getProperty("srdm.agentUpDate.pm.version"));
			fileName = prop.getProperty("srdm.agentUpDate.fileName");
	    } catch (IOException e) {
	    	// log4jを利用したエラー出力
	    	log.error(e);
	    	return;
	    } finally {
	        try {
	            if (fis != null) {
	                fis.close();
	            }
	        } catch (IOException e) {
	        }
	    }
		setItem("serverLocalData/upDateSetting/agent/version",
				srdmVersion + "." + Long.toString(agentVersion) + "." + Long.toString(pmVersion));
		setItem("serverLocalData/upDateSetting/agent/fileName",fileName);
	}
}
