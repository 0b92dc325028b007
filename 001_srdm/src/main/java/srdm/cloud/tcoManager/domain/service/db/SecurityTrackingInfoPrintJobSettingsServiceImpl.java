/*
 * Reads and optionally updates the six print-job flags for one group: copy, print, document
 * filing, fax receive, internet fax receive and list print. The single method checks the session's
 * group against the requested group and then validates the group. When execKind is 2 it writes the
 * flags through SecurityTrackingInfoPrintJobSettingsRepository, and in every case it ends by
 * reading the stored row back into the response. Validation and write failures become Fault
 * entries in LogServiceImpl. An update whose repository call returns false is logged but does not
 * stop the read-back.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintJobSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintJobSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintJobSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintJobSettings;
import srdm.cloud.tcoManager.domain.repository.db.SecurityTrackingInfoPrintJobSettingsRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SecurityTrackingInfoPrintJobSettingsServiceImpl extends BaseService {
  private static final Logger log = Logger.getLogger(SecurityAuditLogServiceImpl.class);

  @Autowired
  LogServiceImpl logService;

  @Autowired
  SecurityTrackingInfoPrintJobSettingsRepository secTrackInfoPrintJobSettingsRepository;

  /**
   * The response reflects what the repository holds after the optional write, not an echo of the
   * request. Any execKind other than 2 is a pure read that writes no operation-log entry.
   */
  public HandleSecurityTrackingInfoPrintJobSettingResBean getSecurityTrackingInfoPrintJobSetting(
      HandleSecurityTrackingInfoPrintJobSettingReqBean reqBean) throws SrdmBaseException {
    String sessionId = reqBean.getSessionId();
    HandleSecurityTrackingInfoPrintJobSettingResBean resBean =
        new HandleSecurityTrackingInfoPrintJobSettingResBean();

    Long groupId = reqBean.getGroupId();
    // Unboxing throws NullPointerException when the request has no group id, before any check
    // runs.
    long lngGroupId = groupId;
    resBean.setGroupId(lngGroupId);
    Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
    String checkgroupId = groupId.toString();
    // A true result refuses the request with E0050 before the group is validated or any setting is
    // touched.
    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
      throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
    }
    // A failed group check goes to both the application log and a Fault operation-log entry, then
    // is rethrown unchanged, so nothing is returned.
    try {
      DbUtil.checkGroupId(lngGroupId);
    } catch (SrdmBaseException e) {
      log.error("DB ERROR: getSecurityTrackingInfoPrintSettings(): " + e);
      logService.addOperationLog(String.valueOf(groupId), "Error",
          "Change Security Settings", "Security Tracking Info Print Job Settings", "Fault", "",
          sessionId);
      throw e;
    }

    int execKind = reqBean.getExecKind();

    if (2 == execKind) {

      UpdateSecurityTrackingInfoPrintJobSettings updateSecTrackInfoPrintJobSettings =
          new UpdateSecurityTrackingInfoPrintJobSettings();

      // The repository is keyed by the group id as a string, the same value used for the timestamp
      // update and the read below.
      updateSecTrackInfoPrintJobSettings.setGroupId(checkgroupId);
      updateSecTrackInfoPrintJobSettings.setCopy(reqBean.getCopy());
      updateSecTrackInfoPrintJobSettings.setPrint(reqBean.getPrint());
      updateSecTrackInfoPrintJobSettings.setDocumentFiling(reqBean.getDocumentFiling());
      updateSecTrackInfoPrintJobSettings.setFaxReceive(reqBean.getFaxReceive());
      updateSecTrackInfoPrintJobSettings.setInternetFaxReceive(reqBean.getInternetFaxReceive());
      updateSecTrackInfoPrintJobSettings.setListPrint(reqBean.getListPrint());
      try {
        boolean updateFlag = secTrackInfoPrintJobSettingsRepository
            .setSecurityTrackingInfoPrintJobSettings(updateSecTrackInfoPrintJobSettings);
        // Only a successful write bumps the group collection's update timestamp. A false result is
        // logged as Fault, and the method still goes on to return the currently stored values.
        if (updateFlag) {
          DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);

        } else {
          logService.addOperationLog(updateSecTrackInfoPrintJobSettings.getGroupId(), "Error",
              "Change Security Settings", "Security Tracking Info Print Job Settings", "Fault", "",
              sessionId);
        }
      } catch (SrdmDataAccessException e) {
        // Data access errors are logged as Fault and rethrown, so the read-back is skipped.
        logService.addOperationLog(updateSecTrackInfoPrintJobSettings.getGroupId(), "Error",
            "Change Security Settings", "Security Tracking Info Print Job Settings", "Fault", "",
            sessionId);
        throw e;
      }
    }
    SecurityTrackingInfoPrintJobSettings secTrackInfoPrintJobSettings =
        secTrackInfoPrintJobSettingsRepository.getSecurityTrackingInfoPrintJobSettings(checkgroupId);
    // Sets the same requested group id as at the top; the response never carries the login group.
    resBean.setGroupId(groupId);
    resBean.setCopy(secTrackInfoPrintJobSettings.getCopy());
    resBean.setPrint(secTrackInfoPrintJobSettings.getPrint());
    resBean.setDocumentFiling(secTrackInfoPrintJobSettings.getDocumentFiling());
    resBean.setFaxReceive(secTrackInfoPrintJobSettings.getFaxReceive());
    resBean.setListPrint(secTrackInfoPrintJobSettings.getListPrint());
    resBean.setInternetFaxReceive(secTrackInfoPrintJobSettings.getInternetFaxReceive());
    return resBean;
  }
}
