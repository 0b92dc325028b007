/*
 * Reads, and on request first updates, two sets of hidden pattern print settings held per group:
 * the high/middle/low level values and the content options. Both methods follow one order. They
 * resolve the caller's group from the session, reject a group the privilege check flags, and
 * confirm the group exists. When execKind is 2 they write the new values, then read the stored
 * values back into the response. A successful write also updates the group's timestamp in
 * iPAUGroupCollection, while a write the repository reports as unsuccessful is only recorded in
 * the operation log.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintContentSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintContentSettingResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusResBean;
import srdm.cloud.tcoManager.domain.model.db.HiddenPrintStatusSetting;
import srdm.cloud.tcoManager.domain.model.db.SecurityHiddenPatternContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPrintStatusSettings;
import srdm.cloud.tcoManager.domain.repository.db.HiddenPrintStatusRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class HiddenPatternPrintStatusServiceImp extends BaseService {

    private static final Logger log = Logger.getLogger(HiddenPatternPrintStatusServiceImp.class);

    @Autowired
    LogServiceImpl logService;

    @Autowired
    HiddenPrintStatusRepository securityControlRepository;

    /**
     * Returns the stored high, middle and low level values for the requested group; with execKind
     * 2 the request's values are saved first, so the response shows what the store holds after the
     * write.
     */
    public HandleSecurityHiddenPatternPrintStatusResBean getHiddenPatPrintStatusSettings(HandleSecurityHiddenPatternPrintStatusReqBean reqBean)
            throws SrdmBaseException {
        String sessionId = reqBean.getSessionId();
        HandleSecurityHiddenPatternPrintStatusResBean resBean = new HandleSecurityHiddenPatternPrintStatusResBean();
        Long groupId = reqBean.getGroupId();
        // Unboxing means a request without a group id fails here with NullPointerException before
        // any check runs.
        long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        // The session's group must resolve to a non-null id, because it is converted to a string
        // for the privilege check below.
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        //ログインしているグループIDと指定しているグループIDの権限が合わなければ、例外
        String checkgroupId = groupId.toString();
        // A true result from the privilege check rejects the request with error code E0050 before
        // the database is touched.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        try {
            // An unknown group is logged twice, in the error log and as a Fault operation entry,
            // and the original exception is rethrown unchanged.
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error("DB ERROR: HiddenPatPrintStatusSettings(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Security Hidden Pattern Print Setting",
                    "Fault", "", sessionId);
            throw e;
        }
        int execKind = reqBean.getExecKind();
        // Only execKind 2 writes; every other value goes straight to the read below.
        if (2 == execKind) {
            UpdateHiddenPrintStatusSettings updateHiddenPrintStatusSet = new UpdateHiddenPrintStatusSettings();
            // 既存のグループと一致すること
            updateHiddenPrintStatusSet.setGroupId(checkgroupId);
            // Levels are stored as strings, so each request value is converted with String.valueOf
            // before it is handed to the repository.
            updateHiddenPrintStatusSet.setHigh(String.valueOf(reqBean.getHigh()));
            updateHiddenPrintStatusSet.setLow(String.valueOf(reqBean.getLow()));
            updateHiddenPrintStatusSet.setMiddle(String.valueOf(reqBean.getMiddle()));
            try {
                boolean updateFlag = securityControlRepository.setHiddenPrintStatusSettings(updateHiddenPrintStatusSet);
                // A false result is not an exception: it is recorded as a Fault, the timestamp is
                // left alone, and the method still returns the currently stored values.
                if (updateFlag) {
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
                } else {
                    logService.addOperationLog(updateHiddenPrintStatusSet.getGroupId(), "Error", "Change Security Settings",
                            "Security Control Setting", "Fault", "", sessionId);
                }
            } catch (SrdmDataAccessException e) {
                // Data-access failures are logged as a Fault and rethrown; other exception types
                // from the repository propagate without an operation entry.
                logService.addOperationLog(updateHiddenPrintStatusSet.getGroupId(), "Error", "Change Security Settings",
                        "Security Control Setting", "Fault", "", sessionId);
                throw e;
            }
        }
        // The read-back happens after any write, so the response reflects the stored state rather
        // than echoing the request.
        HiddenPrintStatusSetting secSettings = securityControlRepository.getHiddenPrintStatusSettings(checkgroupId);
        resBean.setGroupId(groupId);
        resBean.setHigh(Integer.valueOf(secSettings.getHighLevelSetting()));
        resBean.setMiddle(Integer.valueOf(secSettings.getMiddleLevelSetting()));
        resBean.setLow(Integer.valueOf(secSettings.getLowLevelSetting()));
        return resBean;
    }

    /**
     * Same flow as the level settings, but for the content options: preset word, serial number,
     * job id, user name, control number, date/time and direct entry.
     */
    public HandleSecurityHiddenPatternPrintContentSettingResBean getHiddenPattternContentSettings(HandleSecurityHiddenPatternPrintContentSettingReqBean reqBean)
            throws SrdmBaseException {
        String sessionId = reqBean.getSessionId();
        HandleSecurityHiddenPatternPrintContentSettingResBean resBean = new HandleSecurityHiddenPatternPrintContentSettingResBean();
        Long groupId = reqBean.getGroupId();
        long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        //ログインしているグループIDと指定しているグループIDの権限が合わなければ、例外
        String checkgroupId = groupId.toString();
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        try {
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error("DB ERROR: HiddenPatPrintStatusSettings(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings",
                    "Security Hidden Pattern Print Content Settings", "Fault", "", sessionId);
            throw e;
        }
        int execKind = reqBean.getExecKind();
        if (2 == execKind) {
            UpdateHiddenPatternPrintContentSettings updateHiddenPrintStatusSet = new UpdateHiddenPatternPrintContentSettings();
            updateHiddenPrintStatusSet.setPresetWord(reqBean.getPresetWord());
            // The preset value is copied only when the preset word option is on; otherwise that
            // field stays unset in the update object.
            if (reqBean.getPresetWord()) {
                updateHiddenPrintStatusSet.setPresetvalue(reqBean.getPresetValue());
            }
            updateHiddenPrintStatusSet.setSerialNumber(reqBean.getSerialNumber());
            updateHiddenPrintStatusSet.setJobId(reqBean.getJobId());
            updateHiddenPrintStatusSet.setUserName(reqBean.getUserName());
            updateHiddenPrintStatusSet.setControlNo(reqBean.getControlNo());
            updateHiddenPrintStatusSet.setDateTime(reqBean.getDateTime());
            // Format, separator and time are copied only when the date/time option is on, so
            // turning it off sends none of them.
            if (reqBean.getDateTime()) {
                updateHiddenPrintStatusSet.setDateTimeFormat(reqBean.getDateTimeFormat());
                updateHiddenPrintStatusSet.setSeperator(reqBean.getSeperator());
                updateHiddenPrintStatusSet.setTime(reqBean.getTime());
            }
            updateHiddenPrintStatusSet.setDisabledirectEntry(reqBean.getDisabledirectEntry());
            // This call has no catch, so a repository exception propagates without an operation
            // log entry, unlike the level settings path.
            boolean updateFlag = securityControlRepository.setHiddenPatternPrintContentSettings(updateHiddenPrintStatusSet, checkgroupId);
            if (updateFlag) {
                DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
            } else {
                logService.addOperationLog(checkgroupId, "Error", "Change Security Settings",
                        "Security Hidden Pattern Print Content Settings", "Fault", "", sessionId);
            }
        }
        // Every content field, including preset value and date/time details, is returned from the
        // stored settings whether or not its enabling option is on.
        SecurityHiddenPatternContentSettings settings = securityControlRepository.getHiddenPatternPrintContentSettings(checkgroupId);
        resBean.setPresetWord(settings.getPresetWord());
        resBean.setPresetValue(settings.getPresetvalue());
        resBean.setSerialNumber(settings.getSerialNumber());
        resBean.setJobId(settings.getJobId());
        resBean.setUserName(settings.getUserName());
        resBean.setControlNo(settings.getControlNo());
        resBean.setDateTime(settings.getDateTime());
        resBean.setDateTimeFormat(settings.getDateTimeFormat());
        resBean.setSeperator(settings.getSeperator());
        resBean.setTime(settings.getTime());
        resBean.setDisabledirectEntry(settings.getDisabledirectEntry());
        return resBean;
    }

}
