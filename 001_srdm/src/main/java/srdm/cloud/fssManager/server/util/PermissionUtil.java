/*
 * Answers whether the session behind a sessionId holds the field support or firmware update
 * permission. Each query first calls prepare, which clears all four permission flags and returns
 * NO_LOGIN when SessionService gives no login group. Otherwise prepare reloads every flag from
 * SessionService.hasPermission, and the public method then reads its own flag. Because the flags
 * are instance fields rewritten on every call, they reflect only the sessionId of the latest call.
 */
package srdm.cloud.fssManager.server.util;

import org.apache.log4j.Logger;

import srdm.cloud.shared.session.SessionService;

public class PermissionUtil {

	public static Logger log = Logger.getLogger(PermissionUtil.class);

	// Firmware update
	private static final String[] mCheckListFWUpdate = new String[] {
			"/export/exportFirmwareUpdateList.do",
			"/export/exportFirmwareUpdateHistory.do",
			"/fwupd/getFirmwareUpdateCount.do",
			"/fwupd/getFirmwareUpdateDetail.do",
			"/fwupd/getFirmwareUpdateHistory.do",
			"/fwupd/getFirmwareUpdateItem.do",
			"/fwupd/getFirmwareUpdateList.do",
			"/fwupd/setFirmwareUpdate.do",
			"/fwupd/setFirmwareUpdateItem/"
	};

	// Field support or Firmware update
	private static final String[] mCheckListFieldSupportOrFWUpdate = new String[] {
			"/export/checkExportProgress.do",
			"/export/downloadExportData.do",
			"/export/exportOperationLog.do",
			"/export/exportServiceList.do",
			"/filter/createFilter.do",
			"/filter/deleteFilter.do",
			"/filter/getFilter.do",
			"/filter/setFilter.do",
			"/group/getSRDMGroupList.do",
			"/log/deleteOperationLog.do",
			"/log/getOperationLog.do",
			"/service/getInitialConnectionUrlInfo.do",
			"/service/getServiceCount.do",
			"/service/getServiceList.do",
			"/service/setService.do",
			"/settings/getDeleteLogSchedule.do",
			"/settings/setDeleteLogSchedule.do",
			"/domain/getThemeSetting.do",
			"/domain/setThemeSetting.do"
	};

	// System
	private static final String[] mCheckListSystem = new String[] {
			"/log/startDeleteLog.do",
			"/settings/getDeleteLogSchedule.do",
			"/settings/setDeleteLogSchedule.do"
	};

	// Others.
	final String[] mCheckListGroupWithoutFieldSupport;
	final String[] mCheckListIgnore;

	/**
	 * OK is 0 and every other result code is a distinct positive number, so callers can test ret
	 * != OK as the permission methods do.
	 */
	public static final int OK = 0;

	public static final int NO_SESSION				= 1;
	public static final int NO_LOGIN				= 2;
	public static final int NO_PERMISSION			= 3;

	public static final int FIELD_SUPPORT_PERMISSION_REQUIRED	= 4;
	public static final int FIRMWARE_UPDATE_PERMISSION_REQUIRED	= 5;
	public static final int FSS_OR_FWUPD_PERMISSION_REQUIRED	= 6;	// Correspounding to both FieldSupport and FirmwareUpdate

	public static final int SYSTEM_PERMISSION_REQUIRED			= 7;
	public static final int GROUP_PERMISSION_REQUIRED 			= 8;

	/**
	 * These cache the results of the last getPermissions call. Because prepare resets them to
	 * false first, a session that fails the login check leaves all four false.
	 */
	private boolean mbHasFieldSupportPermission = false;
	private boolean mbHasFirmwareUpdatePermission = false;
	private boolean mbHasSystemPermission = false;
	private boolean mbHasGroupPermission = false;

	public PermissionUtil () {

		mCheckListGroupWithoutFieldSupport = new String[] {
			"/service/setGroupStatus.do"
		};

		mCheckListIgnore = new String[] {
				"/export/downloadExternalData.do"
		};
	}

	public boolean hasFieldSupportPermission( String sessionId ) {
		// Any non-OK result from prepare is reported as false, so a caller cannot tell a missing
		// login from a missing permission.
		int ret = prepare(sessionId);
		if( ret != OK ) {
			return false;
		}
		log.debug( "hasFieldSupportPermission: " + mbHasFieldSupportPermission );
		return mbHasFieldSupportPermission;
	}

	public boolean hasFirmwareUpdatePermission ( String sessionId ) {
		int ret = prepare(sessionId);
		if( ret != OK ) {
			return false;
		}
		log.debug( "hasFirmwareUpdatePermission: " + mbHasFirmwareUpdatePermission );
		return mbHasFirmwareUpdatePermission;
	}

	private int prepare( String sessionId ) {

		// Clearing first stops flags loaded for a previous sessionId from surviving when this call
		// returns early with NO_LOGIN.
		mbHasFieldSupportPermission = false;
		mbHasFirmwareUpdatePermission = false;
		mbHasSystemPermission = false;
		mbHasGroupPermission = false;

		SessionService sessionService = new SessionService();

		// Check login or not
		long groupId = sessionService.getLoginGroupId(sessionId);
		// Only a login group id of -1 is treated as not logged in; any other value, including 0,
		// passes on to the permission lookup.
		if( groupId == -1 ) {
			log.error( "checkPermission: No Group Id" );
			return NO_LOGIN;
		}

		// Check permission register or not
		int ret = getPermissions( sessionId );

		return ret;		// OK is 0.
	}

	// Load the session's permissions; always returns 0
	private int getPermissions( String sessionId ) {
		SessionService sessionService = new SessionService();
		// Each flag is an independent lookup by permission name, so a session may hold any
		// combination of the four.
		mbHasFieldSupportPermission = sessionService.hasPermission( sessionId, "fieldSupportSystem" );
		mbHasFirmwareUpdatePermission = sessionService.hasPermission( sessionId, "firmwareUpdate" );
		mbHasSystemPermission = sessionService.hasPermission( sessionId, "system" );
		mbHasGroupPermission = sessionService.hasPermission( sessionId, "group" );
		return 0;
	}
}
