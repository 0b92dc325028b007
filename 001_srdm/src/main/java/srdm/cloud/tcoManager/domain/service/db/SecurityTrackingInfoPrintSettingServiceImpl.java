/*
 * Reads and optionally updates a group's security tracking print layout: serial number options,
 * job id, user name, date time, print color, vertical and horizontal position, position adjustment
 * and font size. The method checks the session group against the requested group and validates the
 * group. When execKind is 2 it writes through SecurityTrackingInfoPrintSettingRepository, then
 * reads the stored row back into the response. Unlike the other fields, the serial number fields
 * are copied only under conditions on the two serial flags. Validation and write failures produce
 * Fault entries, and any execKind other than 1 ends with a Succeeded entry.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintSetting;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintSetting;
import srdm.cloud.tcoManager.domain.repository.db.SecurityTrackingInfoPrintSettingRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SecurityTrackingInfoPrintSettingServiceImpl extends BaseService {
  private static final Logger log = Logger.getLogger(SecurityAuditLogServiceImpl.class);

  @Autowired
  LogServiceImpl logService;

  @Autowired
  SecurityTrackingInfoPrintSettingRepository secTrackInfoPrintSettingsRepository;

  /**
   * execKind 2 writes and then reads. execKind 1 only reads and logs nothing on success. Other
   * values read and log Succeeded.
   */
  public HandleSecurityTrackingInfoPrintSettingResBean getSecurityTrackingInfoPrintSettings(
      HandleSecurityTrackingInfoPrintSettingReqBean reqBean) throws SrdmBaseException {
    String sessionId = reqBean.getSessionId();
    HandleSecurityTrackingInfoPrintSettingResBean resBean =
        new HandleSecurityTrackingInfoPrintSettingResBean();

    Long groupId = reqBean.getGroupId();
    // Unboxing throws NullPointerException when the request has no group id.
    long lngGroupId = groupId;
    resBean.setGroupId(lngGroupId);
    Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
    String checkgroupId = groupId.toString();
    // A true result stops the request with E0050 before the group is validated.
    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
      throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
    }
    try {
      // A validation failure is logged and then rethrown unchanged.
      DbUtil.checkGroupId(lngGroupId);
    } catch (SrdmBaseException e) {
      log.error("DB ERROR: getSecurityTrackingInfoPrintSettings(): " + e);
      logService.addOperationLog(String.valueOf(groupId), "Error",
          "Change Security Settings", "Security Tracking Info Print Settings", "Fault", "",
          sessionId);
      throw e;
    }

    int execKind = reqBean.getExecKind();

    if (2 == execKind) {

      UpdateSecurityTrackingInfoPrintSetting updateSecTrackInfoPrintSettings =
          new UpdateSecurityTrackingInfoPrintSetting();

      updateSecTrackInfoPrintSettings.setGroupId(checkgroupId);
      // The default flag is always copied, whatever the serial flags hold.
      updateSecTrackInfoPrintSettings.setDefaultSerialNumber(reqBean.getDefaultSerialNumber());
      // With default false and serial false, serialNumber and its text stay unset on the update
      // object. With default true and serial false, serialNumber is set to false and the text
      // stays unset. With serial true, both the flag and the text are set.
      if (reqBean.getDefaultSerialNumber() || reqBean.getSerialNumber()) {
        updateSecTrackInfoPrintSettings.setSerialNumber(reqBean.getSerialNumber());
        if (reqBean.getSerialNumber()) {
          updateSecTrackInfoPrintSettings.setSerialNumberText(reqBean.getSerialNumberText());
        }
      }
      // The remaining fields are copied as received; no range or format checks happen here.
      updateSecTrackInfoPrintSettings.setJobId(reqBean.getJobId());
      updateSecTrackInfoPrintSettings.setUserName(reqBean.getUserName());
      updateSecTrackInfoPrintSettings.setDateTime(reqBean.getDateTime());
      updateSecTrackInfoPrintSettings.setPrintColor(reqBean.getPrintColor());
      updateSecTrackInfoPrintSettings.setVerticalPosition(reqBean.getVerticalPosition());
      updateSecTrackInfoPrintSettings.setHorizontalPosition(reqBean.getHorizontalPosition());
      updateSecTrackInfoPrintSettings.setPositionAdjustment(reqBean.getPositionAdjustment());
      updateSecTrackInfoPrintSettings.setFontSize(reqBean.getFontSize());

      try {
        boolean updateFlag = secTrackInfoPrintSettingsRepository
            .setSecurityTrackingInfoPrintSetting(updateSecTrackInfoPrintSettings);
        if (updateFlag) {
          // Only a successful write bumps the group collection's update timestamp. A false result
          // is logged as Fault, and the read still follows.
          DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
        } else {
          logService.addOperationLog(updateSecTrackInfoPrintSettings.getGroupId(), "Error",
              "Change Security Settings", "Security Tracking Info Print Settings", "Fault", "",
              sessionId);
        }
      } catch (SrdmDataAccessException e) {
        // Data access failures are logged and rethrown, skipping the read and the success entry.
        logService.addOperationLog(updateSecTrackInfoPrintSettings.getGroupId(), "Error",
            "Change Security Settings", "Security Tracking Info Print Settings", "Fault", "",
            sessionId);
        throw e;
      }
    }
    SecurityTrackingInfoPrintSetting secTrackInfoPrintSettings =
        secTrackInfoPrintSettingsRepository.getSecurityTrackingInfoPrintSetting(checkgroupId);
    resBean.setGroupId(groupId);
    resBean.setDefaultSerialNumber(secTrackInfoPrintSettings.getDefaultSerialNumber());
    resBean.setSerialNumber(secTrackInfoPrintSettings.getSerialNumber());
    // The text is returned as stored, even when the request above did not write it.
    resBean.setSerialNumberText(secTrackInfoPrintSettings.getSerialNumberText());
    resBean.setJobId(secTrackInfoPrintSettings.getJobId());
    resBean.setUserName(secTrackInfoPrintSettings.getUserName());
    resBean.setDateTime(secTrackInfoPrintSettings.getDateTime());
    resBean.setPrintColor(secTrackInfoPrintSettings.getPrintColor());
    resBean.setVerticalPosition(secTrackInfoPrintSettings.getVerticalPosition());
    resBean.setHorizontalPosition(secTrackInfoPrintSettings.getHorizontalPosition());
    resBean.setFontSize(secTrackInfoPrintSettings.getFontSize());
    resBean.setPositionAdjustment(secTrackInfoPrintSettings.getPositionAdjustment());

    // For execKind 2, this entry is added whether updateFlag was true or false.
    if (reqBean.getExecKind() != 1) {
      logService.addOperationLog(String.valueOf(groupId), "Information",
          "Change Security Settings", "Security Tracking Info Print Settings", "Succeeded", "",
          sessionId);
    }
    return resBean;
  }
}
