/*
 * Builds the JSON for one group: its records are fetched from referenceGroupInfo by g_groupId,
 * condensed into one object with a summary, an optional reference target and optional agent
 * details, and appended as a resultData array to the encoded response bean. makeGroupSummaryInfo
 * walks the records, asking GroupDBService for each summary and getAgentInformation for agent
 * data. Per-record lookup failures are logged and the record skipped, while a failed fetch or
 * build becomes E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetGroupInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupInfoResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループ情報取得処理を行う.
 *
 */
@Service
public class GetGroupInfoServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetGroupInfoServiceImpl.class);

	/**
	 * グループ情報取得処理
	 * @param reqBean GetGroupInfoReqBean リクエストパラメータ
	 * @return JSON形式のオブジェクト
	 * @throws SrdmGeneralException 共通例外
	 */
	public String getGroupInfo(GetGroupInfoReqBean reqBean) throws SrdmGeneralException {
		GetGroupInfoResBean resBean = new GetGroupInfoResBean();
		String retData = "";

		try {
			List<String> sResultList = new ArrayList<String>();
			try {

				List<String> resultList = null;
				Long groupId = reqBean.getGroupId();

				// The numeric group id is compared as a string against g_groupId.
				resultList = DBQuery.fetch("referenceGroupInfo")
									.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId)))
									.getAsList();
				// A non-empty record list always yields exactly one resultData element, which is
				// just {} when every record is skipped.
				if (resultList != null && resultList.size() > 0) {
					JSONObject groupInfoObj = makeGroupSummaryInfo(resultList);
					sResultList.add(groupInfoObj.toString());
				}
			} catch (Exception e) {
				log.error("Fluent API Read error during referenceGroupInfo request", e);
				throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
			}

			retData = RestUtil.encodeJson(resBean);
			int index = 0;
			index = StringUtils.lastIndexOf(retData,"}");
			// Drop the bean's last closing brace and the character before it so resultData can be
			// appended.
			if (index != -1) {
				retData = retData.substring(0, index-1);
			}

			retData = retData + ",\n\t\"resultData\":[";
			if (sResultList.size() > 0) {
				StringBuilder buf = new StringBuilder();
				index = 0;
				for (String tmp : sResultList) {
					if (index != 0) {
						buf.append(",");
					}
					buf.append("\n\t\t");
					buf.append(tmp);
					index++;
				}
				retData = retData + buf.toString();
			} else {
				// No record is only logged; the response still returns with an empty resultData
				// array.
				log.error("The number of DB results is zero. groupId=" + reqBean.getGroupId());
			}
			retData = retData + "\n\t]";

			retData = retData +
							"\n}";
		} catch (SrdmGeneralException e) {
			throw e;
		} catch (Exception e) {
			log.error("Exception", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		return retData;
	}

	/**
	 * グループの概要情報を作成する
	 * @param sResultList DB全件から取得されたデータ
	 * @return JSONObject グループの概要情報
	 */
	 private JSONObject makeGroupSummaryInfo(List<String> sResultList) {
		// Every qualifying record writes the same "group" key, so if several qualify the last one
		// processed is returned; with none, the object stays empty.
		JSONObject groupInfoObj = new JSONObject();

		for (String jsonStr : sResultList) {
			// 保存しているグループ情報をJSONObjectに変換する
			JSONObject jresult = JSONObject.fromObject(jsonStr);
			JSONObject srcGroupObj = jresult.getJSONObject("group");

			if (srcGroupObj.isNullObject() || !srcGroupObj.has("groupId")) {
				continue;	// groupId属性がないものは対象外
			}
			String strGroupId = srcGroupObj.getString("groupId");

			JSONObject groupObj = new JSONObject();
			groupObj.put("groupId", strGroupId);
			groupObj.put("groupName", srcGroupObj.optString("groupName", ""));

			// A non-numeric groupId throws NumberFormatException, which leaves this method and
			// becomes E0001 in the caller.
			Long groupId = Long.parseLong(strGroupId);
			String groupType = srcGroupObj.getString("groupType");
			// サマリ情報取得
			try {
				GroupDBService gdb = new GroupDBService();
				JSONObject summaryInfoObj = gdb.getSummaryInformation(groupId, groupType);
				// A missing summary or a database error drops the whole record, so a group is
				// never returned without summaryInfo.
				if (summaryInfoObj == null) {
					log.error("makeGroupSummaryInfo: calcSummaryInformation() error. groupId=" + groupId);
					continue;
				}
				groupObj.put("summaryInfo", summaryInfoObj);
			} catch (IPauDBErrorException e) {
				log.error("makeGroupSummaryInfo: calcSummaryInformation() error. groupId=" + groupId, e);
				continue;
			}

			// 参照先グループがある場合は、参照先情報を設定
			if ("reference".equals(groupType)) {
				JSONObject orgInfoObj = jresult.getJSONObject("organizationInfo");
				if (!orgInfoObj.isNullObject()) {
					// 参照先情報は組織情報の編集情報の下にある
					JSONObject editableInfoObj = orgInfoObj.getJSONObject("editableInfo");
					if (!editableInfoObj.isNullObject()) {
						JSONObject referenceGrpObj = editableInfoObj.getJSONObject("referenceGroupInfo");
						if (!referenceGrpObj.isNullObject()) {
							JSONObject refGroupObj = new JSONObject();
							refGroupObj.put("URL", referenceGrpObj.optString("URL", ""));
							refGroupObj.put("domainId", referenceGrpObj.optString("domainId", ""));
							groupObj.put("referenceGroupInfo", refGroupObj);
						}
					}
				}
			}

			// エージェント情報を設定
			if (srcGroupObj.has("agentId")) {
				String agentId = srcGroupObj.getString("agentId");
				// An empty agentId adds no agent entry.
				if (!StringUtils.isEmpty(agentId)) {
					JSONObject agentData = getAgentInformation(agentId);
					groupObj.put("agent", agentData);
				}
			}

			groupInfoObj.put("group", groupObj);

		}
		return groupInfoObj;
	}

	/**
	 * エージェント情報を返す.
	 * agentIdからエージェント情報を持ったJSONObjectを作る
	 * @param strAgentId エージェントID
	 * @return JSONObject エージェント情報
	 */
	private JSONObject getAgentInformation(String strAgentId) {
		JSONObject agentInfoObj = new JSONObject();

		try {
			// agentId is put before the lookup, so a failed lookup still returns {"agentId": n},
			// while a non-numeric id returns an empty object; all exceptions are logged at info
			// level and swallowed.
			Long agentId = Long.valueOf(strAgentId);
			agentInfoObj.put("agentId", agentId);

			List<String> resultList = null;

			resultList = DBQuery.fetch("agentInformation")
								.where(DBPropertyEntity.withName("agentId").isEqualTo(agentId))
								.getAsList();
			// Only the first matching agent record is used.
			if (resultList.size() > 0) {
				JSONObject jsonObj = JSONObject.fromObject(resultList.get(0));
				if (!jsonObj.isNullObject() && !jsonObj.isEmpty()) {
					if (jsonObj.has("agent")) {
						JSONObject agentObj = jsonObj.getJSONObject("agent");
						List<String> tagNameList = Arrays.asList("agentName",
								"macAddress",
								"ipAddress",
								"agentVersion",
								"agentStatus");
						for (String tagName : tagNameList) {
							// Each listed field is copied, with an empty string when absent.
							agentInfoObj.put(tagName, agentObj.optString(tagName, ""));
						}
						// 上記以外のカラムが必要になった場合にはコード追加
						Long updateTimestamp = agentObj.optLong("updateTimestamp", 0L);
						agentInfoObj.put("updateTimestamp", updateTimestamp);

						// Running status and its timestamp default to "" and 0 when
						// agentRunningInfo is missing, so both keys are present whenever an agent
						// record was found.
						String agentRunningStatus = "";
						Long agentRunningStatusTimestamp = (long) 0;
						if (agentObj.has("agentRunningInfo")) {
							JSONObject agentRunningInfoObj = agentObj.getJSONObject("agentRunningInfo");
							agentRunningStatus = agentRunningInfoObj.optString("agentRunningStatus", "");
							agentRunningStatusTimestamp = agentRunningInfoObj.optLong("agentRunningStatusTimestamp", 0L);
						}
						agentInfoObj.put("agentRunningStatus", agentRunningStatus);
						agentInfoObj.put("agentRunningStatusTimestamp", agentRunningStatusTimestamp);
					}
				}
			}
		} catch (Exception e) {
			log.info("Exception in getAgentInformation()", e);
		}
		return agentInfoObj;
	}
}
