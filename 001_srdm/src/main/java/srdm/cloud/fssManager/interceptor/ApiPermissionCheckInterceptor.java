package srdm.cloud.fssManager.interceptor;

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

import srdm.cloud.fssManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.util.CookeUtil;

/**
 * Rejects a request unless its session holds the permissions its servlet path calls for; every
 * failure throws E0024.
 */
public class ApiPermissionCheckInterceptor implements HandlerInterceptor {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(ApiPermissionCheckInterceptor.class);

	/**
	 * API permission check list to check "group" permission.<br>
	 * "fieldSupportSystem""firmwareUpdate" permission check is not needed.<br>
	 *  This api supports for group set feature.<br>
 	 */
	final String[] mCheckListGroupWithoutFieldSupport = {
			"/service/setGroupStatus/" 	// set group status
	};

	/**
	 * API permission check list to check "firmwareUpdate" permission.
	 */
	private static final String[] mCheckListFWUpdate = {
		"/export/exportFirmwareUpdateList/",			// export firmware update list"
		"/export/exportFirmwareUpdateHistory/",			// export firmware update history"
			
		"/fwupd/getFirmwareUpdateCount/",				// get Firmware update count
		"/fwupd/getFirmwareUpdateDetail/",				// get Firmware update detail data
		"/fwupd/getFirmwareUpdateHistory/",				// get Firmware update history
		"/fwupd/getFirmwareUpdateItem/",				// get Firmware update item
		"/fwupd/getFirmwareUpdateList/",				// get Firmwwre update data list
		"/fwupd/setFirmwareUpdate/",					// set Firmwware update
		"/fwupd/setFirmwareUpdateItem/",				// set Firmwware update item
	};

	/**
	 * API permission check list to check ("fieldSupportSystem" or "firmwareUpdate") permission.
	 */
	private static final String[] mCheckListFieldSupportOrFWUpdate = {
		"/export/checkExportProgress/",					// check export progress
		"/export/downloadExportData/",					// download export
		"/export/exportOperationLog/",					// export operation log
		"/export/exportServiceList/",					// export service list

		"/filter/createFilter/",						// create filter
		"/filter/deleteFilter/",						// delete filter
		"/filter/getFilter/",							// get filter
		"/filter/setFilter/",							// update filter

		"/group/getSRDMGroupList/",						// get SRDM group list

		"/log/startDeleteLog/",							// job start
		"/log/deleteOperationLog/",						// delete operation log
		"/log/getOperationLog/",						// get a list of operation log

		"/service/getInitialConnectionUrlInfo/",		// get an initial connection url info
		"/service/getServiceCount/",					// get count of service
		"/service/getServiceList/",						// get service list
		"/service/setService/",							// set service data

		"/settings/getDeleteLogSchedule/",				// get delete log schedule info
		"/settings/setDeleteLogSchedule/",				// set delete log schedule info
		"/domain/getThemeSetting/",						// get theme setting
		"/domain/setThemeSetting/",						// set theme setting
		"/settings/getDeleteLogSchedule/",				// get delete log schedule info
		"/settings/setDeleteLogSchedule/",				// update delete log schedule info

	};

	/**
	 * API permission check list to check "system" permission.
	 */
	private static final String[] mCheckListSystem = {
		"/log/startDeleteLog/",							// job start
		"/settings/getDeleteLogSchedule/",				// get delete log schedule info
		"/settings/setDeleteLogSchedule/",				// set delete log schedule info
	};

	/**
	 * Injected by Spring, so this interceptor must be registered as a bean rather than created
	 * with new.
	 */
	@Autowired
	SrdmSessionRepository	srdmSessionRepository;

	/** (non-Javadoc)
	 * @see org.springframework.web.servlet.HandlerInterceptor#preHandle(
	 * jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, java.lang.Object)
	 */
	@Override public boolean preHandle(
		HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		String requestPath = request.getServletPath();
		logger.debug("API permission check. servletPath[{}]", requestPath);

		Cookie[] cookies = request.getCookies();
		// The cookie name comes from SessionMap, so the check follows whatever session cookie name
		// is configured.
		String sessionId = CookeUtil.getSessionId(cookies, SessionMap.getInstance().getSessionIdName());
		if (StringUtils.isEmpty(sessionId)) {
			logger.warn("API Permission Check: NG.[SessionId Not found.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		List<String> requiredPerm = new ArrayList<>();
		List<String> eitherPerm = new ArrayList<>(); //either fieldSupportSystem or firmwareUpdate permission is required.
		// all permissions on CheckList is required.
		boolean bFieldSupportPermissionRequired = true;

		// If api path is one of mCheckListGroup, "group" permission is required.
		// "fieldSupportSystem""firmwareUpdate" permission checke is not needed.
		for (String path: mCheckListGroupWithoutFieldSupport) {
			// Paths match exactly, ignoring case; a trailing slash difference means no match.
			if (path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("group");
				// Clearing the flag skips both the either-list and the default fieldSupportSystem
				// requirement.
				bFieldSupportPermissionRequired = false;
			}
		}

		// If api path is one of mCheckListFWUpdate, "firmwareUpdate" permission is required.
		// "fieldSupportSystem" permission is ignored.
		for (String path: mCheckListFWUpdate) {
			if (path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("firmwareUpdate");
				bFieldSupportPermissionRequired = false;
			}
		}

		// The either-list is consulted only when neither earlier list matched the path.
		if (bFieldSupportPermissionRequired) {
			for (String path: mCheckListFieldSupportOrFWUpdate) {
				if (path.equalsIgnoreCase(requestPath)) {
					eitherPerm.add("fieldSupportSystem");
					eitherPerm.add("firmwareUpdate");
					bFieldSupportPermissionRequired = false;
				}
			}
		}

		// default check list value
		if (bFieldSupportPermissionRequired) {
			// Any path in none of the lists still needs fieldSupportSystem, so unlisted APIs
			// default to that permission.
			requiredPerm.add("fieldSupportSystem");
		}

		// The system check is added on top of whatever the earlier lists chose; for example
		// "/log/startDeleteLog/" needs fieldSupportSystem or firmwareUpdate, plus system.
		for (String path: mCheckListSystem) {
			if (path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("system");
			}
		}

		// If permission is not set, error.
		if (requiredPerm.isEmpty() && eitherPerm.isEmpty()) {
			// Since the default always adds a permission, this can only trigger if a later change
			// removes that default.
			logger.warn("API Permission Check: NG.[Api authority is not specified.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		// check that all required permissions are held.
		if (!requiredPerm.isEmpty()) {
			// Every entry in requiredPerm must be held; the first missing one stops the request.
			for (String permission: requiredPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, permission);
				if (!isPermission) {
					logger.warn("API Permission Check: NG.[Don't have {} permisson.]", permission);
					throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
				}
			}
		}
		// check permission either fieldSupportSystem or firmwareUpdate
		if (!eitherPerm.isEmpty()) {
			// One matching permission from eitherPerm is enough.
			boolean hasPermission = false;
			for (String permission: eitherPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, permission);
				if (isPermission) {
					hasPermission = true;
				}
			}
			if (!hasPermission) {
				StringBuilder sb = new StringBuilder();
				// Only builds the warning text, giving "fieldSupportSystemorfirmwareUpdateor".
				eitherPerm.stream().forEach(p -> sb.append(p).append("or"));
				logger.warn("API Permission Check: NG.[Don't have either permisson. permission[{}]]", sb.toString());
				throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
			}
		}

		logger.debug("API permission check. OK.");
		return true;
	}
}
