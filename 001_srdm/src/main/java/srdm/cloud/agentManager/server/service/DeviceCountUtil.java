/*
 * Counts the devices of one group in each status category for a count request. doDeviceCounts
 * copies the request's per-category flags into the response and checks the session. It then
 * resolves the login group, switching to the parent group when the login group is a browse group.
 * When containsUpperSpecifiedGroupId is true it returns all-zero counts. Otherwise
 * getDevicesCountInformation runs one CountRunnable per entry of CountUtil.dashboardCountStatus on
 * a ten-thread pool. Every runnable writes its own count into the same response bean, combining
 * its status filter with a shared group condition. A category whose flag is false is set to zero
 * without a query.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.device.GetDeviceCountReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceCountResBean;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.constants.SrdmSharedConstants;
import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <code>DeviceCountUtil</code>class object instance.
 *
 */
public class DeviceCountUtil {

    /**
     * <code>Logger</code>class object instance.
     */
    private static final Logger log = Logger.getLogger(DeviceCountUtil.class);
    
    /** 通信結果ノードパス. */
    private static final String NO_RESPONSE_DEVICES_NODE_PATH = "device.generalInfo.communicationResult";

    /**
     * Device Counts.<br>
     * <pre>
     * Count each selected count status,Condition.
     * </pre>
     * @param reqDto
     */
    public GetDeviceCountResBean doDeviceCounts(GetDeviceCountReqBean reqDto) throws SrdmGeneralException {
        // Flags are copied first so the response echoes them even when the session check fails and
        // no count is set.
        GetDeviceCountResBean resBean = new GetDeviceCountResBean();
        resBean.setTotalFlag(reqDto.isTotalFlag());
        resBean.setErrorFlag(reqDto.isErrorFlag());
        resBean.setWarningFlag(reqDto.isWarningFlag());
        resBean.setNoResponseFlag(reqDto.isNoResponseFlag());
        resBean.setNormalFlag(reqDto.isNormalFlag());
        resBean.setPrinterErrorFlag(reqDto.isPrinterErrorFlag());
        resBean.setPaperNotAvailableFlag(reqDto.isPaperNotAvailableFlag());
        resBean.setTonerLowFlag(reqDto.isTonerLowFlag());
        resBean.setTonerNotAvailableFlag(reqDto.isTonerNotAvailableFlag());
        resBean.setNearOverduePreventMaintenanceFlag(reqDto.isNearOverduePreventMaintenanceFlag());
        resBean.setOverduePreventMaintenanceFlag(reqDto.isOverduePreventMaintenanceFlag());
        resBean.setPaperJamFlag(reqDto.isPaperJamFlag());
        
        try {
            SessionService sessionService = new SessionService();
            SessionMap sessionMap = SessionMap.getInstance();
            // Every result other than VALID only logs and falls through to return resBean, which
            // then has the flags but no counts.
            SrdmSharedConstants.SessionCheckResult checkResult = sessionMap.getSessionCheckResult(reqDto.getSessionId());
            if (checkResult.equals(SrdmSharedConstants.SessionCheckResult.VALID)) {
                // loginGroupId may be replaced below by a parent group; loginDomainIdId selects
                // the domain whose status filters are used for the error, warning and normal
                // counts.
                Long loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());
                String loginDomainIdId = sessionService.getLoginDomainId(reqDto.getSessionId());
                GroupDBService gdb = new GroupDBService();
                String groupType = "browse";
                String browseGroupIdResp = gdb.getGroupWhere("group.groupId", String.valueOf(loginGroupId),
                        "group.groupType", groupType);
                String browseGroupId = "";
                if (!browseGroupIdResp.isEmpty())
                {
                    // For a browse group, the counts are scoped from its parentGroupId. A
                    // non-numeric value makes parseLong throw NumberFormatException, which is
                    // turned into the DB ERROR exception below.
                    browseGroupId = JSONObject.fromObject(browseGroupIdResp).getJSONObject("group")
                            .getString("parentGroupId");
                }
                if (StringUtils.isNotEmpty(browseGroupId)) {
                    loginGroupId = Long.parseLong(browseGroupId);
                }
                // reqDto.getGroupId() must be non-null, since toString is called on it here and
                // again when the group condition is built.
                String checkgroupId = reqDto.getGroupId().toString();

                // When this check is true, the request is answered with every count set to zero
                // and no count query runs.
                if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                    resBean.setTotalCount(0L);
                    resBean.setErrorCount(0L);
                    resBean.setWarningCount(0L);
                    resBean.setNoResponseCount(0L);
                    resBean.setNormalCount(0L);
                    resBean.setPrinterErrorCount(0L);
                    resBean.setPaperNotAvailableCount(0L);
                    resBean.setTonerLowCount(0L);
                    resBean.setTonerNotAvailableCount(0L);
                    resBean.setNearOverduePreventMaintenanceCount(0L);
                    resBean.setOverduePreventMaintenanceCount(0L);
                    resBean.setPaperJamCount(0L);
                    return resBean;
                }

                // $elemMatch requires a single group-list element to match both the requested
                // group ID and the request's device attribute.
                DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
                        new DBDocument("group.groupId", reqDto.getGroupId().toString()).append("group.deviceAttribute",
                                reqDto.getAttribute()));

                // This condition is shared by every count task and is combined with each task's
                // status filter in getDeviceCount.
                DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
                        deviceGroupElemMatchObj);

                String collectionName = "iPAUBaseCollection";

                // Returns the same bean it was given, with the counts filled in by the worker
                // tasks.
                resBean = getDevicesCountInformation(reqDto, resBean, loginDomainIdId, checkgroupId, groupCondition,
                        collectionName);
                // Logged only after the pool has terminated, so no task is still writing these
                // values.
                log.info("doDeviceCounts: groupId=" + checkgroupId + " totalCount()=" + resBean.getTotalCount()
                        + " errorCount()=" + resBean.getErrorCount() + " warningCount()=" + resBean.getWarningCount()
                        + " noResponseCount()=" + resBean.getNoResponseCount() + " normalCount()="
                        + resBean.getNormalCount() + " printerErrorCount()=" + resBean.getPrinterErrorCount()
                        + " paperNotAvailableCount()=" + resBean.getPaperNotAvailableCount() + " tonerLowCount()="
                        + resBean.getTonerLowCount() + " tonerNotAvailableCount()="
                        + resBean.getTonerNotAvailableCount() + " nearOverduePreventMaintenanceCount()="
                        + resBean.getNearOverduePreventMaintenanceCount() + " overduePreventMaintenanceCount()="
                        + resBean.getOverduePreventMaintenanceCount() + " paperJamCount=" + resBean.getPaperJamCount());
            } else if (checkResult.equals(SrdmSharedConstants.SessionCheckResult.INVALID)) {
                log.info("doDeviceCounts: invalid session. sessionId=[" + reqDto.getSessionId() + "]");
            } else if (checkResult.equals(SrdmSharedConstants.SessionCheckResult.INVALID_TIMEOUT)) {
                log.info("doDeviceCounts: session timed out. sessionId=[" + reqDto.getSessionId() + "]");
            } else if (checkResult.equals(SrdmSharedConstants.SessionCheckResult.NONE)) {
                log.info("doDeviceCounts: session unchecked. sessionId=[" + reqDto.getSessionId() + "]");
            } else {
                log.info("doDeviceCounts: unexpected session check error. sessionId=[" + reqDto.getSessionId() + "]");
            }
        } catch (IPauDBErrorException | NumberFormatException e) {
            log.error("doDeviceCounts() DeviceCounts", e);
            // Both a database error and a non-numeric parent group ID map to error code E0001.
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return resBean;

    }

    protected GetDeviceCountResBean getDevicesCountInformation(GetDeviceCountReqBean reqDto,
            GetDeviceCountResBean resDto, String domainId, String groupId, DBDocument groupCondition,
            String collectionName) {
        // A new pool of ten threads is made per call; each category is one task, and tasks beyond
        // ten wait until a thread is free.
        ExecutorService executor = Executors.newFixedThreadPool(10);

        // Get dashboard count status definition
        for (int idx = 0; idx < CountUtil.dashboardCountStatus.length; idx++) {
            String countStatusText = CountUtil.dashboardCountStatus[idx];
            Runnable countRunnable = new CountRunnable(countStatusText, reqDto, resDto, domainId, groupCondition,
                    collectionName);
            executor.execute(countRunnable);
        }
        // shutdown accepts no new tasks but lets the queued ones run; isTerminated becomes true
        // only after all of them have ended.
        executor.shutdown();
        // Spins on the calling thread until every task has ended, so resDto is not returned while
        // a task could still set a count on it.
        while (!executor.isTerminated()) {
            // wait for finishing all thread tasks.
        }
        return resDto;
    }

    /**
     * To get thread count.
     */
    private class CountRunnable implements Runnable {
        /**
         * Per-task copies of the shared inputs; resDto is the same bean in every task, and each
         * task sets a different count on it.
         */
        String countStatusText;
        GetDeviceCountReqBean reqDto;
        GetDeviceCountResBean resDto;
        String domainId;
        DBDocument groupCondition;
        String collectionName;
        CountUtil countUtil;

        CountRunnable(String countStatusText, GetDeviceCountReqBean reqDto, GetDeviceCountResBean resDto,
                String domainId, DBDocument groupCondition, String collectionName) {
            this.countStatusText = countStatusText;
            this.reqDto = reqDto;
            this.resDto = resDto;
            this.domainId = domainId;
            this.groupCondition = groupCondition;
            this.collectionName = collectionName;
            countUtil = CountUtil.getInstance();
        }

        @Override
        public void run() {
            // A status text matched by no case leaves resDto untouched, so only the names listed
            // here produce counts.
            switch (countStatusText) {
            case "total":
                // A null filter makes getDeviceCount count on the group condition alone, giving
                // all devices of the group.
                resDto.setTotalCount(getDeviceCount(null, reqDto.isTotalFlag()));
                break;
            case "error":
                // FS/1, FS/2 and FS/12 are filter IDs looked up for the login domain; a failed
                // lookup throws IllegalStateException, which ends this task without setting its
                // count.
                DBDocument errorCondition = getDevicesFilterCondition(domainId, "FS/1", collectionName);
                resDto.setErrorCount(getDeviceCount(errorCondition, reqDto.isErrorFlag()));
                break;
            case "warning":
                DBDocument warningCondition = getDevicesFilterCondition(domainId, "FS/2", collectionName);
                resDto.setWarningCount(getDeviceCount(warningCondition, reqDto.isWarningFlag()));
                break;
            case "noResponse":
                // The no-response count uses a condition on the communication result path instead
                // of a domain filter, so it does not depend on a filter lookup.
                DBDocument noResponseCondition = DBFilterUtil.getNoResponseCondition(NO_RESPONSE_DEVICES_NODE_PATH);
                resDto.setNoResponseCount(getDeviceCount(noResponseCondition, reqDto.isNoResponseFlag()));
                break;
            case "normal":
                DBDocument normalCondition = getDevicesFilterCondition(domainId, "FS/12", collectionName);
                resDto.setNormalCount(getDeviceCount(normalCondition, reqDto.isNormalFlag()));
                break;
            case "printerError":
                DBDocument printerErrorFilterCondition = DBFilterUtil
                        .getPrinterErrorCondition("device.y.devicesmsPropertyList.statusInfo.status.statusSet");
                resDto.setPrinterErrorCount(getDeviceCount(printerErrorFilterCondition, reqDto.isPrinterErrorFlag()));
                break;
            case "paperNotAvailable":
                DBDocument paperNotAvailableFilterCondition = DBFilterUtil
                        .getPaperNotAvailableCondition("device.y.devicesmsPropertyList.statusInfo.status.statusSet");
                resDto.setPaperNotAvailableCount(
                        getDeviceCount(paperNotAvailableFilterCondition, reqDto.isPaperNotAvailableFlag()));
                break;
            case "tonerLow":
                // The toner-low, maintenance and paper-jam counts each match a single boolean
                // field under statusSet being true.
                DBDocument tonerLowFilterCondition = new DBDocument(
                        "device.y.devicesmsPropertyList.statusInfo.status.statusSet.tonerLow", true);
                resDto.setTonerLowCount(getDeviceCount(tonerLowFilterCondition, reqDto.isTonerLowFlag()));
                break;
            case "tonerNotAvailable":
                DBDocument tonerNotAvailableFilterCondition = DBFilterUtil
                        .getTonerNotAvailableCondition("device.y.devicesmsPropertyList.statusInfo.status.statusSet");
                resDto.setTonerNotAvailableCount(
                        getDeviceCount(tonerNotAvailableFilterCondition, reqDto.isTonerNotAvailableFlag()));
                break;
            case "nearOverduePreventMaintenance":
                DBDocument nearOverduePrevLowFilterCondition = new DBDocument(
                        "device.y.devicesmsPropertyList.statusInfo.status.statusSet.nearOverduePreventMaintenance",
                        true);
                resDto.setNearOverduePreventMaintenanceCount(getDeviceCount(nearOverduePrevLowFilterCondition,
                        reqDto.isNearOverduePreventMaintenanceFlag()));
                break;
            case "overduePreventMaintenance":
                DBDocument overduePrevLowFilterCondition = new DBDocument(
                        "device.y.devicesmsPropertyList.statusInfo.status.statusSet.overduePreventMaintenance", true);
                resDto.setOverduePreventMaintenanceCount(
                        getDeviceCount(overduePrevLowFilterCondition, reqDto.isOverduePreventMaintenanceFlag()));
                break;
            case "paperJam":
                DBDocument paperJamFilterCondition = new DBDocument(
                        "device.y.devicesmsPropertyList.statusInfo.status.statusSet.paperJam", true);
                resDto.setPaperJamCount(getDeviceCount(paperJamFilterCondition, reqDto.isPaperJamFlag()));
                break;
            default:
                break;
            }
        }

        /**
         * Use CountUtil function to get the counts from Mongo DB.
         * @param filterCondition
         * @param countFlag
         * @return count
         */
        private Long getDeviceCount(DBDocument filterCondition, boolean countFlag) {
            // Starts at zero, which is also the result when countFlag is false or the count query
            // throws.
            long count = 0;
            if (countFlag) {
                DBDocument searchFields = null;
                if (filterCondition != null) {
                    List<DBDocument> conditionList = new ArrayList<DBDocument>();
                    conditionList.add(groupCondition);
                    conditionList.add(filterCondition);
                    // For example, the error task searches {$and:[groupCondition,
                    // errorCondition]}, so a device must be in the group and also match the status
                    // filter.
                    searchFields = new DBDocument("$and", conditionList);
                } else {
                    searchFields = groupCondition;
                }
                try {
                    // Any exception from the count is logged as a warning and reported as zero
                    // rather than failing the whole request.
                    count = countUtil.performCount(collectionName, searchFields);
                } catch (Exception e) {
                    log.warn("[GetDeviceCountAction] Read error during getDeviceCount request " + e.getMessage());
                    count = 0;
                }
            }
            return count;
        }

    }

    /**
     * If the filter lookup fails, an IllegalStateException is thrown, so the status count is
     * not set instead of counting every device in the group.
     */
    protected DBDocument getDevicesFilterCondition(String domainId, String filterId, String collectionName) {
        DBDocument filterObject = new DBDocument();
        try {
            filterObject = DBFilterUtil.getFilterSearchCondition(domainId, filterId, collectionName);
        } catch (Exception e) {
            log.info(" getDevicesFilterCondition() DeviceCounts :" + e.getMessage());
            // The original exception is kept as the cause; CountRunnable does not catch it, so it
            // ends the task running that category.
            throw new IllegalStateException(e);
        }

        return filterObject;
    }
}
