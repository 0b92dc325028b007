/*
 * Deletes old logs on a background thread in three stages: the device log, then the device
 * operation log, then the group operation log. Each stage uses a period of at least 1 and writes
 * operation-log entries for its result. startDeleteLog reads the domain, group and account from
 * the session, starts the thread only when the domain and account are non-empty, and returns an
 * empty response at once either way. A failing stage writes one group error entry and skips every
 * later stage. Device-level entries are written after the device operation log stage, whether it
 * succeeded or failed.
 */
package srdm.cloud.agentManager.domain.service.log;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.agentManager.app.bean.log.StartDeleteLogResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;

/**
 * <p>
 * Title: StartDeleteLogServiceImpl
 * </p>
 * <p>
 * Description: ログ削除クラス
 * </p>
 */
@Service
public class StartDeleteLogServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(StartDeleteLogServiceImpl.class);

    /**
     * ログ削除開始（別スレッドで削除処理を実行）
     * @param reqBean リクエストBean
     * @return 空のレスポンスデータ
     */
    public StartDeleteLogResBean startDeleteLog(StartDeleteLogReqBean reqBean) {
    	SessionService sessionService = new SessionService();

    	// Get loginDomainId
    	String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());

    	// Get loginGroupId
    	final long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

        // Get loginAccountId
    	final String loginAccountId = sessionService.getLoginAccountId(reqBean.getSessionId());

    	// Only the domain and account ids are checked here; the group id from the session is
    	// passed on unchecked.
    	if(StringUtils.isNotEmpty(loginDomainId) && StringUtils.isNotEmpty(loginAccountId)){
	        // The deletion runs detached, so any DB failure is visible only in the logs and
	        // operation-log entries, never in the response.
	        new Thread(new Runnable() {
	            public void run() {
	                scheduleLogDelete( loginDomainId, loginGroupId, loginAccountId, reqBean.getPeriod() );
	            }
	        }).start();
    	} else {
    		log.error("Invalid Login: sessionId="+reqBean.getSessionId());
    	}
    	// The caller gets the same empty response whether the thread started or the login was
    	// invalid.
    	return new StartDeleteLogResBean();
    }

    /**
     * ログ削除スケジュール処理
     * @param loginDomainId ログイン domainId
     * @param loginGroupId ログイン groupId
     * @param loginAccountId ログイン accountId
     * @param period 期間
     */
    protected void scheduleLogDelete( String loginDomainId, Long loginGroupId, String loginAccountId, long period ) {

    	log.info("scheduleLogDelete(): start. groupId="+loginGroupId+" accountId="+loginAccountId+" period="+period);

        // The group id is needed as a string because it is the target id of every group-level
        // operation-log entry written below.
        String groupId = loginGroupId.toString();
    	// This one instance is used both for the device log deletion and, in writeDeviceOpeLog,
    	// for listing every device id.
    	DeviceDBService ddb = new DeviceDBService();

    	//=========================================================
    	// Delete device log
    	//=========================================================
    	try {
    		// This call uses a period of at least 1, the same as the deletions below.
    		ddb.deleteLog( Math.max( period, 1 ) );
    	} catch (IPauDBErrorException e) {
            // A failure here ends the whole run: neither operation log is deleted, and only the
            // group error entry is written.
            log.warn("DB ERROR: "+e);
            writeGroupErrorOpelog( loginDomainId, loginAccountId, groupId );
            log.error("scheduleLogDelete(): end (Device)");
            return;
    	}

    	//=========================================================
    	// Delete DeviceOpeLog
    	//=========================================================
    	if( period < 1 ) {
    		// Clamps the period for the two remaining deletions so they match the first stage; for
    		// example, a period of 0 or -5 becomes 1.
    		period = 1;
    	}
    	try {
    		OpeLogDB.deleteDeviceOpeLog( period );
    		// Device success entries are written only after this deletion returned normally.
    		writeDeviceOpeLog( loginDomainId, loginAccountId, ddb, true );
    	} catch (IPauDBErrorException e) {
    		log.warn("DB ERROR: "+e);
            // Device error entries come first, then the group error entry, and the group operation
            // log is then left untouched.
            writeDeviceOpeLog( loginDomainId, loginAccountId, ddb, false );
            writeGroupErrorOpelog( loginDomainId, loginAccountId, groupId );
    		log.error("scheduleLogDelete(): end (DeviceOpeLog)");
    		return;
    	}

    	//=========================================================
    	// Delete GroupOpeLog
    	//=========================================================
    	try {
    		OpeLogDB.deleteGroupOpeLog( period );
    		// This group success entry is written only when all three deletions succeed; type 1 is
    		// used here with a group target, while device entries use 2.
    		OpeLogDB.insert( 1, "Infomation", loginDomainId, loginAccountId, "scheduledDeleteLog", groupId,
                	"normal", "", "", false, "");
    	} catch (IPauDBErrorException e) {
    		log.warn("DB ERROR: "+e);
            writeGroupErrorOpelog( loginDomainId, loginAccountId, groupId );
            log.error("scheduleLogDelete(): end (GroupOpeLog)");
            return;
    	}
    	// Reached only when every stage succeeded.
    	log.info("scheduleLogDelete(): end");
    	return;
    }

    /**
     * GroupOpelog書き込み
     * @param loginDomainId ログイン domainId
     * @param loginAccountId ログイン accountId
     * @param groupId グループID
     */
    private void writeGroupErrorOpelog( String loginDomainId, String loginAccountId, String groupId ) {
		try {
			// If this insert itself fails, the catch below writes the same fields to the
			// application log so the error is still recorded somewhere.
			OpeLogDB.insertWithErrorCode(1, "Error", loginDomainId, loginAccountId,
					"scheduledDeleteLog", groupId, "error", "0199", "-", "-", false, "");
		} catch (IPauDBErrorException e) {
			log.error("Write operation log failed.", e);
			String errorInfo = "";
			errorInfo += "kind=Error,";
			errorInfo += "loginDomainId=" + loginDomainId + ",";
			errorInfo += "loginAccountId=" + loginAccountId + ",";
			errorInfo += "operation=scheduledDeleteLog,";
			errorInfo += "targetId=" + groupId + ",";
			errorInfo += "result=error,";
			errorInfo += "addInfo1=-,";
			errorInfo += "addInfo2=-,";
			errorInfo += "undoFlag=false,";
			errorInfo += "internalInformation="; // detailStr is always empty in
													// this context.
			log.error(errorInfo);
		}
	}

	/**
	 * DeviceアフェクトOpelog書き込み
     * @param loginDomainId ログイン domainId
     * @param loginAccountId ログイン accountId
     * @param ddb デバイスDB
     * @param bSuccess 成功true,失敗false
	 */
	private void writeDeviceOpeLog( String loginDomainId, String loginAccountId, 
			DeviceDBService ddb, boolean bSuccess ) {
		// The flag picks both the entry kind and the result text, so success and failure entries
		// differ only in these two fields.
		String kind, result;
		if( bSuccess ) {
			kind = "Infomation";
			result = "normal";
		} else {
			kind = "Error";
			result = "error";
		}
		List<String> deviceIdList = null;
		try {
			// If the device list can't be read, the method returns without writing any device
			// entry.
			deviceIdList = ddb.getAllDeviceIdList();
		} catch( IPauDBErrorException e ) {
			log.error("getAllDeviceIdList(): Exception: "+e);
			return;
		}
		// Each device id returned gets its own entry; a failing insert is logged and the loop goes
		// on with the next device.
		for( String deviceId : deviceIdList ) {
			try {
				OpeLogDB.insert(2, kind, loginDomainId, loginAccountId,
						"scheduledDeleteLog", deviceId, result, "", "", false, "");
			} catch (IPauDBErrorException dbe) {
				log.error("writeDeviceOpeLog(): deviceId=["+deviceId+" Exception: "+dbe);
			}
		}
	}

}
