/*
 * Reads, and when execKind is 2 first updates, a group's security audit log settings. These are
 * the high/middle/low audit levels, whether logs go to a storage server, and the syslog
 * destination with its address, SSL flag and port. After the settings are saved through the
 * repository, the same request also sets the matching syslog port number in the group's security
 * port list in iPAUGroupCollection with a direct MongoDB update. Group checks run before any
 * write, and the stored settings are read back for the response afterwards.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityAuditLogSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityAuditLogSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.SecurityAuditLogSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityAuditLogSettings;
import srdm.cloud.tcoManager.domain.repository.db.SecurityAuditLogRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SecurityAuditLogServiceImpl extends BaseService {

    private static final org.apache.log4j.Logger log = Logger.getLogger(SecurityAuditLogServiceImpl.class);

    @Autowired
    LogServiceImpl logService;

    @Autowired
    SecurityAuditLogRepository securityAuditLogRepository;

    /**
     * Returns the stored audit log settings for the requested group; with execKind 2 the request
     * is saved first, and any execKind other than 1 ends with a Succeeded operation entry.
     */
    public HandleSecurityAuditLogSettingResBean getSecurityAuditLogSettings(HandleSecurityAuditLogSettingReqBean reqBean)
            throws SrdmBaseException {
        String sessionId = reqBean.getSessionId();
        HandleSecurityAuditLogSettingResBean resBean = new HandleSecurityAuditLogSettingResBean();
        Long groupId = reqBean.getGroupId();
        long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        //ログインしているグループIDと指定しているグループIDの権限が合わなければ、例外
        String checkgroupId = groupId.toString();
        // A true privilege check result rejects the request with E0050 before any database access.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        try {
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error("DB ERROR: securityAuditLogSetting(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Security AuditLog Setting", "Fault", "",
                    sessionId);
            throw e;
        }
        int execKind = reqBean.getExecKind();
        if (2 == execKind) {
            UpdateSecurityAuditLogSettings updateSecurityAuditLogSettings = new UpdateSecurityAuditLogSettings();
            // 既存のグループと一致すること
            updateSecurityAuditLogSettings.setGroupId(checkgroupId);
            // Audit levels are stored as strings here and parsed back with Integer.parseInt on the
            // read path, so they must stay numeric.
            updateSecurityAuditLogSettings.setHigh(String.valueOf(reqBean.getAuditLogHigh()));
            updateSecurityAuditLogSettings.setLow(String.valueOf(reqBean.getAuditLogLow()));
            updateSecurityAuditLogSettings.setMiddle(String.valueOf(reqBean.getAuditLogMiddle()));
            updateSecurityAuditLogSettings.setStorageServer(reqBean.getStorageServer());
            // Server fields are copied only when storage server is off and sending is on; with SSL
            // only sslPort is copied, otherwise only port. With storage server on and sending off,
            // only the false send flag is copied. When both flags are on or both are off, only the
            // storage server flag is set and the server fields stay unset.
            if (!reqBean.getStorageServer() && reqBean.getServerSend()) {
                updateSecurityAuditLogSettings.setServerSend(reqBean.getServerSend());
                updateSecurityAuditLogSettings.setServerAddress(reqBean.getServerAddress());
                updateSecurityAuditLogSettings.setSsl(reqBean.getSsl());
                if (reqBean.getSsl()) {
                    updateSecurityAuditLogSettings.setSslPort(reqBean.getSslPort());
                } else {
                    updateSecurityAuditLogSettings.setPort(reqBean.getPort());
                }
            } else if (reqBean.getStorageServer() && !reqBean.getServerSend()) {
                updateSecurityAuditLogSettings.setServerSend(reqBean.getServerSend());
            }

            try {
                boolean updateFlag = securityAuditLogRepository.setSecurityAuditLogSettings(updateSecurityAuditLogSettings);
                // A false result logs a Fault without throwing, so the port update below still
                // runs.
                if (updateFlag) {
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
                } else {
                    logService.addOperationLog(updateSecurityAuditLogSettings.getGroupId(), "Error", "Change Security Settings",
                            "Security AuditLog Setting", "Fault", "", sessionId);
                }

            } catch (SrdmDataAccessException e) {
                logService.addOperationLog(updateSecurityAuditLogSettings.getGroupId(), "Error", "Change Security Settings",
                        "Security AuditLog Setting", "Fault", "", sessionId);
                throw e;
            }

            // Update the syslog port number in the managed group's security port settings
            String portNumber = String.valueOf(reqBean.getPort());
            // The port update uses the request's SSL flag and ports whichever storage and send
            // branch was taken above. Example: ssl true with sslPort 1234 gives protocol
            // syslog-SSL and portNumber "1234"; ssl false with port 1234 gives protocol syslog and
            // portNumber "1234".
            String protocolName = "syslog";
            if (reqBean.getSsl()) {
                protocolName = "syslog-SSL";
                portNumber = String.valueOf(reqBean.getSslPort());
            }
            // The group id is matched as a string, and only documents whose group attribute is
            // managed qualify.
            DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
            DBDocument eleMatchItems = new DBDocument();
            // $elemMatch requires serverClientKind "2" and the protocol name to hold on the same
            // array element, not on two different ones.
            eleMatchItems.put("securityPortSettings.serverClientKind", String.valueOf(2));
            eleMatchItems.put("securityPortSettings.protocolName", protocolName);
            DBDocument eleMatchObj = new DBDocument();
            eleMatchObj.put("$elemMatch", eleMatchItems);
            DBDocument serverAndProtocolCondition = new DBDocument("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e",
                    eleMatchObj);
            List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
            searchConditionList.add(groupIdCondition);
            searchConditionList.add(attributeCondition);
            searchConditionList.add(serverAndProtocolCondition);
            DBDocument searchConditonObject = new DBDocument("$and", searchConditionList);
            DBDocument updateFields = new DBDocument();
            // The positional $ operator sets portNumber only on the first array element matched by
            // the $elemMatch condition; if no element matches, the query selects no document.
            updateFields.append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.portNumber",
                    portNumber);
            DBDocument updateFieldObj = new DBDocument("$set", updateFields);
            // The update is keyed by collection name, so this map targets iPAUGroupCollection
            // only.
            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            collectionMap.put("iPAUGroupCollection", updateFieldObj);
            DBOperations dbRequest = new DBOperationsImpl();
            try {
                StrUtil.trace(1);
                dbRequest.updateDB(searchConditonObject, collectionMap, false, false);
                // The group's timestamp is updated again after the port change, this time with the
                // numeric group id.
                DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
            } catch (MongoException e) {
                StrUtil.trace(2);
                // A MongoException is logged with its detail and recorded as a Port Server Fault,
                // then replaced by a generic SrdmDataAccessException carrying only DB Error.
                log.error("DB ERROR: securityPortServer(): update: " + e);
                logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Port Server", "Fault", "",
                        sessionId);
                throw new SrdmDataAccessException("", "", "DB Error");
            }
        }
        SecurityAuditLogSettings auditLogSettings = securityAuditLogRepository.getSecurityAuditLogSettings(checkgroupId);
        // Integer.parseInt throws NumberFormatException if a stored level is not a decimal integer
        // string.
        resBean.setAuditLogHigh(Integer.parseInt(auditLogSettings.getAuditLogHigh()));
        resBean.setAuditLogMiddle(Integer.parseInt(auditLogSettings.getAuditLogMiddle()));
        resBean.setAuditLogLow(Integer.parseInt(auditLogSettings.getAuditLogLow()));
        resBean.setGroupId(groupId);
        resBean.setStorageServer(auditLogSettings.isStorageServer());
        resBean.setServerSend(auditLogSettings.isServerSend());
        resBean.setServerAddress(auditLogSettings.getServerAddress());
        resBean.setSsl(auditLogSettings.isSsl());
        // All server fields are returned as stored, even when sending is off.
        resBean.setSslPort(auditLogSettings.getSslPort());
        resBean.setPort(auditLogSettings.getPort());
        // execKind 1 is a plain read and leaves no success entry.
        if (reqBean.getExecKind().intValue() != 1) {
            logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "Security AuditLog Setting", "Succeeded",
                    "", sessionId);
        }
        return resBean;
    }
}
