/*
 * Reads and optionally updates the high, middle and low values of a group's security tracking
 * print record. The method checks the session's group access and validates the group. When
 * execKind is 2 it writes the three values through SecurityTrackingInfoPrintRepository, then reads
 * the record back and returns it. The values are integers in the request and response but strings
 * in the stored model: String.valueOf converts them on write and Integer.parseInt on read.
 * Validation and write failures produce Fault operation-log entries.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintResBean;
import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrint;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrint;
import srdm.cloud.tcoManager.domain.repository.db.SecurityTrackingInfoPrintRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SecurityTrackingInfoPrintServieImpl extends BaseService {
  private static final Logger log = Logger.getLogger(SecurityTrackingInfoPrintServieImpl.class);

  @Autowired
  LogServiceImpl logService;

  @Autowired
  SecurityTrackingInfoPrintRepository securityTrackingInfoPrintRepository;

  public HandleSecurityTrackingInfoPrintResBean getSecurityTrackingInfoPrint(
      HandleSecurityTrackingInfoPrintReqBean reqBean) throws SrdmBaseException {
    String sessionId = reqBean.getSessionId();
    HandleSecurityTrackingInfoPrintResBean resBean = new HandleSecurityTrackingInfoPrintResBean();

    Long groupId = reqBean.getGroupId();
    // Unboxing throws NullPointerException if the request carries no group id.
    long lngGroupId = groupId;
    resBean.setGroupId(lngGroupId);
    Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
    String checkgroupId = groupId.toString();
    // A true result refuses the request with E0050 before any database work.
    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
      throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
    }
    try {
      // On failure the error is logged twice, to the application log and as a Fault operation
      // entry, and then rethrown.
      DbUtil.checkGroupId(lngGroupId);
    } catch (SrdmBaseException e) {
      log.error("DB ERROR: getSecurityTrackingInfoPrint(): " + e);
      logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings",
          "Security Tracking Info Print", "Fault", "", sessionId);
      throw e;
    }

    int execKind = reqBean.getExecKind();

    if (2 == execKind) {
      UpdateSecurityTrackingInfoPrint updateSecurityTrackingInfoPrint =
          new UpdateSecurityTrackingInfoPrint();

      updateSecurityTrackingInfoPrint.setGroupId(checkgroupId);
      // Each integer is stored as its decimal text. For example, a high of 3 becomes "3", which
      // the read below parses back to 3.
      updateSecurityTrackingInfoPrint.setHigh(String.valueOf(reqBean.getHigh()));
      updateSecurityTrackingInfoPrint.setLow(String.valueOf(reqBean.getLow()));
      updateSecurityTrackingInfoPrint.setMiddle(String.valueOf(reqBean.getMiddle()));
      try {
        boolean updateFlag = securityTrackingInfoPrintRepository
            .setSecurityTrackingInfoPrint(updateSecurityTrackingInfoPrint);
        // Only a true result updates the group collection's timestamp. A false result is logged as
        // Fault, and the current record is still returned.
        if (updateFlag) {
          DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
        } else {
          logService.addOperationLog(updateSecurityTrackingInfoPrint.getGroupId(), "Error",
              "Change Security Settings", "Security Tracking Info Print", "Fault", "",
              sessionId);
        }
      } catch (SrdmDataAccessException e) {
        // Data access failures are logged and rethrown, so no response is built.
        logService.addOperationLog(updateSecurityTrackingInfoPrint.getGroupId(), "Error",
            "Change Security Settings", "Security Tracking Info Print", "Fault", "",
            sessionId);
        throw e;
      }
    }

    SecurityTrackingInfoPrint trackingInfoPrint =
        securityTrackingInfoPrintRepository.getSecurityTrackingInfoPrint(checkgroupId);
    // Integer.parseInt throws NumberFormatException when a stored value is not decimal text, so
    // the response depends on the record holding numeric strings.
    resBean.setHigh(Integer.parseInt(trackingInfoPrint.getHigh()));
    resBean.setMiddle(Integer.parseInt(trackingInfoPrint.getMiddle()));
    resBean.setLow(Integer.parseInt(trackingInfoPrint.getLow()));
    resBean.setGroupId(groupId);
    return resBean;

  }
}
