/*
 * Replaces the e-mail alert setting list of a managed group. Each request item is copied, field by
 * field, into a nested DBDocument. The whole list is written with a single $set on
 * organizationInfo.alertSettingList.e in iPAUGroupCollection, matched by group id and the managed
 * attribute. A negative update result becomes IPauDBErrorException, which is logged, recorded in
 * the error log and reported as E0001; success writes an operation log entry.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetMailAlertListReqBean;
import srdm.cloud.agentManager.app.bean.group.SetMailAlertListResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetMailAlertListServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(SetMailAlertListServiceImpl.class);

	/**
	 * SetMailAlertList
	 *
	 * @param reqBean A requested parameters.
	 * @return A response information.
	 * @throws SrdmGeneralException If an exception occurs
	 */
	public SetMailAlertListResBean setMailAlertList(SetMailAlertListReqBean reqBean)
			throws SrdmGeneralException {

		// Response
		SetMailAlertListResBean resBean = new SetMailAlertListResBean();
		// The group id is kept as text because the DB condition matches group.groupId with this
		// string; it is parsed back to a number only for the error log.
		String groupId = reqBean.getGroupId().toString();

		try {
			Long lCheckGroupId = new SessionService().getLoginGroupId(reqBean.getSessionId());

			String checkgroupId = reqBean.getGroupId().toString();
			// A true result refuses the request with E0050, naming the groupId field and its
			// value, before anything is built or written.
			if (new GroupDBService().containsUpperSpecifiedGroupId(lCheckGroupId.toString(), checkgroupId)) {
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId,
						"Bad LoginID");
			}

			List<DBDocument> mailAlertList = new ArrayList<DBDocument>();
			// Each item becomes a document of the form alertSetting: {...}; the $set replaces the
			// stored list as a whole, so an empty request list stores an empty list.
			for (SetMailAlertListReqBean.AlertSetting item : reqBean.getAlertSettingList()) {
				DBDocument setting = new DBDocument();
				setting.put("emailAlertId", item.getEmailAlertId());
				SetMailAlertListReqBean.AlertSetting.EmailAlertSetting emailAlertSetting = item.getEmailAlertSetting();
				DBDocument emailAlertSettingObj = new DBDocument();
				emailAlertSettingObj.put("toAddress", emailAlertSetting.getToAddress());
				emailAlertSettingObj.put("ccAddress", emailAlertSetting.getCcAddress());
				emailAlertSettingObj.put("bccAddress", emailAlertSetting.getBccAddress());
				setting.put("emailAlertSetting", emailAlertSettingObj);
				setting.put("language", item.getLanguage());
				// Some stored keys differ from the getters: timeZoneId is stored as timeZone, and
				// dateTimeFormat as dayTimeFormat.
				setting.put("timeZone", item.getTimeZoneId());
				setting.put("dayTimeFormat", item.getDateTimeFormat());
				// defaultStatusCondition is stored as decimal text, so 3 becomes "3", while
				// statusCondition is stored as the request gives it.
				setting.put("defaultStatusCondition",
						Long.toString(item.getDefaultStatusCondition()));
				setting.put("statusCondition", item.getStatusCondition());
				DBDocument alertSetting = new DBDocument();
				alertSetting.put("alertSetting", setting);
				mailAlertList.add(alertSetting);
			}

			/* ================================================ */
			/* set config information */
			/* ================================================ */
			// condition
			DBDocument conditionField = new DBDocument("group.groupId", groupId).append(
					"group.attribute", "managed");

			// iPAUGroupCollection
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append("organizationInfo.alertSettingList.e", mailAlertList);

			DBOperations req = new DBOperationsImpl();
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put("iPAUGroupCollection", setQueryObj);
			// Only a negative return counts as failure; zero or more goes on to the operation log.
			int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
			log.debug("setMailAlertListAction : updateRes= [" + updateRes + "]");

			// DB UPDATE ERROR
			if (updateRes < 0) {
				// Throwing here sends the failure through the same catch as other DB errors, so it
				// gets the error log entry and E0001.
				throw new IPauDBErrorException("ERROR setMailAlertList()");
			}
			OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "setMailAlertList",
					groupId, "normal", "-", "-", false, "");
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e);
			try {
				// If the parse fails, only the error log entry is skipped; E0001 is still thrown
				// afterwards.
				WriteErrorLog writeErrorLog = new WriteErrorLog(reqBean.getSessionId(), "setMailAlertList", Long.parseLong(groupId),
						"-", "-", e);
				writeErrorLog.write();
			} catch (NumberFormatException e1) {
				log.error("groupId=" + groupId, e1);
			}
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
					StringUtils.EMPTY, "DB ERROR");
		}
		return resBean;
	}

}
