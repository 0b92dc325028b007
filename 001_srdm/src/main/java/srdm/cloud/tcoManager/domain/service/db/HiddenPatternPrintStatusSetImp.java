/*
 * Reads, and when execKind is 2 first updates, a group's hidden pattern print appearance settings:
 * copy, document filing, color, exposure, font size, angle, font type, effect and print type. The
 * request is checked in order: group id from the request, caller's group from the session,
 * privilege check, then existence check. Only after these checks is the repository written and
 * read. A successful write also stamps the group's update time in iPAUGroupCollection, and any
 * request except execKind 1 ends with a Succeeded operation entry.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintStatusSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintStatusSet;
import srdm.cloud.tcoManager.domain.repository.db.HiddenPatternPrintStatusSetRepository;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class HiddenPatternPrintStatusSetImp {

    private final static Logger log = Logger.getLogger(HiddenPatternPrintStatusSetImp.class);

    @Autowired
    LogServiceImpl logService;

    @Autowired
    HiddenPatternPrintStatusSetRepository hiddenPrintStatusSetRepository;

    /**
     * The response carries the stored values read after the optional write, not the request's
     * values.
     */
    public HandleSecurityHiddenPatternPrintStatusSettingResBean getHiddenPatternPrintStatusSettings(
            HandleSecurityHiddenPatternPrintStatusSettingReqBean reqBean) throws SrdmBaseException {
        String sessionId = reqBean.getSessionId();
        HandleSecurityHiddenPatternPrintStatusSettingResBean resBean = new HandleSecurityHiddenPatternPrintStatusSettingResBean();
        Long groupId = reqBean.getGroupId();
        long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        //ログインしているグループIDと指定しているグループIDの権限が合わなければ、例外
        String checkgroupId = groupId.toString();
        // A true privilege check result rejects the call with E0050; nothing is logged for this
        // case.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        try {
            // A group that fails the existence check is written to the error log and as a Fault
            // operation entry, then the same exception is rethrown.
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error("DB ERROR: HiddenPatternPrintStatusSettings(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Security Hidden Pattern Print Setting",
                    "Fault", "", sessionId);
            throw e;
        }
        int execKind = reqBean.getExecKind();
        if (2 == execKind) {
            UpdateHiddenPatternPrintStatusSet updateprintStatusSettings = new UpdateHiddenPatternPrintStatusSet();
            // 既存のグループと一致すること
            updateprintStatusSettings.setGroupId(checkgroupId);
            // The nine fields are passed through unchanged; this service does no range checks of
            // its own.
            updateprintStatusSettings.setCopy(reqBean.getCopy());
            updateprintStatusSettings.setDocumentFiling(reqBean.getDocumentFiling());
            updateprintStatusSettings.setColor(reqBean.getColor());
            updateprintStatusSettings.setExposure(reqBean.getExposure());
            updateprintStatusSettings.setFontSize(reqBean.getFontSize());
            updateprintStatusSettings.setAngle(reqBean.getAngle());
            updateprintStatusSettings.setFontType(reqBean.getFontType());
            updateprintStatusSettings.setEffect(reqBean.getEffect());
            updateprintStatusSettings.setPrintType(reqBean.getPrintType());

            try {
                boolean updateFlag = hiddenPrintStatusSetRepository.setHiddenPatternPrintStatusSettings(updateprintStatusSettings);
                // On false the group is logged as a Fault but no exception is raised, so the read
                // and the final log entry below still run.
                if (updateFlag) {
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
                } else {
                    logService.addOperationLog(updateprintStatusSettings.getGroupId(), "Error", "Change Security Settings",
                            "Security Hidden Pattern Print Setting", "Fault", "", sessionId);
                }
            } catch (SrdmDataAccessException e) {
                // Only SrdmDataAccessException gets a Fault entry here before being rethrown.
                logService.addOperationLog(updateprintStatusSettings.getGroupId(), "Error", "Change Security Settings",
                        "Security Hidden Pattern Print Setting", "Fault", "", sessionId);
                throw e;
            }
        }

        HiddenPatternPrintStatusSettings secSettings = hiddenPrintStatusSetRepository.getHiddenPatternPrintStatusSettings(checkgroupId);
        resBean.setGroupId(groupId);
        resBean.setCopy(secSettings.getCopy());
        resBean.setDocumentFiling(secSettings.getDocumentFiling());
        resBean.setColor(secSettings.getColor());
        resBean.setExposure(secSettings.getExposure());
        resBean.setFontSize(secSettings.getFontSize());
        resBean.setAngle(secSettings.getAngle());
        resBean.setFontType(secSettings.getFontType());
        resBean.setEffect(secSettings.getEffect());
        resBean.setPrintType(secSettings.getPrintType());
        // execKind 1 is treated as a plain read and leaves no success entry; every other value,
        // including kinds that skipped the write, logs Succeeded.
        if (reqBean.getExecKind().intValue() != 1) {
            logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings",
                    "Security Hidden Pattern Print Setting", "Succeeded", "", sessionId);
        }
        return resBean;
    }

}
