/*
 * Builds the JSON text for one agent. It first checks that the session's login group is among the
 * groups upstream of the agent's groups. It then reads the agent's projected fields from the agent
 * collection, flattens each record, and splices the records into the encoded response bean as an
 * agentList array. The check runs through GroupDBService and the read through DBOperationsImpl.
 * The result is a string because the agentList array is appended as text to the encoded bean.
 */
package srdm.cloud.agentManager.domain.service.agent;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.GetAgentReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetAgentServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetAgentServiceImpl.class);

	public String getAgent( GetAgentReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException{
		GetAgentResBean resBean = new GetAgentResBean();

		try {
			// step 1.

			// get loginGroupId
			//###DB### Get loginGroupId from Session Information
			SessionService sessionService = new SessionService();
			GroupDBService groupDBService = new GroupDBService();

			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			StringBuffer sbAgentIds = new StringBuffer();
			List<Long> agentIdList =new ArrayList<Long>();

			Long agentId = reqBean.getAgentId();
			sbAgentIds.append(agentId);
			agentIdList.add(agentId);

			//###DB### get path from agent to TopGroup
			List<Long> tmpList = groupDBService.getAgentGroupIdsFromAgentId(agentId);
			// An agent with no groups is reported as not found rather than as an access error.
			if(tmpList.size() == 0) {
				throw(new SrdmDataNotFoundException("agentId", "" + agentId, "Not Found."));
			}
			List<Long> upperGroupIds = groupDBService.getUpStreamGroupIds(tmpList);

			// step 2.

			// check upper group

			if(!upperGroupIds.contains(loginGroupId)) {
				throw(new SrdmGeneralException("E0050", "", "", ""));
			}

			// step 3.


			// Get getAgentList

			List<DBDocument> condList = new ArrayList<DBDocument>();
			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument agentIdCondition = new DBDocument();
			// The $in filter holds only the one requested agent id, so only records of that agent
			// match.
			agentIdCondition.put("agent.agentId", new DBDocument("$in", agentIdList));
			DBDocument searchField = new DBDocument();
			condList.add(agentIdCondition);
			searchField.put("$and", agentIdList);

			DBDocument projection = new DBDocument()
					.append("_id", 0)
					.append("agent.createTimestamp", 1)
					.append("agent.updateTimestamp", 1)
					.append("agent.agentName", 1)
					.append("agent.macAddress", 1)
					.append("agent.ipAddress", 1)
					.append("agent.agentVersion", 1)
					.append("agent.agentStatus", 1)
					.append("agent.agentRunningInfo.agentRunningStatus", 1)
					.append("agent.agentRunningInfo.agentRunningStatusTimestamp", 1)
					.append("agent.agentId", 1)
					.append("agent.rspSettings.useFlag", 1); 

			List<String> sResultList = dbRequest.readFromDB("iPAUAgentCollection",0,0, agentIdCondition,projection,new DBDocument());

			// 結果をjsonへ変換
			List<String> resultList = new ArrayList<String>();
			for( String result : sResultList) {
				JSONObject retjson = JSONObject.fromObject(result);
				JSONObject agentJson = new JSONObject();
				// Fields of agentRunningInfo are copied up beside the other agent fields, and the
				// nested object is also kept. For example, {agent:{agentId:5,
				// agentRunningInfo:{agentRunningStatus:s}}} becomes {agent:{agentId:5,
				// agentRunningInfo:{...}, agentRunningStatus:s}}.
				agentJson.putAll(retjson.getJSONObject("agent"));
				agentJson.putAll(retjson.getJSONObject("agent").getJSONObject("agentRunningInfo"));

				JSONObject agentData = new JSONObject();
				agentData.put("agent", agentJson);
				resultList.add(agentData.toString());
			}
			sResultList.clear();
			sResultList = resultList;

			String retData = RestUtil.encodeJson(resBean);
			// get agentList
			int index = 0;
			// The encoded bean is cut before its last closing brace, together with the one
			// character just ahead of it, so the object can be reopened and extended.
			index = StringUtils.lastIndexOf(retData, "}");
			if(index!=-1) {
				retData = retData.substring(0, index-1);
			}
			retData = retData + ",\n\t\"agentList\":[";
			StringBuilder buf = new StringBuilder();
			index=0;
			for( String tmp : sResultList) {
				// A comma goes before every record except the first, so an empty or one-entry
				// array gets no stray separator.
				if( index != 0 ) buf.append(",");
				buf.append("\n\t\t");
				buf.append(tmp);
				index++;
			}
			retData = retData + buf.toString();

			retData = retData + "\n\t]";

			retData = retData + "\n}";
			return retData;
		}catch(IPauDBErrorException e){
			log.warn("DB ERROR", e);
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}
	}

}
