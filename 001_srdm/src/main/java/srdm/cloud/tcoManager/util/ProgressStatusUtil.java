/*
 * Finishes a device request once every device reply for it is in: it reads the per-device entries
 * that MfpRequestStatus holds for the request ID and acts only when that list is non-empty and
 * each entry reports completion. It then reads the command and group ID that ProgressStatus holds
 * for the same ID. For commands that pass CheckUtil.checkIsStringClass against
 * TcoManagerConstants.ProgressStatusCommand, it sends the comma-joined IDs of the non-error
 * devices to DeviceAlertServiceThread.postProcess. Scheduled requests are then dropped from both
 * singletons, while other requests stay and are only marked complete. Entry and exit are always
 * logged, and at debug level each device entry and the complete flag are dumped.
 */
package srdm.cloud.tcoManager.util;

import jakarta.annotation.Resource;

import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;

public class ProgressStatusUtil {
    private static Logger LOGGER = Logger.getLogger(ProgressStatus.class);

    @Resource
    LogServiceImpl logLogic;

    public static void setProgressStatus(String requestId) {
        LOGGER.info("[START]setProgressStatus");
        try {
            // Starts false so an empty device list counts as not finished. The loop sets it true
            // after each completed entry, and the break leaves it false at the first pending
            // entry, so [done, pending, done] ends false.
            boolean isAllCompleteMfpRequestStatus = false;

            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
            for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
                LOGGER.info("Complete Check:" + mfpRequestStatusData.getDeviceId());

                if(!mfpRequestStatusData.isMfpRequestStatus()) {
                    isAllCompleteMfpRequestStatus = false;
                    break;
                }
                isAllCompleteMfpRequestStatus = true;
            }

            // 機器通信がすべて完了されていたら
            if(isAllCompleteMfpRequestStatus) {
                ProgressStatus progressStatus = ProgressStatus.getInstance();

                // MfpRequestStatus is keyed by the string ID while ProgressStatus is keyed by its
                // long value, so requestId must parse as a long here or NumberFormatException
                // escapes to the caller.
                String strCommand = progressStatus.getCommand(Long.parseLong(requestId));
                String groupId = String.valueOf(progressStatus.getGroupId(Long.parseLong(requestId)));
                LOGGER.debug("strCommand = "+ strCommand + "; groupId = "+ groupId);

                if(CheckUtil.checkIsStringClass(strCommand, new TcoManagerConstants.ProgressStatusCommand())) {
                    // Null here means an entry is still pending or the list is missing, and an
                    // empty string means every device had an error; in both cases no alert is
                    // posted.
                    String deviceIds = getRequestAllDeviceId(requestId);

                    if(srdm.cloud.common.service.util.StringUtil.isNotEmpty(deviceIds)) {
                        LOGGER.info("E-Mail Alert Send Request");
                        DeviceAlertServiceThread.postProcess(requestId, deviceIds, groupId);
                    }
                }

                LOGGER.info("setProgressStatus progressStatus(Start):" + progressStatus.toString());
                LOGGER.info("setProgressStatus MfpStatus(Start):" + mfpRequestStatus.toString());
                // Scheduled requests are removed from ProgressStatus first and then from
                // MfpRequestStatus; other requests keep both entries and only have complete set to
                // true.
                if(progressStatus.isScheduleProgressStatus(Long.parseLong(requestId))) {
                    progressStatus.remove(Long.parseLong(requestId));
                    LOGGER.info("mfpRequestStatus Remove");
                    mfpRequestStatus.remove(requestId);
                }else {
                    progressStatus.setComplete(Long.parseLong(requestId), true);
                }
                LOGGER.info("setProgressStatus progressStatus(End):" + progressStatus.toString());
                LOGGER.info("setProgressStatus MfpStatus(End):" + mfpRequestStatus.toString());
            }

            // The debug dump reads both stores again, after any removal done above.
            if(LOGGER.isDebugEnabled()) {
                for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
                    String debugInfo;
                    debugInfo = "";
                    debugInfo += "MfpRequestStatusData";
                    debugInfo += "[";
                    debugInfo += "requestId=" + requestId + ",";
                    debugInfo += "deviceId=" + mfpRequestStatusData.getDeviceId() + ",";
                    debugInfo += "isMfpRequestStatus=" + String.valueOf(mfpRequestStatusData.isMfpRequestStatus()) + ",";
                    debugInfo += "isError=" + String.valueOf(mfpRequestStatusData.isError()) + ",";
                    debugInfo += "errorCode=" + mfpRequestStatusData.getErrorCode() + ",";
                    debugInfo += "errorMessage=" + mfpRequestStatusData.getErrorMessage() + ",";
                    debugInfo += "errorDetail=" + mfpRequestStatusData.getErrorDetail() + ",";
                    debugInfo += "throwable=" + mfpRequestStatusData.getThrowable();
                    debugInfo += "]";

                    LOGGER.debug(debugInfo);
                }
                
                ProgressStatus progressStatus = ProgressStatus.getInstance();
                String debugInfo;
                debugInfo = "";
                debugInfo += "ProgressStatus";
                debugInfo += "[";
                debugInfo += "complete=" + String.valueOf(progressStatus.getComplete(Long.parseLong(requestId)));
                debugInfo += "]";

                LOGGER.debug(debugInfo);
            }
        } finally {
            LOGGER.info("[END]setProgressStatus");
        }
    }

    /**
     * Joins the IDs of devices that finished without error, so A (ok), B (error), C (ok) gives
     * "A,C". Returns null for a null or empty list, or as soon as any non-null entry is not yet
     * complete; null entries are skipped.
     */
    private static String getRequestAllDeviceId(String requestId) {
        StringBuffer deviceIds = new StringBuffer("");

        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
        List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);

        if(mfpRequestStatusDataList != null && !mfpRequestStatusDataList.isEmpty()) {
            for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                if(mfpRequestStatusData != null) {
                    if(!mfpRequestStatusData.isMfpRequestStatus()) {
                        return null;
                    }

                    // エラーのデバイスはアラートメール通知を除外する
                    if(mfpRequestStatusData.isError()) {
                        continue;
                    }

                    // A comma goes only between two appended IDs, so skipped error devices never
                    // leave a leading or doubled comma.
                    if (deviceIds.length() > 0) {
                        deviceIds.append(",");
                    }
                    deviceIds.append(mfpRequestStatusData.getDeviceId());
                }
            }

            return deviceIds.toString();
        }

        return null;
    }
}
