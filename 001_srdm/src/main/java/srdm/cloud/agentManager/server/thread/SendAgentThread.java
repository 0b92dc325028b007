/*
 * Sends one request body to the agent behind each group id that getChildGroups returns for
 * groupId, and reports the reply through SendAgentThreadUtil. For each of those ids, run looks up
 * the agent id, its ipAddress and port, and the managed agent record. It then posts requestData to
 * ip:port plus urlPath via RestComUtil. Only the last response is kept; it is stored with
 * setResult and then flagged with complete under reqId.
 */
package srdm.cloud.agentManager.server.thread;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.service.AgentDBService;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.SMSUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.system.MaintenanceStatus;

public class SendAgentThread implements Runnable {
	private Logger log = Logger.getLogger(SendAgentThread.class);
	String urlPath;
	String requestData;
	Long reqId;
	long groupId;
	GroupDBService gdb = new GroupDBService();
	DeviceDBService ddbs = new DeviceDBService();

	/**
	*@param requestId requestId
	*@param URLPath URLPath
	*@param reqData reqData リクエストデータ
	 *@param lGroupId lGroupId
	*/
	public SendAgentThread(long requestId, String URLPath, String reqData, long lGroupId) {
		this.urlPath = URLPath;
		this.reqId = requestId;
		this.requestData = reqData;
		this.groupId = lGroupId;
	}

	@Override
	public void run() {
		// In maintenance mode it returns before setResult and complete, so nothing is reported for
		// reqId.
		if( MaintenanceStatus.isInMaintenance() ){
			log.error("SendAgentThread#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() );
			return;
		}

		log.info("[SendAgentThread]Start(G:" + groupId + ")");
		log.debug("run(): threadId=" + Thread.currentThread().getId());

		XMLUtil xmlUtil = new XMLUtil();
		xmlUtil.open();

		// Stays empty when there are no child groups or a DB error occurs before the first send;
		// each send overwrites it, so with three groups only the third reply is reported.
		String responseData = "";

		GroupDBService gdbs = new GroupDBService();

		try {
			List<String> agentGroupIdList = gdb.getChildGroups(Long.toString(groupId));

			for (String sAgentGroupId : agentGroupIdList) {
				Long agentId = gdbs.getAgentId(Long.parseLong(sAgentGroupId));
				AgentDBService adb = new AgentDBService();
				String agentJson = adb.getAgentItem(agentId, "ipAddress/text()");
				SMSUtil sm = new SMSUtil();
				sm.setJSONString(agentJson);
				String ipAddress = sm.get("agent/ipAddress");
				String port = sm.get("agent/port");

				String sGetResult = adb.getAgent(agentId, Long.parseLong(sAgentGroupId), "managed");
				JSONObject jsonAgent = JSONObject.fromObject(sGetResult);

				RestComUtil rcu = new RestComUtil();
				// Timeouts in milliseconds: 60 s to connect and 180 s to read.
				int iConnectionTimeOut = 60000;
				int iReadTimeOut = 180000;

				String urlString;
				urlString = ipAddress + ":" + port + urlPath;

				responseData = rcu.send("", urlString, requestData, iConnectionTimeOut, iReadTimeOut, jsonAgent);
			}

		} catch (IPauDBErrorException e) {
			// A DB error ends the loop at the failing group, but the response gathered so far is
			// still stored and the request still marked complete.
			log.error("DB ERROR: " + e);
		}

		SendAgentThreadUtil rt = new SendAgentThreadUtil();

		// Stores the result before marking completion, so a poller that sees the request as
		// complete reads its result.
		rt.setResult(reqId, responseData);
		rt.complete(reqId);

		log.info("[SendAgentThread]SendAgentThread(G:" + groupId + ") End");
	}
}
