/*
 * Builds the remote-panel viewer URL for one device from three reads that must run in order. The
 * base device record gives the device IP, its agent id and its model name. That agent id selects
 * the agent record, which gives the agent's IP, HTTP and HTTPS ports and the relay settings (use
 * flag and client name). The system settings give the relay server address and ports. When the
 * relay is configured and enabled, the URL routes through the relay server to the agent's
 * converter. Otherwise it points straight at the agent. Missing records raise
 * SrdmDataNotFoundException, and query failures become E0001.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetRopUrlReqBean;
import srdm.cloud.agentManager.app.bean.device.GetRopUrlResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetRopUrlServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetRopUrlServiceImpl.class);

	public GetRopUrlResBean getRopUrl(GetRopUrlReqBean reqBean)
			throws SrdmGeneralException, SrdmDataNotFoundException {
		
		// These locals carry values from one query stage to the next, so a field missing from a
		// stored document leaves its empty default, or 0 for the agent id, in the final URL or in
		// the next query.
		String ipAddress_Base = "";
		String modelName_Base = "";
		int agentId_Base = 0;
		String port = "";
		String httpsport = "";
		String ipAddress = "";
		String port_Sys = "";
		String mfpWebPageURL = "";
		boolean useFlag = false;
		String clientName = "";

		try {

			//Create DBOperations instance
			DBOperations dbRequest = new DBOperationsImpl();

			// Get DeviceId
			String deviceID = reqBean.getDeviceId();

			// Create query
			DBDocument projectionFields = new DBDocument("_id", Integer.valueOf(0)).append("device.generalInfo.ipAddress", 1)
					.append("device.generalInfo.agentId", 1)
					.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1);
			// Only the first matching record is used if several devices share the id.
			DBDocument conditionField = new DBDocument("device.generalInfo.deviceId", deviceID);

			List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, conditionField, projectionFields, new DBDocument());

			// Required result does not exist
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("","","The number of DB results is zero.");
			}

			// Analyze Json
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));

			if (!resultJso.isNullObject() && resultJso.has("device")) {

				JSONObject domainExtJso = resultJso.getJSONObject("device");
	
				if (!domainExtJso.isNullObject() && domainExtJso.has("generalInfo")) {
					JSONObject spclcontJso = domainExtJso.getJSONObject("generalInfo");
	
					ipAddress_Base = spclcontJso.getString("ipAddress");
	
					// If the record has no generalInfo, agentId_Base stays 0 and the agent lookup
					// below searches for agent id 0.
					agentId_Base = spclcontJso.getInt("agentId");
				}
			}
			
			if (!resultJso.isNullObject() && resultJso.has("device")) {
				
				JSONObject deviceExtJso = resultJso.getJSONObject("device");
	
				if (!deviceExtJso.isNullObject() && deviceExtJso.has("y")) {
					
					JSONObject spclcontJso = deviceExtJso.getJSONObject("y");
	
					if (!spclcontJso.isNullObject() && spclcontJso.has("devicesmsPropertyList")) {
	
						JSONObject deviceSmsproList = spclcontJso.getJSONObject("devicesmsPropertyList");
	
						if (!deviceSmsproList.isNullObject() && deviceSmsproList.has("statusInfo")) {
							JSONObject statusinfo = deviceSmsproList.getJSONObject("statusInfo");
	
							if (!statusinfo.isNullObject() && statusinfo.has("deviceLog")) {
								JSONObject deviceLog = statusinfo.getJSONObject("deviceLog");
	
								// Spaces are stripped from the model name because it is placed
								// unencoded into the URL query string, so "Model X 100" becomes
								// "ModelX100".
								modelName_Base = deviceLog.getString("modelName").replaceAll(" ", "");
							}
						}
					}
				}
			}

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		try {

			//Create DBOperations instance
			DBOperations dRequest = new DBOperationsImpl();

			// Create query
			DBDocument projectionfield = new DBDocument("_id", Integer.valueOf(0)).append("agent", 1);
			// The agent lookup depends on the agent id read in the first stage, which is why the
			// stages run in this order.
			DBDocument conditionField = new DBDocument("agent.agentId", Integer.valueOf(agentId_Base));

			List<String> resultList = dRequest.readFromDB("iPAUAgentCollection", 0, 0, conditionField, projectionfield, new DBDocument());


			// Required result does not exist
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("","","The number of DB results is zero.");
			}

			// Analyze Json
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));

			log.debug("resultJso:" + resultJso);
			
			if (!resultJso.isNullObject() && resultJso.has("agent")) {
				JSONObject deviceExtJso = resultJso.getJSONObject("agent");
				port = deviceExtJso.getString("port");
				httpsport = deviceExtJso.getString("httpsPort");
				ipAddress = deviceExtJso.getString("ipAddress");
			}
			
			if (!resultJso.isNullObject() && resultJso.has("agent")) {
				
				JSONObject deviceExtJso = resultJso.getJSONObject("agent");
	
				if (!deviceExtJso.isNullObject() && deviceExtJso.has("rspSettings")) {

					JSONObject rspSetting = deviceExtJso.getJSONObject("rspSettings");

					// useFlag and clientName stay false and empty when the agent has no
					// rspSettings, which forces the direct-URL branch below.
					useFlag = rspSetting.getBoolean("useFlag");

					clientName = rspSetting.getString("clientName");
				}
			}

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		try {

			DBOperations idbRequest = new DBOperationsImpl();
			
			// Create query
			DBDocument condField = new DBDocument("$exists", Boolean.valueOf(false));
			DBDocument condFieldVersion = new DBDocument("version",condField);
			DBDocument condFieldMatch = new DBDocument("$match", condFieldVersion);
			DBDocument ipAddressCond = new DBDocument();

			DBDocument eqIPcond = new DBDocument("$eq", Arrays.asList(new Serializable[] {"$systemSettings.networkSetting.ipAddress.enablePublic", Boolean.valueOf(true)}));
			// Each $cond picks the public value when that setting's enablePublic is true and the
			// private value otherwise.
			ipAddressCond.append("if", eqIPcond)
					.append("then", "$systemSettings.networkSetting.ipAddress.publicIp")
					.append("else", "$systemSettings.networkSetting.ipAddress.privateIp");
			DBDocument httpPortcond = new DBDocument();
			DBDocument eqHttppcond = new DBDocument("$eq", Arrays.asList(new Serializable[] {"$systemSettings.networkSetting.httpPort.enablePublic", Boolean.valueOf(true)}));
			httpPortcond.append("if", eqHttppcond)
					.append("then", "$systemSettings.networkSetting.httpPort.publicPort")
					.append("else", "$systemSettings.networkSetting.httpPort.privatePort");

			DBDocument httpsPortcond = new DBDocument();
			DBDocument eqHttpscond = new DBDocument("$eq", Arrays.asList(new Serializable[] {"$systemSettings.networkSetting.httpsPort.enablePublic", Boolean.valueOf(true)}));
			httpsPortcond.append("if", eqHttpscond)
					.append("then", "$systemSettings.networkSetting.httpsPort.publicPort")
					.append("else", "$systemSettings.networkSetting.httpsPort.privatePort");

			DBDocument ipcondition = new DBDocument("$cond", ipAddressCond);
			DBDocument httpcondition = new DBDocument("$cond", httpPortcond);
			DBDocument httpscondition = new DBDocument("$cond", httpsPortcond);

			DBDocument projserverIpAddress = new DBDocument();
			// The chosen values are projected under rspSettings names, so the parsing below reads
			// serverIpAddress, port and httpsPort from one place whichever of public or private
			// was picked.
			projserverIpAddress.append("systemSettings.rspSettings.serverIpAddress", ipcondition)
					.append("systemSettings.rspSettings.port", httpcondition)
					.append("systemSettings.rspSettings.httpsPort", httpscondition).append("_id", 0);

			DBDocument projection = new DBDocument();
			projection.put("$project", projserverIpAddress);

			List<DBDocument> webPageUrl = new ArrayList<DBDocument>();

			webPageUrl.add(condFieldMatch);
			webPageUrl.add(projection);

			String httpsPort_Sys  ="";
			String serverIpAddress = "";

			List<DBDocument> resultList = idbRequest
					.readDatawithAggregate("iPAUSysSettingsCollection", webPageUrl);

			// Required result does not exist
			if (resultList.size() <= 0) {
				log.warn("The number of DB results is Zero.");
				throw new SrdmDataNotFoundException("","","The number ofDB results is Zero.");
			}

			log.debug("resultList.get(0):" + resultList.get(0));

			// Analyze Json
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));

			if (!resultJso.isNullObject() && resultJso.has("systemSettings")) {
				JSONObject systemSetting = resultJso.getJSONObject("systemSettings");
				if (!systemSetting.isNullObject() && systemSetting.has("rspSettings")) {
					
					JSONObject rspSetting = systemSetting.getJSONObject("rspSettings");

					httpsPort_Sys = rspSetting.getString("httpsPort"); 

					serverIpAddress = rspSetting.getString("serverIpAddress");
					
					port_Sys = rspSetting.getString("port");
				}
			}

			StringBuilder url = new StringBuilder("http://");

			// The scheme of the incoming request decides both the URL scheme and which port set,
			// HTTP or HTTPS, is used for the server and for the agent.
			String urlFromClient = request.getScheme();
			if (urlFromClient.contains("https")) {
				url = new StringBuilder("https://");
			}
			
			if(log.isDebugEnabled()){
				log.debug("!isConfiguredRsp():"+(!isConfiguredRsp(url, serverIpAddress, httpsPort_Sys)));
				log.debug("!useFlag():"+(!useFlag));
				log.debug("(!isConfiguredRsp() || !useFlag):"+(!isConfiguredRsp(url, serverIpAddress, httpsPort_Sys) || !useFlag));
				log.debug("httpsPort_Sys:"+httpsPort_Sys);
				log.debug("serverIpAddress:"+serverIpAddress);
			}

			// The double negation means the relay form is built only when isConfiguredRsp is true
			// and useFlag is true.
			if (!(!isConfiguredRsp(url, serverIpAddress, httpsPort_Sys) || !useFlag)) {

				String srdmServerPortNumber = null;
				if (url.toString().contains("https")) {
					srdmServerPortNumber = httpsPort_Sys;
				} else {
					srdmServerPortNumber = port_Sys;
				}

				String agentPortNumber = null;
				if (url.toString().contains("https://")) {
					agentPortNumber = httpsport;
				} else {
					agentPortNumber = port;
				}

				url.append(serverIpAddress).append(":").append(srdmServerPortNumber).append("/VNCRSP/")
						.append(clientName).append("/").append(ipAddress).append(":").append(agentPortNumber)
						.append("/VNCConverter/").append(ipAddress_Base).append(":5900/").append("?locale=")
						.append("en").append("&modelName=").append(modelName_Base).append("&ipAddress=")
						.append(ipAddress_Base);

				mfpWebPageURL = url.toString();
			} else {

				String portNumber = null;
				if (url.toString().contains("https://")) {
					portNumber = httpsport;
				} else {
					portNumber = port;
				}

				StringBuilder ropURL = new StringBuilder();
				ropURL.append(url).append(ipAddress + ":").append(portNumber + "/").append("VNCConverter/")
						.append(ipAddress_Base).append(":5900/").append("?locale=").append("en").append("&modelName=")
						.append(modelName_Base).append("&ipAddress=").append(ipAddress_Base);

				mfpWebPageURL = ropURL.toString();
			}

		} catch (MongoDBQueryException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		GetRopUrlResBean resBean = new GetRopUrlResBean();
		resBean.setUrl(mfpWebPageURL);

		return resBean;
	}

	/**
	 * Reports whether the relay has enough settings for the chosen scheme. A blank or null server
	 * address always fails. A blank HTTPS port fails only for https URLs. A blank HTTP port is not
	 * checked here.
	 */
	private boolean isConfiguredRsp(StringBuilder url, String serverIpAddress, String httpsPort_Sys) {
		if (serverIpAddress == null || serverIpAddress.trim().length() == 0) {
			return false;
		}
		if (url.toString().contains("https://") && (httpsPort_Sys == null || httpsPort_Sys.trim().length() == 0)) {
			return false;
		}
		return true;
	}
}
