/*
 * Gates each API call on the session's permissions before the Spring MVC handler runs. preHandle
 * compares the servlet path, ignoring case but otherwise in full, against the static path arrays.
 * Each array adds permission names either to a list that must all be held or to a list where one
 * is enough. Every name is checked through srdmSessionRepository.hasPermission for the session id
 * taken from the cookie that SessionMap names. A path in no array is refused, every denial throws
 * SrdmGeneralException E0024, and only loopback progress polls skip the checks.
 */
package srdm.cloud.tcoManager.interceptor;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.tcoManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.util.CookeUtil;

public class ApiPermissionCheckInterceptor implements HandlerInterceptor {
	
	private static final Logger logger = LoggerFactory.getLogger(ApiPermissionCheckInterceptor.class);

	/**
	 * Any one of advancedFeatureBasic, deviceCloning, powerManagement or service is enough for
	 * these paths.
	 */
	private static final String[] mCheckListSecdbOrCloningOrPowermanageOrService = {
																					"/device/getDeviceInfo/",
																					"/device/setSSLCommunication/",
																					"/device/setMFPPassword/",
																					"/device/checkMFPPassword/",
																					"/group/getSRDMGroupList/",
																					"/mfpOperation/checkProgress/",
																					"/securityLog/deleteDeviceSecuritySettingChangeHistoryLogByGroupId/",
																					"/securityLog/deleteDeviceSecuritySettingChangeHistoryLogByDeviceId/",
																					"/log/getOperationLog/",
																					"/log/deleteOperationLog/",
																					"/log/getOperationLogDetail/",
																					"/filter/createFilter/",
																					"/filter/setFilter/",
																					"/filter/deleteFilter/",
																					"/filter/getFilter/",
																					"/domain/getThemeSetting/",
																					"/domain/setThemeSetting/",
																					"/export/exportOperationLog/",
	};
	/**
	 * These paths require advancedFeatureBasic.
	 */
	private static final String[] mCheckListSecurityDushboad = {
																"/device/setSecurityLevel/",
																"/mfpOperation/enqueueCheckSecurity/",
																"/mfpOperation/pushSecurityLevel/",
																"/security/handleSecurityLevel/",
																"/security/handleSecurityPortServer/",
																"/security/handleSecurityPortClient/",
																"/security/handleSecurityFilterSetting/",
																"/security/handleSecurityFilterIpAddress/",
																"/security/handleSecurityFilterMacAddress/",
																"/security/handleSecuritySSLServer/",
																"/security/handleSecuritySSLClient/",
																"/security/handleSecuritySSLEncryptionStrength/",
																"/security/handleSecurityIPsec/",
																"/security/handleSecurityIPsecIKEv1/",
																"/security/handleSecurityIPsecRuleList/",
																"/security/handleSecurityIPsecRule/",
																"/security/deleteIpsecRule/",
																"/security/handleSecurityIEEE802Auth/",
																"/security/handleSecurityIEEE802Setting/",
																"/schedule/getPollingSettingList/",
																"/schedule/handlePollingSetting/",
																"/schedule/deletePollingSetting/",
																"/securityLog/getDeviceSecuritySettingChangeHistoryByGroupId/",
																"/securityLog/getDeviceSecuritySettingChangeHistoryByDeviceId/",
																"/securityLog/getDeviceSecuritySettingChangeHistoryDetail/",
																"/securityLog/getCurrentSecurityLevel/",
																"/securityLog/getSecurityLevelChangeHistory/",
																"/schedule/startCheckSecuritySchedule/",
																"/export/exportSecurityOperationLog/",
																"/security/handleSecurityMFPAdminPassword/",
																"/security/handleSecurityControlSetting/",
																"/security/HandleSecurityHiddenPatternPrintStatus/",
																"/security/handleSecurityHiddenPatternPrintStatusSetting/",
																"/security/handleSecurityHiddenPatternPrintSetting/",
																"/security/handleSecurityHiddenPatternPrintContentSetting/",
																"/security/handleSecurityAuditLogSetting/",
																"/security/handleSecurityTrackingInfoPrint/",
																"/security/handleSecurityTrackingInfoPrintSetting/",
																"/security/handleSecurityTrackingInfoPrintJobSetting/",
															};

	/**
	 * These paths require service.
	 */
	private static final String[] mCheckListService = {
																"/device/setMFPServicePassword/",
																"/device/checkMFPServicePassword/",
																"/mfpOperation/enqueueServiceReport/",
																"/mfpOperation/getServiceReport/",
															};

	/**
	 * These paths require group.
	 */
	private static final String[] mCheckListGroup = {
																"/device/modifyDevice/",
															};

	/**
	 * Any one of advancedFeatureBasic, deviceCloning, powerManagement, service or group is enough
	 * for these paths.
	 */
	private static final String[] mCheckListSecdbOrCloningOrPowermanageOrServiceOrGroup = {
																								"/group/getMailAlertList/",
																								"/group/setMailAlertList/",
	};

	/**
	 * These paths require powerManagement.
	 */
	private static final String[] mCheckListPowerManagement = {
																"/mfpOperation/managePower/",
																"/mfpOperation/managePowerSchedule/",
																"/schedule/getManagePowerSettingList/",
																"/schedule/getDeviceManagePowerSchedule/",
																"/schedule/setDeviceManagePowerSchedule/",
																"/schedule/handleManagePowerSetting/",
																"/schedule/deleteManagePowerSetting/",
															};
	
	/**
	 * Any one of advancedFeatureBasic, deviceCloning or powerManagement is enough for these paths.
	 */
	private static final String[] mCheckListSecdbOrCloningOrPowermanage = {
																			"/mfpOperation/enqueueGetSecuritySnapshot/",
	};

	/**
	 * These paths need system and also any one of advancedFeatureBasic, deviceCloning,
	 * powerManagement or service.
	 */
	private static final String[] mCheckListSystemAndSecdbOrCloningOrPowermanageOrService = {
																							"/settings/getDeleteLogSchedule/",
																							"/settings/setDeleteLogSchedule/",
	};

	/**
	 * These paths require deviceCloning.
	 */
	private static final String[] mCheckListDeviceCloning = {
																"/settingCloning/getCloningFileList/",
																"/settingCloning/deleteCloningFile/",
																"/settingCloning/uploadCloningFileFromPC/",
																"/mfpOperation/uploadCloningFileFromMFP/",
																"/settingCloning/setCloningScheduleItem/",
																"/settingCloning/cancelCloningExecution/",
																"/cloningLog/getCloningResultLog/",
																"/settingCloning/requestCloningFIle/",
																"/settingCloning/getCloningFIle/",
																"/settingCloning/checkDownloadProgress/",
																"/settingCloning/getDeviceInfoForSettingCloning/",
																"/settingCloning/updateCloningFileInfo/",
																"/settingCloning/getCloningScheduleList/",
																"/settingCloning/getCloningScheduleItem/",
																"/settingCloning/deleteCloningScheduleItem/",
																"/settingCloning/checkCloningProgress/",
																"/cloningLog/deleteCloningResultLog/",
																"/cloningLog/getCloningExecutionLog/",
																"/cloningLog/deleteCloningExecutionLog/",
																"/cloningLog/getCloningExecutionLogDetail/",
																"/export/exportCloningResultLog/",
																"/export/exportCloningExecutionLog/",
																"/export/checkExportProgress/",
																"/export/downloadExportData/",
																"/settingCloning/startCloningExecution/",
															};

	/**
	 * These paths require system.
	 */
	private static final String[] mCheckListSystem = {
													  "/log/startDeleteLog/",
														};

	/**
	 * Answers each hasPermission query for a session id and a permission name.
	 */
	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		String requestUri = request.getServletPath();
		// 127.0.0.1 宛ての進捗確認はセッションIDのチェックを行わない
		if ("127.0.0.1".equals(request.getServerName()) && isLoopbackRemote(request)
				&& requestUri != null && requestUri.matches(".*/checkProgress/?")) {
			logger.info("sessionId no check.");
			return true;
		}
		
		String requestPath = request.getServletPath();
		logger.debug("API permission check. servletPath[{}]", requestPath);

		// セッションIDをクッキーから取得
		Cookie[] cookies = request.getCookies();
		String sessionId = CookeUtil.getSessionId(cookies, SessionMap.getInstance().getSessionIdName());

		// セッションIDの確認
		if (StringUtils.isEmpty(sessionId)) {
			logger.warn("API Permission Check: NG.[SessionId Not found.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		// 必要権限リストの作成
		List<String> requiredPerm = new ArrayList<>();
		List<String> eitherPerm = new ArrayList<>();

		// Every array is scanned even after a match, so a path listed in several arrays collects
		// the permissions of all of them. Matching is exact apart from case: /log/getOperationLog
		// without the trailing slash matches nothing and is refused, while
		// /settingCloning/requestCloningFile/ matches the entry spelled requestCloningFIle.
		for (String path : mCheckListSecdbOrCloningOrPowermanageOrService) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				eitherPerm.add("advancedFeatureBasic");
				eitherPerm.add("deviceCloning");
				eitherPerm.add("powerManagement");
				eitherPerm.add("service");
			}
		}
		for (String path : mCheckListSecurityDushboad) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("advancedFeatureBasic");
			}
		}
		for (String path : mCheckListService) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("service");
			}
		}
		for (String path : mCheckListGroup) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("group");
			}
		}
		for (String path : mCheckListSecdbOrCloningOrPowermanageOrServiceOrGroup) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				eitherPerm.add("advancedFeatureBasic");
				eitherPerm.add("deviceCloning");
				eitherPerm.add("powerManagement");
				eitherPerm.add("service");
				eitherPerm.add("group");
			}
		}
		for (String path : mCheckListPowerManagement) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("powerManagement");
			}
		}
		for (String path : mCheckListSecdbOrCloningOrPowermanage) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				eitherPerm.add("advancedFeatureBasic");
				eitherPerm.add("deviceCloning");
				eitherPerm.add("powerManagement");
			}
		}
		// This array feeds both lists, so its paths need system and also one of the four
		// either-permissions.
		for (String path : mCheckListSystemAndSecdbOrCloningOrPowermanageOrService) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("system");
				eitherPerm.add("advancedFeatureBasic");
				eitherPerm.add("deviceCloning");
				eitherPerm.add("powerManagement");
				eitherPerm.add("service");
			}
		}
		for (String path : mCheckListDeviceCloning) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("deviceCloning");
			}
		}
		for (String path : mCheckListSystem) {
			if ( path.equalsIgnoreCase(requestPath) ) {
				requiredPerm.add("system");
			}
		}

		// A path found in no array has no permissions listed and is refused.
		if (requiredPerm.isEmpty() && eitherPerm.isEmpty()) {
			logger.warn("API Permission Check: NG.[Api authority is not specified.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		// 必須権限の確認
		if (!requiredPerm.isEmpty()) {
			// Every required permission must be held, and the first missing one stops the request.
			for (String perm : requiredPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);
				if (!isPermission) {
					logger.warn("API Permission Check: NG.[sessionId[{}] Don't have {} permisson.]", sessionId, perm);
					throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
				}
			}
		}
		// いずれかの権限の確認
		if (!eitherPerm.isEmpty()) {
			boolean hasPermission = false;
			// Every either-permission is queried without stopping at the first hit, and one true
			// result is enough.
			for (String perm : eitherPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);
				if (isPermission) {
					hasPermission = true;
				}
			}
			if (!hasPermission) {
				StringBuilder sb = new StringBuilder();
				// The log text joins names with 'or' and no spaces; for example, the list service,
				// group gives 'serviceorgroupor'.
				eitherPerm.stream().forEach(p -> sb.append(p).append("or"));
				logger.warn("API Permission Check: NG.[Don't have either permisson.sessionId[{}], permission[{}]]", sessionId, sb.toString());
				throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
			}
		}

		logger.debug("API permission check. OK.");
		return true;
	}

	private static boolean isLoopbackRemote(HttpServletRequest request) {
		String remoteAddr = request.getRemoteAddr();
		if (StringUtils.isEmpty(remoteAddr)) {
			return false;
		}
		try {
			return InetAddress.getByName(remoteAddr).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
