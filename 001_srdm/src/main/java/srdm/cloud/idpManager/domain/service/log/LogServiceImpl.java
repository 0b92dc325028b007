/*
 * Serves list, detail, delete and append operations over device logs, device, group and domain
 * operation logs, and device data history, and passes each read and write to LogRepository. The
 * session repository turns a session id into the caller's home group, domain and account. List and
 * delete methods use it to check three things: the target group exists, it sits under the home
 * group, and it is found as "managed". They also check that a named device is in the group's
 * device list from DeviceRepository. Each of the four delete methods records its result through an
 * add*OpeLog method in a finally block, so failures can also leave an audit entry. Age-based bulk
 * purges go to AsyncDeleteLog.
 */
package srdm.cloud.idpManager.domain.service.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.app.bean.log.GetDeviceLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogDetailReqBean;
import srdm.cloud.idpManager.asynchronous.AsyncDeleteLog;
import srdm.cloud.idpManager.domain.model.DeviceLogForView;
import srdm.cloud.idpManager.domain.model.DisplayInfo;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.LogDetail;
import srdm.cloud.idpManager.domain.model.LogForView;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.SimpleDevice;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.log.LogRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class LogServiceImpl implements LogService {
    private static final Logger logger = LoggerFactory.getLogger(LogServiceImpl.class);

    /**
     * Every read and write of log data goes through this repository; the service holds no state
     * between calls apart from these injected collaborators.
     */
    @Autowired
    LogRepository logRepository;
    @Autowired
    DeviceRepository deviceRepository;
    @Autowired
    GroupRepository groupRepository;
    /**
     * Gives the caller's home group, domain and account for a session id. An empty string from any
     * of these getters is treated as "not found" and raised as SrdmDataNotFoundException.
     */
    @Autowired
    SrdmSessionRepository srdmSessionRepository;
    /**
     * Receives the age-based purge requests that startDeleteLog issues.
     */
    @Autowired
    AsyncDeleteLog asyncDeleteLog;

    /**
     * Lists device logs for the request's group after four checks in order: the group exists, the
     * session has a home group, the group is under that home group, and the group is found as
     * "managed". The group's devices form the id list the repository filters on, and a keyMap
     * "deviceId" narrows that list to one device, which must belong to the group. totalCount comes
     * from a separate count query.
     */
    @Override
    public GetListRes getDeviceLogs(String sessionId, GetListReq getListReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        GetListRes getListRes = new GetListRes();
        Long total;

        // check targetGroupId is exists
        if (!groupRepository.exists(getListReq.getGroupId())) {
            logger.warn("groupId not found. groupId[{}]", getListReq.getGroupId());
            throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
        }

        // get home groupId
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        // An empty home group id means the session has no group, so the hierarchy check below
        // would have nothing to compare against.
        if (homeGroupId.isEmpty()) {
            logger.warn("login groupId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
        }

        // Is the targetGoupId included in the home group
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getListReq.getGroupId());
        if (!isUnderGroup) {
            logger.warn("group is not included. groupId[{}]", getListReq.getGroupId());
            throw new SrdmGeneralException("E0050", "groupId", getListReq.getGroupId(),
                    "Bad groupId.");
        }

        // check groupId
        String groupId = getListReq.getGroupId();
        // Being found as "managed" is a separate condition from the existence check above, and
        // both must hold.
        if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
            logger.warn("login groupId not found. ", groupId);
            throw new SrdmDataNotFoundException("groupId", "", "not found group.");
        }

        // get deviceId specified groupId
        GetListRes deviceListRes = deviceRepository.findAllByGroupId(getListReq.getGroupId());

        // With no devices in the group and no deviceId filter, none of the setters below run, and
        // the caller gets a GetListRes whose list and counts are left unset.
        if (deviceListRes.getList() != null && !deviceListRes.getList().isEmpty()) {
            String targetDeviceId;
            List<String> deviceIdList = new ArrayList<String>();
            // device filter
            if (getListReq.getKeyMap().get("deviceId") != null
                    && !((String) getListReq.getKeyMap().get("deviceId")).isEmpty()) {
                boolean isContinue = false;
                for (Object item : deviceListRes.getList()) {
                    // List items are untyped, so each one is cast to SimpleDevice to read its id.
                    targetDeviceId = ((SimpleDevice) item).getDeviceId();
                    if (((String) getListReq.getKeyMap().get("deviceId")).equals(targetDeviceId)) {
                        // hit device
                        deviceIdList.add(targetDeviceId);
                        isContinue = true;
                        break;
                    }
                }
                if (!isContinue) {
                    logger.warn("deviceId not found. deviceId[{}]", getListReq.getKeyMap().get("deviceId"));
                    throw new SrdmDataNotFoundException("deviceId", "", "Unable to get the device operation log.");
                }
            } else {
                for (Object item : deviceListRes.getList()) {
                    deviceIdList.add(((SimpleDevice) item).getDeviceId());
                }
            }

            // resultCount is the size of the list actually returned, and totalCount is what
            // countDeviceLog reports for the same filters. The two differ when the find returns
            // fewer rows than the count, for example 20 returned out of 135 counted.
            List<DeviceLogForView> logList = logRepository.findAllDeviceLog(deviceIdList, getListReq);
            getListRes.setList(logList);
            getListRes.setResultCount(logList.size());

            // A not-found from the count query is read as zero matches, so the response is still
            // normal; other exceptions propagate.
            try {
                total = logRepository.countDeviceLog(deviceIdList, getListReq);
            } catch (SrdmDataNotFoundException e) {
                total = 0L;
            }
            getListRes.setTotalCount(total);
        } else if (getListReq.getKeyMap().get("deviceId") != null
                && !((String) getListReq.getKeyMap().get("deviceId")).isEmpty()) {

            logger.warn("deviceId not found. groupId[{}]", getListReq.getGroupId());
            throw new SrdmDataNotFoundException("deviceId not found.");
        }
        return getListRes;
    }

    /**
     * Lists operation logs for the device named in keyMap "deviceId", which must be a String
     * present in the map. The device must belong to the session's home group, not to a group from
     * the request. The device check only gates the query: the list and count queries receive the
     * request unchanged. A home group with no devices always ends in SrdmDataNotFoundException.
     */
    @Override
    public GetListRes getDeviceOpeLogs(String sessionId, GetListReq getListReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        GetListRes getListRes = new GetListRes();
        Long total;

        // target groupId
        String groupId = srdmSessionRepository.getGroupId(sessionId);
        if (groupId.isEmpty()) {
            logger.warn("login groupId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the device operation log.");
        }

        // device found in group
        boolean isContinue = false;
        // get devices
        GetListRes deviceListRes = deviceRepository.findAllByGroupId(groupId);
        SimpleDevice devices;
        if (deviceListRes.getList() != null && !deviceListRes.getList().isEmpty()) {
            // check deviceId
            for (Object item : deviceListRes.getList()) {
                devices = (SimpleDevice) item;
                // The loop stops at the first device whose id equals the requested one; no match
                // leaves isContinue false.
                if (((String) getListReq.getKeyMap().get("deviceId")).equals(devices.getDeviceId())) {
                    // device exists in group
                    isContinue = true;
                    break;
                }
            }
            if (!isContinue) {
                logger.warn("deviceId not found. deviceId[{}]", getListReq.getKeyMap().get("deviceId"));
                throw new SrdmDataNotFoundException("deviceId", "", "Unable to get the device operation log.");
            }

            List<LogForView> logList = logRepository.findAllDeviceOpeLog(getListReq);
            getListRes.setList(logList);
            getListRes.setResultCount(logList.size());
            // As in getDeviceLogs, a not-found from the count becomes a total of 0, while the list
            // already fetched is kept.
            try {
                total = logRepository.countDeviceOpeLog(getListReq);
            } catch (SrdmDataNotFoundException e) {
                total = 0L;
            }
            getListRes.setTotalCount(total);
            return getListRes;
        }
        logger.warn("deviceId not found. groupId[{}]", groupId);
        throw new SrdmDataNotFoundException("deviceId not found.");
    }

    /**
     * Runs the same four group checks as getDeviceLogs, in the same order, and then queries group
     * operation logs with the request as given. Unlike the device listing, it does not look up the
     * group's devices.
     */
    @Override
    public GetListRes getGroupOpeLogs(String sessionId, GetListReq getListReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        GetListRes getListRes = new GetListRes();
        Long total;

        // check targetGoupId is exists
        if (!groupRepository.exists(getListReq.getGroupId())) {
            logger.warn("groupId not found. groupId[{}]", getListReq.getGroupId());
            throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
        }

        // get home groupId
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login groupId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
        }

        // Is the targetGoupId included in the home group
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getListReq.getGroupId());
        if (!isUnderGroup) {
            logger.warn("group is not included. groupId[{}]", getListReq.getGroupId());
            throw new SrdmGeneralException("E0050", "groupId", getListReq.getGroupId(),
                    "Bad groupId.");
        }

        // check groupId
        String groupId = getListReq.getGroupId();
        if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
            logger.warn("login groupId not found. ", groupId);
            throw new SrdmDataNotFoundException("groupId", "", "not found group.");
        }

        List<LogForView> logList = logRepository.findAllGroupOpeLog(getListReq);
        getListRes.setList(logList);
        getListRes.setResultCount(logList.size());
        try {
            total = logRepository.countGroupOpeLog(getListReq);
        } catch (SrdmDataNotFoundException e) {
            total = 0L;
        }
        getListRes.setTotalCount(total);
        return getListRes;

    }

    /**
     * Scopes domain operation logs to the caller's own domain by writing the session's domainId
     * into the request keyMap, overwriting any domainId the caller sent. The request object is
     * changed in place, so the caller sees the added key afterwards.
     */
    @Override
    public GetListRes getDomainOpeLogs(String sessionId, GetListReq getListReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        GetListRes getListRes = new GetListRes();
        Long total;

        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }

        // set domainId
        getListReq.getKeyMap().put("domainId", domainId);
        List<LogForView> logList = logRepository.findAllDomainOpeLog(getListReq);
        getListRes.setList(logList);
        getListRes.setResultCount(logList.size());

        try {
            total = logRepository.countDomainOpeLog(getListReq);
        } catch (SrdmDataNotFoundException e) {
            total = 0L;
        }
        getListRes.setTotalCount(total);
        return getListRes;
    }

    /**
     * Passes the bean straight to the repository with no session or group check; a not-found can
     * only come from findOneDeviceLog.
     */
    @Override
    public LogDetail getDeviceLogDetail(GetDeviceLogDetailReqBean reqBean)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        return logRepository.findOneDeviceLog(reqBean);
    }

    /**
     * Direct delegation like getDeviceLogDetail, for a device operation log.
     */
    @Override
    public LogDetail getDeviceOpeLogDetail(GetDeviceOperationLogDetailReqBean reqBean)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        return logRepository.findOneDeviceOpeLog(reqBean);
    }

    /**
     * Direct delegation like getDeviceLogDetail, for a group operation log.
     */
    @Override
    public LogDetail getGroupOpeLogDetail(GetGroupOperationLogDetailReqBean reqBean)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        return logRepository.findOneGroupOpeLog(reqBean);
    }

    /**
     * Unlike the other detail lookups, this one ties the query to the session's domain by passing
     * its domainId alongside the bean.
     */
    @Override
    public LogDetail getDomainOpeLogDetail(String sessionId, GetDomainOperationLogDetailReqBean reqBean)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }

        // get log detail
        return logRepository.findOneDomainOpeLog(domainId, reqBean);
    }

    /**
     * Deletes device logs for one device or for every device of a group. An empty groupId means
     * the session's home group and skips the existence, hierarchy and "managed" checks. An empty
     * deviceId selects all devices of the target group. Neither argument may be null. Example:
     * with groupId "" and deviceId "", and home group devices A and B, the logs of A and B are
     * deleted and two device entries with "0000" are recorded.
     */
    @Override
    public void deleteDeviceLog(String sessionId, String groupId, String deviceId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        // Starts as "0701" and becomes "0000" only after logRepository.deleteDeviceLog returns, so
        // each entry written in finally carries "0000" on success and "0701" for any earlier exit.
        String code = "0701";
        String targetGroupId;
        // Filled before the delete runs. The finally block adds one device entry per id in this
        // list, so an exception thrown before it is filled leaves it empty and no per-device
        // entries are written.
        List<String> targetDeviceIdList = new ArrayList<String>();

        try {
            // get home groupId
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login groupId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to delete device log.");
            }

            // target groupId
            if (groupId.isEmpty()) {
                targetGroupId = homeGroupId;
            } else {
                // check targetGoupId is exists
                if (!groupRepository.exists(groupId)) {
                    logger.warn("groupId not found. groupId[{}]", groupId);
                    throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
                }

                // Is the targetGoupId included in the home group
                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
                if (!isUnderGroup) {
                    logger.warn("group is not included. groupId[{}]", groupId);
                    throw new SrdmGeneralException("E0050", "groupId", groupId,
                            "Bad groupId.");
                }

                // check groupId
                if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
                    logger.warn("login groupId not found. ", groupId);
                    throw new SrdmDataNotFoundException("groupId", "", "not found group.");
                }
                targetGroupId = groupId;
            }

            // get deviceId specified groupId
            GetListRes deviceListRes = deviceRepository.findAllByGroupId(targetGroupId);
            // An empty target group is an error here even when no deviceId is given; getDeviceLogs
            // returns an empty result in that case instead.
            if (deviceListRes.getList() == null || deviceListRes.getList().isEmpty()) {
                logger.warn("deviceId not found. groupId[{}]", homeGroupId);
                throw new SrdmDataNotFoundException("deviceId not found.");
            }

            if (!deviceId.isEmpty()) {
                SimpleDevice devices;
                boolean isContinue = false;
                // check deviceId
                for (Object item : deviceListRes.getList()) {
                    devices = (SimpleDevice) item;
                    if (deviceId.equals(devices.getDeviceId())) {
                        // device exists in group
                        isContinue = true;
                        break;
                    }
                }
                if (!isContinue) {
                    logger.warn("deviceId not found. deviceId[{}]", deviceId);
                    throw new SrdmDataNotFoundException("deviceId", "", "Unable to delete device log.");
                }
                targetDeviceIdList.add(deviceId);
            } else {
                SimpleDevice devices;
                for (Object item : deviceListRes.getList()) {
                    devices = (SimpleDevice) item;
                    targetDeviceIdList.add(devices.getDeviceId());
                }
            }
            // One repository call covers the whole list, whether it holds a single device or every
            // device of the group.
            logRepository.deleteDeviceLog(targetDeviceIdList);
            code = "0000";

        } catch (SrdmDataNotFoundException | SrdmDataAccessException | SrdmGeneralException e) {
            logger.warn("deleteDeviceLog() ERROR!", e);
            throw e;
        } finally {

            // group log add
            if (deviceId.isEmpty()) {
                if (!groupId.isEmpty()) {
                    addGroupOpeLog(sessionId, groupId, "deleteDeviceLog", code, new ArrayList<LogItem>());
                }
                // add
                for (String id : targetDeviceIdList) {
                    addDeviceOpeLog(sessionId, id, "deleteDeviceLog", code, new ArrayList<LogItem>());
                }
            } else {
                // add
                addDeviceOpeLog(sessionId, deviceId, "deleteDeviceLog", code, new ArrayList<LogItem>());
            }
        }
    }

    /**
     * Deletes the operation logs of one device, which must be in the session's home group. The
     * return on success still runs the finally block, so the audit entry carries "0000". Every
     * failure, including a device outside the group, is recorded under the same deviceId with
     * "0801".
     */
    @Override
    public void deleteDeviceOpeLog(String sessionId, String deviceId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        String code = "0801";

        try {
            // target groupId
            String groupId = srdmSessionRepository.getGroupId(sessionId);
            if (groupId.isEmpty()) {
                logger.warn("login groupId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to delete device operation log.");
            }

            // device found in group
            boolean isContinue = false;
            // get devices
            GetListRes deviceListRes = deviceRepository.findAllByGroupId(groupId);
            SimpleDevice devices;
            if (deviceListRes.getList() != null && !deviceListRes.getList().isEmpty()) {
                // check deviceId
                for (Object item : deviceListRes.getList()) {
                    devices = (SimpleDevice) item;
                    if (deviceId.equals(devices.getDeviceId())) {
                        // device exists in group
                        isContinue = true;
                        break;
                    }
                }
                if (!isContinue) {
                    logger.warn("deviceId not found. deviceId[{}]", deviceId);
                    throw new SrdmDataNotFoundException("deviceId", "", "Unable to delete device operation log.");
                }
                // Only the requested device is passed; the group's device list served just to
                // confirm the device belongs there.
                logRepository.deleteDeviceOpeLog(deviceId);
                code = "0000";
                return;
            }
            logger.warn("deviceId not found. groupId[{}]", groupId);
            throw new SrdmDataNotFoundException("deviceId not found.");
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            logger.warn("deleteDeviceOpeLog() ERROR!", e);
            throw e;
        } finally {
            // add
            addDeviceOpeLog(sessionId, deviceId, "deleteDeviceOpeLog", code, new ArrayList<LogItem>());
        }
    }

    /**
     * Applies the four group checks used by getGroupOpeLogs before deleting that group's operation
     * logs. The finally block records a group entry for groupId in every case, with "0000" only
     * when deleteGroupOpeLog returned. The catch logs data-access and not-found errors, while an
     * E0050 SrdmGeneralException skips that log line but still reaches finally.
     */
    @Override
    public void deleteGroupOpeLog(String sessionId, String groupId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        String code = "0801";

        try {
            // check targetGoupId is exists
            if (!groupRepository.exists(groupId)) {
                logger.warn("groupId not found. groupId[{}]", groupId);
                throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
            }

            // get home groupId
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login groupId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
            }

            // Is the targetGoupId included in the home group
            boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
            if (!isUnderGroup) {
                logger.warn("group is not included. groupId[{}]", groupId);
                throw new SrdmGeneralException("E0050", "groupId", groupId,
                        "Bad groupId.");
            }

            // groupId check
            if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
                logger.warn("login groupId not found. ", groupId);
                throw new SrdmDataNotFoundException("groupId", "", "not found group.");
            }
            logRepository.deleteGroupOpeLog(groupId);
            code = "0000";

        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            logger.warn("deleteGroupOpeLog() ERROR!", e);
            throw e;
        } finally {
            // add
            addGroupOpeLog(sessionId, groupId, "deleteGroupOpeLog", code, new ArrayList<LogItem>());
        }
    }

    /**
     * Deletes operation logs of the session's own domain. The domain lookup sits outside the try,
     * so a session without a domain throws before any audit entry is written. Once past that
     * lookup, the domain entry is written in finally with "0000" or "0801".
     */
    @Override
    public void deleteDomainOpeLog(String sessionId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }

        String code = "0801";
        try {
            logRepository.deleteDomainOpeLog(domainId);
            code = "0000";
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            logger.warn("deleteDomainOpeLog() ERROR!", e);
            throw e;
        } finally {
            // add
            addDomainOpeLog(sessionId, domainId, "deleteDomainOpeLog", code, new ArrayList<LogItem>());
        }
    }

    /**
     * Issues the periodic purges to AsyncDeleteLog. A period below 1 clears all device logs and
     * device data history, then sets period to 1 for the three operation-log purges. Example:
     * period 0 calls deleteAllDeviceLog and deleteAllDeviceDataHistory, then the operation-log
     * deletes with 1. Period 30 passes 30 to all five age-based deletes.
     */
    @Override
    public void startDeleteLog(String sessionId, int period)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        if (period < 1) {
            // Delete all
            period = 1;
            asyncDeleteLog.deleteAllDeviceLog();
            asyncDeleteLog.deleteAllDeviceDataHistory();
        } else {
            asyncDeleteLog.deleteDeviceLog(period);
            asyncDeleteLog.deleteDeviceDataHistory(period);
        }

        asyncDeleteLog.deleteDeviceOpeLog(period);
        asyncDeleteLog.deleteGroupOpeLog(period);
        asyncDeleteLog.deleteDomainOpeLog(period);
    }

    /**
     * Records an operation on a device, attributed to the session's domain and account, both
     * resolved here. An empty value for either aborts with SrdmDataNotFoundException before
     * anything is written. The delete methods call this from finally blocks, so these session
     * checks run even after their own work failed.
     */
    @Override
    public void addDeviceOpeLog(String sessionId, String deviceId, String operation, String code,
            List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        logger.debug("sessionId=[{}] deviceId=[{}] operation=[{}] code=[{}] itemList=[{}]", sessionId, deviceId,
                operation, code, itemList);

        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }
        // get accountId
        String accountId = srdmSessionRepository.getAccountId(sessionId);
        if (accountId.isEmpty()) {
            logger.warn("login accountId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get accountId.");
        }
        logRepository.addDeviceOpeLog(domainId, accountId, deviceId, operation, code, itemList);

        logger.info("DeviceOpeLog added. deviceId=[{}] operation=[{}] code=[{}]",
                deviceId, operation, code);
    }

    /**
     * Resolves the session the same way as addDeviceOpeLog. targetGroupId is the group acted on
     * and is stored beside the actor's own domain and account.
     */
    @Override
    public void addGroupOpeLog(String sessionId, String targetGroupId, String operation, String code,
            List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        logger.debug("sessionId=[{}] targetGroupId=[{}] operation=[{}] code=[{}] itemList=[{}]", sessionId,
                targetGroupId, operation, code, itemList);

        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }
        // get accountId
        String accountId = srdmSessionRepository.getAccountId(sessionId);
        if (accountId.isEmpty()) {
            logger.warn("login accountId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get accountId.");
        }
        logRepository.addGroupOpeLog(domainId, accountId, targetGroupId, operation, code, itemList);

        logger.info("GroupOpeLog added. targetGroupId=[{}] operation=[{}] code=[{}]",
                targetGroupId, operation, code);
    }

    /**
     * targetDomainId is the domain acted on and may differ from the session domainId resolved
     * below, and both go to the repository. deleteDomainOpeLog passes the same value for both.
     */
    @Override
    public void addDomainOpeLog(String sessionId, String targetDomainId, String operation, String code,
            List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        logger.debug("sessionId=[{}] targetDomainId=[{}] operation=[{}] code=[{}] itemList=[{}]", sessionId,
                targetDomainId, operation, code, itemList);

        // get domainId of the logged in user
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }
        // get accountId
        String accountId = srdmSessionRepository.getAccountId(sessionId);
        if (accountId.isEmpty()) {
            logger.warn("login accountId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get accountId.");
        }
        logRepository.addDomainOpeLog(domainId, accountId, targetDomainId, operation, code, itemList);

        logger.info("DomainOpeLog added. targetDomainId=[{}] operation=[{}] code=[{}]",
                targetDomainId, operation, code);
    }

    /**
     * Writes a device log without a session lookup; every field comes from the caller and is
     * passed through unchanged.
     */
    @Override
    public void addDeviceLog(String kind, String deviceId, String ipAddress, String modelName,
            String serialNumber, String friendlyName, String command, String code,
            List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        logRepository.addDeviceLog(kind, deviceId, ipAddress, modelName, serialNumber, friendlyName, command, code,
                itemList);

        logger.info("DeviceLog added. deviceId=[{}] command=[{}] code=[{}]", deviceId, command, code);
    }

    /**
     * Passes through like addDeviceLog, storing a snapshot of device attributes with its
     * DisplayInfo, keyed only by the deviceId passed in.
     */
    @Override
    public void addDeviceDataHistory(String deviceId, String ipAddress, Integer port, String modelName,
            String serialNumber, String friendlyName, String familyName, DisplayInfo displayInfo)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        logRepository.addDeviceDataHistory(deviceId, ipAddress, port, modelName, serialNumber, friendlyName, familyName,
                displayInfo);

        logger.info("DeviceDataHistory added. deviceId=[{}]", deviceId);
    }

}
