/*
 * Returns the e-mail alert settings of one managed group as a response bean. It first checks the
 * requested group id against the login group of the session and rejects with E0050 when
 * GroupDBService reports a match, then reads iPAUGroupCollection projected down to the alert
 * settings. Each entry of organizationInfo.alertSettingList.e is copied field by field into a new
 * AlertSetting appended to the bean's list; only IPauDBErrorException is translated, into E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetMailAlertListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetMailAlertListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * メールアラート一覧取得Action
 */
@Service
public class GetMailAlertListServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetMailAlertListServiceImpl.class);

    public GetMailAlertListResBean getMailAlertList(GetMailAlertListReqBean reqBean)
            throws SrdmGeneralException {
        GetMailAlertListResBean resBean = new GetMailAlertListResBean();

        // Calling toString here means a null group id throws NullPointerException before any
        // lookup.
        String groupId = reqBean.getGroupId().toString();
        try {
            // check the logged in groupID follows the tree path from the groupId
            SessionService sessionService = new SessionService();
            // The session's login group and the requested group are handed to GroupDBService; a
            // true result rejects the request with E0050, naming the groupId field and its value.
            Long lCheckGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            String checkgroupId = reqBean.getGroupId().toString();

            GroupDBService gdb = new GroupDBService();
            if (gdb.containsUpperSpecifiedGroupId(lCheckGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }

            // create query
            DBDocument searchField = new DBDocument("group.groupId", groupId)
                    .append("group.attribute", "managed");
            // Excludes _id and keeps only alertSetting inside each e element, which is the only
            // path the parsing below reads.
            DBDocument projectionFields = new DBDocument("_id", 0)
                    .append("organizationInfo.alertSettingList.e.alertSetting", 1);
            DBDocument sortFields = new DBDocument();
            DBOperations req = new DBOperationsImpl();
            List<String> respXmlList = req.readFromDB("iPAUGroupCollection", 0, 0, searchField,
                    projectionFields, sortFields);
            // Only the first matching document is used; with no match the bean's alert list stays
            // as constructed.
            if (respXmlList.size() > 0) {
                JSONObject organizationInfo;
                JSONObject jOrgInfo, jOrgInfoTag;
                JSONArray jOrganizeInfoList;
                // Found email alerts list
                String response = respXmlList.get(0);
                organizationInfo = JSONObject.fromObject(response);
                // Narrows to the alertSettingList object; when it is empty the loop is skipped
                // entirely.
                organizationInfo = organizationInfo.getJSONObject("organizationInfo")
                        .getJSONObject("alertSettingList");
                if (!organizationInfo.isEmpty()) {
                    jOrganizeInfoList = organizationInfo.getJSONArray("e");
                    int lenInfoList = jOrganizeInfoList.size();
                    for (int iOrgInfo = 0; iOrgInfo < lenInfoList; iOrgInfo++) {
                        GetMailAlertListResBean.AlertSetting tmp = new GetMailAlertListResBean.AlertSetting();
                        // The nested e-mail setting must exist before the address setters below
                        // are called on it.
                        tmp.setEmailAlertSetting(new GetMailAlertListResBean.AlertSetting.EmailAlertSetting());
                        jOrgInfoTag = jOrganizeInfoList.getJSONObject(iOrgInfo);
                        jOrgInfo = jOrgInfoTag.getJSONObject("alertSetting");
                        tmp.setEmailAlertId(jOrgInfo.getString("emailAlertId"));
                        tmp.getEmailAlertSetting().setToAddress(
                                jOrgInfo.getJSONObject("emailAlertSetting").getString("toAddress"));
                        tmp.getEmailAlertSetting().setCcAddress(
                                jOrgInfo.getJSONObject("emailAlertSetting").getString("ccAddress"));
                        tmp.getEmailAlertSetting().setBccAddress(
                                jOrgInfo.getJSONObject("emailAlertSetting").getString("bccAddress"));
                        // The value is read as a string and then parsed, so a non-numeric value
                        // throws NumberFormatException, which this method does not catch.
                        tmp.setDefaultStatusCondition(Long.valueOf(jOrgInfo.getString("defaultStatusCondition")));
                        tmp.setStatusCondition(jOrgInfo.getString("statusCondition"));
                        tmp.setLanguage(jOrgInfo.getString("language"));
                        // Stored key names differ from the bean's: dayTimeFormat feeds
                        // DateTimeFormat and timeZone feeds TimeZoneId.
                        tmp.setDateTimeFormat(jOrgInfo.getString("dayTimeFormat"));
                        tmp.setTimeZoneId(jOrgInfo.getString("timeZone"));
                        resBean.getAlertSettingList().add(tmp);
                    }
                }
            }
        } catch (IPauDBErrorException e) {
            // SrdmGeneralException from the login check passes through untouched, since only the
            // database exception is caught here.
            log.error("DB Error", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }
}
