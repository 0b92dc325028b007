/*
 * Builds the URL of a device's web page from three MongoDB reads, which must run in a fixed order.
 * The device record gives the device IP address and agent id. That agent id selects the agent
 * record, whose rspSettings supply useFlag and clientName. An aggregation over the system settings
 * then yields the server address and ports, each picking the public or private value according to
 * its enablePublic flag. The scheme follows the incoming request. When RSP is configured and
 * useFlag is set, the URL routes through the server's /RSP/ path; otherwise it points directly at
 * the device. An empty result from any read raises SrdmDataNotFoundException.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetEWebPageUrlReqBean;
import srdm.cloud.agentManager.app.bean.device.GetEWebPageUrlResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * WEBAPI実装(WEBエンジンが制御/WebページURLを取得するAPI)
 */
@Service
public class GetEWebPageUrlServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetEWebPageUrlServiceImpl.class);

	/**
	 * Each of the three blocks catches only MongoDBQueryException, so SrdmDataNotFoundException
	 * and runtime JSON errors raised inside them reach the caller unchanged.
	 */
	public GetEWebPageUrlResBean getEWebPageUrl(GetEWebPageUrlReqBean reqBean)
	        throws SrdmGeneralException, SrdmDataNotFoundException {


		// These defaults remain when a read finds the record but not the nested object; agent id 0
		// and an empty IP address are then used in the later steps.
		String ipAddress_Base = "";
		int agentId_Base = 0;
		String port_Sys = "";
		String mfpWebPageURL = "";
		boolean useFlag = false;
		String clientName = "";
		// Stays null unless the system settings supply it, and isConfiguredRsp treats null as not
		// configured.
		String httpsPort_Sys = null;
		String serverIpAddress = null;

		try {

			DBOperations dbRequest = new DBOperationsImpl();
			String deviceID = reqBean.getDeviceId(); //$NON-NLS-1$
			
            //Build Projection Field and List for return
			DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.ipAddress", 1) //$NON-NLS-1$ //$NON-NLS-2$
					.append("device.generalInfo.agentId", 1) //$NON-NLS-1$
					.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1); //$NON-NLS-1$
					
			// search condition
			DBDocument conditionField = new DBDocument("device.generalInfo.deviceId", deviceID); //$NON-NLS-1$
			//Get DB Result by MongoDB Provider
			List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, conditionField, projectionFields, new DBDocument()); //$NON-NLS-1$ //$NON-NLS-2$

			// No records found
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is zero."); //$NON-NLS-1$
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Only the first matching device record is used; any further matches with the same
			// device id are ignored.
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
			if (!resultJso.isNullObject() && resultJso.has("device")) {  //$NON-NLS-1$  //$NON-NLS-2$
				JSONObject domainExtJso = resultJso.getJSONObject("device"); //$NON-NLS-1$

				if (!domainExtJso.isNullObject() && domainExtJso.has("generalInfo")) { //$NON-NLS-1$  //$NON-NLS-2$

				    //Get IPv and Agent ID without consideration of duplication.
					JSONObject spclcontJso = domainExtJso.getJSONObject("generalInfo"); //$NON-NLS-1$
					ipAddress_Base = spclcontJso.getString("ipAddress"); //$NON-NLS-1$ //$NON-NLS-2$
					// getString and getInt throw JSONException when generalInfo lacks these keys;
					// only MongoDBQueryException is caught below, so that exception propagates.
					agentId_Base = spclcontJso.getInt("agentId"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e); //$NON-NLS-1$
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		}

		try {

			DBOperations dRequest = new DBOperationsImpl();
			// Build Projection Field and List for return
			DBDocument projectionfield = new DBDocument("_id", 0).append("agent", 1); //$NON-NLS-1$ //$NON-NLS-2$
			// search condition
			DBDocument conditionField = new DBDocument("agent.agentId", agentId_Base); //$NON-NLS-1$
			//DBdocumentをもとにMonGoDBより取得
			List<String> resultList = dRequest.readFromDB("iPAUAgentCollection", 0, 0, conditionField, //$NON-NLS-1$
					projectionfield, new DBDocument());

			// No records found
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is zero."); //$NON-NLS-1$
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
			// rspSettings is optional; when it is absent useFlag stays false, which later forces
			// the direct device URL.
			if (!resultJso.isNullObject() && resultJso.has("agent")) { //$NON-NLS-1$
				JSONObject deviceExtJso = resultJso.getJSONObject("agent"); //$NON-NLS-1$

				if (!deviceExtJso.isNullObject() && deviceExtJso.has("rspSettings")) { //$NON-NLS-1$
					JSONObject rspSetting = deviceExtJso.getJSONObject("rspSettings"); //$NON-NLS-1$
					useFlag = rspSetting.getBoolean("useFlag"); //$NON-NLS-1$
					clientName = rspSetting.getString("clientName"); //$NON-NLS-1$
				}
			}

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e); //$NON-NLS-1$
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		}

		try {

			DBOperations idbRequest = new DBOperationsImpl();
			
			//$match(Select)のConditionsを記述
			DBDocument condField = new DBDocument("$exists", false); //$NON-NLS-1$
			DBDocument condFieldVersion = new DBDocument("version", condField); //$NON-NLS-1$
			DBDocument condFieldMatch = new DBDocument("$match", condFieldVersion); //$NON-NLS-1$

			//Define IPv Condition
			DBDocument ipAddressCond = new DBDocument();

			//$eq("$systemSettings.networkSetting.ipAddress.enablePublic", 'true')"
			DBDocument eqIPcond = new DBDocument("$eq", Arrays.asList("$systemSettings.networkSetting.ipAddress.enablePublic", //$NON-NLS-1$ //$NON-NLS-2$
					true));

			//if"[eq("$systemSettings.networkSetting.ipAddress.enablePublic", 'true')]"
			//then("$systemSettings.networkSetting.ipAddress.publicIp")
			//else("$systemSettings.networkSetting.ipAddress.privateIp")
			
			ipAddressCond.append("if", eqIPcond);  //$NON-NLS-1$
			ipAddressCond.append("then", "$systemSettings.networkSetting.ipAddress.publicIp");  //$NON-NLS-1$  //$NON-NLS-2$
			ipAddressCond.append("else", "$systemSettings.networkSetting.ipAddress.privateIp"); //$NON-NLS-1$  //$NON-NLS-2$

			//Define httpPort Condition
			DBDocument httpPortcond = new DBDocument();   
			
			//$eq("$systemSettings.networkSetting.httpPort.enablePublic", 'true')"
			DBDocument eqHttppcond = new DBDocument("$eq", Arrays.asList("$systemSettings.networkSetting.httpPort.enablePublic", //$NON-NLS-1$ //$NON-NLS-2$
					true));
			
			//if"[eq("$systemSettings.networkSetting.httpPort.enablePublic", 'true')]"
			//then("$systemSettings.networkSetting.httpPort.publicPort")
			//else("$systemSettings.networkSetting.httpPort.privatePort")
			
			httpPortcond.append("if", eqHttppcond);  //$NON-NLS-1$  
			httpPortcond.append("then", "$systemSettings.networkSetting.httpPort.publicPort");  //$NON-NLS-1$  //$NON-NLS-2$
			httpPortcond.append("else", "$systemSettings.networkSetting.httpPort.privatePort");  //$NON-NLS-1$  //$NON-NLS-2$

			//Define httpsPort Condition
			DBDocument httpsPortcond = new DBDocument();  //$NON-NLS-1$
			
			//$eq("$systemSettings.networkSetting.httpsPort.enablePublic", 'true')"
			DBDocument eqHttpscond = new DBDocument("$eq", Arrays.asList("$systemSettings.networkSetting.httpsPort.enablePublic", //$NON-NLS-1$ //$NON-NLS-2$
					true));
			
			//if"[eq("$systemSettings.networkSetting.httpsPort.enablePublic", 'true')]"
			//then("$systemSettings.networkSetting.httpsPort.publicPort")
			//else("$systemSettings.networkSetting.httpsPort.privatePort")
			
			httpsPortcond.append("if", eqHttpscond);  //$NON-NLS-1$
			httpsPortcond.append("then", "$systemSettings.networkSetting.httpsPort.publicPort");  //$NON-NLS-1$  //$NON-NLS-2$
			httpsPortcond.append("else", "$systemSettings.networkSetting.httpsPort.privatePort");  //$NON-NLS-1$  //$NON-NLS-2$

            //DBDocumentに上記で定義したCondition同士を$condと判定して紐づけ
			DBDocument ipcondition = new DBDocument("$cond", ipAddressCond); //$NON-NLS-1$
			DBDocument httpcondition = new DBDocument("$cond", httpPortcond); //$NON-NLS-1$
			DBDocument httpscondition = new DBDocument("$cond", httpsPortcond); //$NON-NLS-1$

			//Projection Fieldsの定義
			DBDocument projserverIpAddress = new DBDocument();
			// Each computed value is written under systemSettings.rspSettings, so the result keeps
			// the nested shape read below. For example, enablePublic true gives serverIpAddress =
			// publicIp, and false gives privateIp.
			projserverIpAddress.append("systemSettings.rspSettings.serverIpAddress", ipcondition)
			                   .append("systemSettings.rspSettings.port", httpcondition) //$NON-NLS-1$ //$NON-NLS-2$
			                   .append("systemSettings.rspSettings.httpsPort", httpscondition).append("_id", 0); //$NON-NLS-1$//$NON-NLS-2$

            //$Projectに上記で定義したFieldsを紐づけ
			DBDocument projection = new DBDocument();
			projection.put("$project", projserverIpAddress); //$NON-NLS-1$

			List<DBDocument> webPageUrl = new ArrayList<DBDocument>();

			//$match(Select)と$project(Projection)の２つのConditionを追加
			webPageUrl.add(condFieldMatch);
			webPageUrl.add(projection);

            //MongoDBにAggregateを発行(WebPageUrl DBDoc)
			List<DBDocument> resultList = idbRequest.readDatawithAggregate("iPAUSysSettingsCollection", webPageUrl); //$NON-NLS-1$

			// No records found
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is Zero."); //$NON-NLS-1$
				throw new SrdmDataNotFoundException("", "", "The number ofDB results is Zero."); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
			}

			// Get JSON
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0)); 
			if (!resultJso.isNullObject() && resultJso.has("systemSettings")) { //$NON-NLS-1$
				JSONObject systemSetting = resultJso.getJSONObject("systemSettings"); //$NON-NLS-1$

				if (!systemSetting.isNullObject() && systemSetting.has("rspSettings")) { //$NON-NLS-1$
					JSONObject rspSetting = systemSetting.getJSONObject("rspSettings"); //$NON-NLS-1$

					// getString returns numeric ports as text, and a missing key throws
					// JSONException.
					httpsPort_Sys = rspSetting.getString("httpsPort"); //$NON-NLS-1$
					serverIpAddress = rspSetting.getString("serverIpAddress"); //$NON-NLS-1$
					port_Sys = rspSetting.getString("port"); //$NON-NLS-1$
				}
			}
			StringBuilder url = new StringBuilder("http://"); //$NON-NLS-1$
			// request is inherited from BaseService; any scheme containing "https" switches the
			// prefix, and the port chosen below follows that prefix.
			String urlFromClient = request.getScheme();
			if (urlFromClient.contains("https")) { //$NON-NLS-1$
				url = new StringBuilder("https://"); //$NON-NLS-1$
			}
			// These debug lines recompute the same check; isConfiguredRsp has no side effects, so
			// calling it repeatedly changes nothing.
			log.debug(
			        "!isConfiguredRsp():" + (!isConfiguredRsp(url, serverIpAddress, httpsPort_Sys) ? true : false)); //$NON-NLS-1$
			log.debug("!useFlag():" + (!useFlag ? true : false)); //$NON-NLS-1$
			log.debug(
			        "(!isConfiguredRsp() || !useFlag):" + ((!isConfiguredRsp(url, serverIpAddress, httpsPort_Sys) || !useFlag) ? true : false));  //$NON-NLS-1$
			log.debug("httpsPort_Sys:" + httpsPort_Sys); //$NON-NLS-1$
			log.debug("serverIpAddress:" + serverIpAddress); //$NON-NLS-1$
			
			if (isConfiguredRsp(url, serverIpAddress, httpsPort_Sys) && useFlag) {
				StringBuilder tempUrl = new StringBuilder();
				String srdmServerPortNumber;
				if (url.toString().contains("https://")) { //$NON-NLS-1$
					srdmServerPortNumber = httpsPort_Sys;
				} else {
					srdmServerPortNumber = port_Sys;
				}
				tempUrl.append(serverIpAddress).append(":").append(srdmServerPortNumber) //$NON-NLS-1$
				        .append("/RSP/").append(clientName).append("/") //$NON-NLS-1$ //$NON-NLS-2$
				        .append(ipAddress_Base).append("/"); //$NON-NLS-1$
				url.append(tempUrl);

			} else {
				url.append(ipAddress_Base).append("/"); //$NON-NLS-1$
			}
			
			mfpWebPageURL = url.toString();

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e); //$NON-NLS-1$
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		}


		GetEWebPageUrlResBean resBean = new GetEWebPageUrlResBean();
		resBean.setUrl(mfpWebPageURL);
		return resBean;
	}
	
	/**
	 * Returns false when the server address is null or blank, or when the URL is https and the
	 * https port is null or blank. An http URL needs only the address, so http with address S and
	 * no https port returns true.
	 */
	private boolean isConfiguredRsp(StringBuilder url, String serverIpAddress, String httpsPort_Sys) {
		if (serverIpAddress == null || serverIpAddress.trim().length() == 0
		        || ((url.toString().contains("https://")) && (httpsPort_Sys == null //$NON-NLS-1$
		                || httpsPort_Sys.trim().length() == 0))) {
			return false;
		}
		return true;
	}
}
