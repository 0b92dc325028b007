/*
 * Serves POST /log/startDeleteLog/, which purges old log records and accepts calls only from the
 * loopback address. A remote caller gets a parameter validation exception with code E0057. The
 * handler resolves the login group, account and domain from the session. It then starts a
 * background thread that deletes security logs first, then operation logs and cloning execution
 * logs. The thread records the outcome as a "scheduledDeleteLog" operation log entry. The response
 * is empty and returns before any deletion finishes, even when the session is invalid.
 */
package srdm.cloud.tcoManager.app.api.log;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.tcoManager.app.bean.log.StartDeleteLogResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningExecutionLogServiceImpl;
import srdm.cloud.tcoManager.domain.service.db.SecurityServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmParameterValidationException;

@RestController
@RequestMapping("/log")
public class StartDeleteLogController {
    private static final Logger log = Logger.getLogger(StartDeleteLogController.class);

    /**
     * This is compared with the exact text of the remote address, so any other spelling of the
     * local host, such as an IPv6 loopback address, is rejected.
     */
    private static final String LOCAL_HOST_ADDRESS = "127.0.0.1";

    @Autowired
    LogServiceImpl logService;

    @Autowired
    CloningExecutionLogServiceImpl cloningExecutionLogService;

    @Autowired
    SecurityServiceImpl securityService;

    @RequestMapping(value = "/startDeleteLog/", method = RequestMethod.POST)
    public StartDeleteLogResBean startDeleteLog(@Validated @RequestBody StartDeleteLogReqBean reqBean, CommonRequestData commonRequestData,
                    HttpServletRequest request) throws SrdmBaseException {

        log.info("StartDeleteLogAction Start");
        ErrorInfoStore errorInfoStore = new ErrorInfoStore();
        String local = request.getLocalAddr();
        String addr = request.getRemoteAddr();
        log.debug(local + " called from " + addr);
        if (!LOCAL_HOST_ADDRESS.equals(addr)) {
            log.error("Can not be accsessed from remote host!");
            errorInfoStore.addError("E0057", "RemoteAddr", addr, "Invalid Caller");
        }
        if (errorInfoStore.hasError()) {
            throw new SrdmParameterValidationException(errorInfoStore);
        }

        String sessionId = commonRequestData.getSessionId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String loginAccountId = DbUtil.getAccountIdFromSession(sessionId);
        String loginDomainId = DbUtil.getDomainIdFromSession(sessionId);

        // For an invalid session nothing is deleted and no operation log entry is written. The
        // caller still gets a normal empty response, so the failure shows only in the server log.
        if (loginGroupId == -1 || StringUtils.isEmpty(loginAccountId)) {
            log.error("Invalid Login: sessionId=" + sessionId);
        } else {
            // Deletion runs on a plain new thread so the HTTP call returns at once. Values
            // captured here are fixed at this moment. The thread is not tracked, so a second call
            // starts a second, parallel purge.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    scheduleLogDelete(loginGroupId, loginAccountId, loginDomainId, reqBean.getPeriod());
                }
            }).start();
        }
        return new StartDeleteLogResBean();

    }

    /**
     * Runs two phases, each with its own catch. A failure in the security phase writes a "Fault"
     * entry and skips the operation and cloning log phase entirely. Only a complete run writes
     * "Succeeded".
     */
    private void scheduleLogDelete(Long loginGroupId, String loginAccountId, String loginDomainId, Long periodL) {
        log.info("scheduleLogDelete(): start");
        // Concatenating with "" turns the Long into text, because addOperationLog takes the group
        // id as a String. For example, 5 becomes "5".
        String groupId = "" + loginGroupId;
        try {
            // The security log purge receives the requested period unchanged. The lower bound
            // below applies only to the later phase.
            securityService.deleteLog(periodL);
        } catch (SrdmBaseException e) {
            log.warn("DB ERROR: " + e);
            logService.addOperationLog(groupId, "Error", "scheduledDeleteLog", "-", "Fault", "", loginDomainId, loginAccountId);
            log.error("scheduleLogDelete(): end (Security)");
            return;
        }

        try {
            long period = periodL;
            // The period is clamped to at least 1. A request with 0 or -3 therefore deletes using
            // a period of 1.
            if (period < 1) {
                period = 1;
            }
            logService.deleteLog(period);
            // If the operation log delete throws, the cloning execution logs are not purged. One
            // "Fault" entry is written for the whole phase.
            cloningExecutionLogService.deleteLog(period);
            logService.addOperationLog(groupId, "Information", "scheduledDeleteLog", "-", "Succeeded", "", loginDomainId, loginAccountId);
        } catch (SrdmBaseException e) {
            log.warn("DB ERROR: " + e);
            logService.addOperationLog(groupId, "Error", "scheduledDeleteLog", "-", "Fault", "", loginDomainId, loginAccountId);
            log.error("scheduleLogDelete(): end (OpeLog)");
            return;
        }
        log.info("scheduleLogDelete(): end");
        return;

    }

}
