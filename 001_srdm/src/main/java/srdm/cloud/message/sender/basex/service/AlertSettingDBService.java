/*
 * Looks up one group's alert setting record in the document database, lifts its alert setting list
 * out of the nested organization info, tags it with the group id and returns it converted to XML.
 * The constructor opens the XMLUtil field before any query runs.
 */
package srdm.cloud.message.sender.basex.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.util.XMLUtil;
import srdm.cloud.message.sender.rest.XmlUtil;
import srdm.common.exception.SrdmDataAccessException;

public class AlertSettingDBService {

	private static Logger log = Logger.getLogger(AlertSettingDBService.class);

	XMLUtil settingFile = new XMLUtil();

	public AlertSettingDBService() {
		settingFile.open();
	}

	public String getSettingType(String groupId) throws SrdmDataAccessException {

		String sResult = "";
		JSONObject alertSettingList = new JSONObject();

		try {

			// Matches records whose g_groupId equals the argument and whose
			// g_tcoAlertsettingCondition is not null; only the first match is used below.
			List<String> res = DBQuery.fetch("alertAddinGroupWhere").where(
					DBPropertyEntity.withName("g_tcoAlertsettingCondition").isEqualTo(new DBDocument("$ne", null))
							.and(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId))).skip(0).limit(0)
					.getAsList();

			if (res != null && !res.isEmpty()) {
				sResult = res.get(0);

				JSONObject responseObj = JSONObject.fromObject(sResult);
				JSONObject alertSettingListsResult = responseObj.getJSONObject("organizationInfo").getJSONObject(
						"tcoAlertSettingList");
				// For {organizationInfo:{groupInfo:{groupId:g1},tcoAlertSettingList:{...}}} the
				// output is {alertSettingList:{...,groupId:g1}}; a missing key throws and is
				// rethrown as SrdmDataAccessException.
				alertSettingListsResult.put(
						"groupId",
						responseObj.getJSONObject("organizationInfo").getJSONObject("groupInfo").getString("groupId"));
				alertSettingList.put("alertSettingList", alertSettingListsResult);
				sResult = alertSettingList.toString();
				log.debug("[GroupDBService][DB]getResult( " + sResult + " )");
			}
		} catch (Exception e) {
			log.error("DB ERROR: getSettingType(): " + e);
			throw new SrdmDataAccessException("DB ERROR" + e);
		}

		return XmlUtil.JSONtoXml(sResult);
	}

}
