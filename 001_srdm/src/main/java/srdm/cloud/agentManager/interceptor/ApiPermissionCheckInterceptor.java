/*
 * Rejects API requests whose caller lacks the permissions mapped to the requested servlet path,
 * running before the handler as a Spring MVC interceptor. preHandle first lets local
 * progress-polling calls through. It then reads the session ID from the request cookies, collects
 * the permission names whose path arrays contain the exact servlet path, and asks the injected
 * session repository about each one. A path that appears in no array is refused, so every
 * protected API must be added to at least one array. Every refusal throws SrdmGeneralException
 * with code E0024 rather than returning false.
 */
package srdm.cloud.agentManager.interceptor;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.agentManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.util.CookeUtil;

/**
 * APIをインターセプトする
 * 
 *
 */
public class ApiPermissionCheckInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ApiPermissionCheckInterceptor.class);

    /**
     * Servlet paths that need the system permission; each entry is compared with the whole servlet
     * path ignoring case, so the trailing slash must match too, and "/device/getDeviceType"
     * without it would not be found.
     */
    private static final String[] mCheckListSystemPermission = {
            "/settings/setDeleteLogSchedule/",
            "/settings/getDeleteLogSchedule/",
            "/log/startDeleteLog/",
            "/device/createDeviceType/",
            "/device/deleteDeviceType/",
            "/device/getDeviceType/",
            "/device/getDeviceTypeIdList/",
            "/device/getImportDeviceTypeResult/",
            "/device/importDeviceType/",
            "/device/getPreConfigCounterList/",
            "/device/getCustomCounterList/",
            "/device/setCustomCounterList/",
            "/device/setDeviceTypeSetting/",
            "/device/updateDeviceType/",
            "/export/exportDeviceType/",
    };

    /**
     * Servlet paths that need the group permission; when a path also sits in another array, the
     * caller must hold every permission that path collects.
     */
    private static final String[] mCheckListGroupPermission = {
            "/agent/getAgentScheduleList/",
            "/agent/setAgentScheduleList/",
            "/agent/getAgentScheduleSetting/",
            "/agent/setAgentScheduleSetting/",
            "/group/getMailAlertList/",
            "/group/setMailAlertList/",
            "/domain/setStatusCondition/",
            "/domain/setRemainingAmount/",
            "/group/editGroup/",
            "/group/removeGroup/",
            "/group/checkProgressUpdateSummary/",
            "/group/updateSummaryInfo/",
            "/group/accessTest/",
            "/group/createGroup/",
            "/group/createReferenceGroup/",
            "/group/createAgentGroup/",
            "/group/getScheduleList/",
            "/group/setScheduleList/",
            "/group/setScheduleSetting/",
            "/group/deleteDiscoverSettings/",
            "/group/deleteSNMPv1Credential/",
            "/group/deleteSNMPv3Credential/",
            "/group/editReferenceGroup/",
            "/group/getDiscoverCondition/",
            "/group/getDiscoverSettings/",
            "/group/getDiscoveredDeviceSettings/",
            "/group/getSNMPv1ConditionList/",
            "/group/getSNMPv1Credential/",
            "/group/getSNMPv3ConditionList/",
            "/group/getSNMPv3Credential/",
            "/group/setDiscoverCondition/",
            "/group/setDiscoverSettings/",
            "/group/setDiscoveredDeviceSettings/",
            "/group/setSNMPv1Credential/",
            "/group/setSNMPv3Credential/",
            "/groupReport/checkCreateUsageStatusReportProgress/",
            "/groupReport/checkReportProgress/",
            "/groupReport/checkUsageStatusReportProgress/",
            "/groupReport/createDeviceReport/",
            "/groupReport/createUsageStatusReport/",
            "/groupReport/deleteReports/",
            "/groupReport/downloadLatestReport/",
            "/groupReport/downloadReport/",
            "/groupReport/getDetailReport/",
            "/groupReport/getDeviceReport/",
            "/groupReport/getEmailSettings/",
            "/groupReport/getReportList/",
            "/groupReport/getReportSettings/",
            "/groupReport/getUsageStatusReportResult/",
            "/groupReport/requestUsageStatusReport/",
            "/groupReport/sendMailReport/",
            "/groupReport/setEmailSettings/",
            "/groupReport/setReportSettings/",
            "/db/checkDBProgress/",
            "/db/group/startRemoveGroup/",
            "/db/group/startMoveGroup/",
            "/db/group/getRemoveGroupResult/",
            "/db/group/getMoveGroupResult/",
            "/db/device/getPasteDeviceResult/",
            "/db/device/getRegisterDeviceResult/",
            "/db/device/getRemoveDeviceResult/",
            "/db/device/startPasteDevice/",
            "/db/device/startRegisterDevice/",
            "/db/device/startRemoveDevice/",
            "/device/deleteDeviceLog/",
            "/device/removeDevice/",
            "/device/setSNMPCollectiveSettings/",
            "/device/checkImportProgress/",
            "/device/importDeviceData/",
            "/device/getImportDeviceResult/",
            "/device/getDeviceListByModelName/",
            "/device/editBindingToDriver/",
            "/device/deleteDriverInfoForDevice/",
            "/discover/startDeviceDiscovery/",
            "/discover/startQuickDeviceDiscovery/",
            "/export/exportCounter/",
            "/export/exportCounterList/",
            "/export/exportDeviceData/",
            "/export/exportGroupCounter/",
            "/export/exportGroupOperationLog/",
            "/log/deleteDeviceOperationLog/",
            "/log/deleteGroupOperationLog/",
            "/updateStatus/startStatusUpdate/",
    };

    /**
     * Servlet paths that need the service permission; "/group/createReferenceGroup/" is also in
     * the group array, so that API requires both group and service.
     */
    private static final String[] mCheckListServicePermission = {
            "/group/createReferenceGroup/",
            "/domain/setSpecialCounterSetting/",
    };

    /**
     * Servlet paths that need the agentInstall permission.
     */
    private static final String[] mCheckListAgentInstallPermission = {
            "/agent/getAgentInstallerInfo/",
            "/agent/makeAgentInstaller/",
            "/agent/checkAgentInstaller/",
            "/agent/getAgentInstaller/",
            "/agent/registerAgentId/",
            "/agent/downloadAgentUpDateFile/",
    };

    /**
     * Set by Spring injection and used for every permission lookup, so this interceptor has to be
     * created by the Spring container for the field to be filled.
     */
    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    /**
     * 前処理
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {

        String requestUri = request.getServletPath();
        if ("127.0.0.1".equals(request.getRemoteAddr()) && requestUri != null
                && requestUri.contains("checkProgress")) {
            logger.info("sessionId no check.");
            return true;
        }

        // Same value as requestUri; the matching below uses it exactly as getServletPath returns
        // it, with no trimming or normalising.
        String requestPath = request.getServletPath();
        logger.debug("API permission check. servletPath[{}]", requestPath);
        logger.info("API permission check. servletPath[{}]", requestPath);

        // Sessin ID取得
        Cookie[] cookies = request.getCookies();
        // The cookie name to look for comes from the shared SessionMap singleton.
        String sessionId = CookeUtil.getSessionId(cookies, SessionMap.getInstance().getSessionIdName());
        // A null or empty session ID is refused here, before any permission array is scanned.
        if (StringUtils.isEmpty(sessionId)) {
            logger.warn("API Permission Check: NG.[SessionId Not found.]");
            throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
        }

        // Permission names the session must all hold, filled by the scans below in the order
        // system, group, service, agentInstall.
        List<String> requiredPerm = new ArrayList<>();
        List<String> eitherPerm = new ArrayList<>();

        // Each loop runs through its whole array without breaking and adds its permission name on
        // an exact, case-insensitive match, so "/GROUP/EDITGROUP/" counts as "/group/editGroup/".
        for (String path : mCheckListSystemPermission) {
            if (path.equalsIgnoreCase(requestPath)) {
                requiredPerm.add("system");
            }
        }

        for (String path : mCheckListGroupPermission) {
            if (path.equalsIgnoreCase(requestPath)) {
                requiredPerm.add("group");
            }
        }

        for (String path : mCheckListServicePermission) {
            if (path.equalsIgnoreCase(requestPath)) {
                requiredPerm.add("service");
            }
        }

        for (String path : mCheckListAgentInstallPermission) {
            if (path.equalsIgnoreCase(requestPath)) {
                requiredPerm.add("agentInstall");
            }
        }

        // A path found in no array is refused here, so an unlisted API is denied by default rather
        // than allowed.
        if (requiredPerm.isEmpty() && eitherPerm.isEmpty()) {
            logger.warn("API Permission Check: NG.[Api authority is not specified.]");
            throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
        }

        if (!requiredPerm.isEmpty()) {
            // Permissions are checked in list order and the first missing one throws, so later
            // ones are not queried; for "/group/createReferenceGroup/", group is checked before
            // service.
            for (String perm : requiredPerm) {
                boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);    //権限チェック
                if (isPermission == false) {
                    logger.warn("API Permission Check: NG.[Don't have {} permisson.]", perm);
                    throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
                }
            }
        }

        if (!eitherPerm.isEmpty()) {
            boolean hasPermission = false;
            for (String perm : eitherPerm) {
                boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);    //権限チェック
                if (isPermission == true) {
                    hasPermission = true;
                }
            }
            if (!hasPermission) {
                StringBuilder sb = new StringBuilder();
                eitherPerm.stream().forEach(p -> sb.append(p).append("or"));
                logger.warn("API Permission Check: NG.[Don't have either permisson.permission[{}]]", sb.toString());
                throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
            }
        }

        // Reaching this point means every collected permission was confirmed, so the handler is
        // allowed to run.
        logger.debug("API permission check. OK.");
        return true;
    }
}
