package srdm.cloud.idpManager.domain.service.device;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.beanutils.BeanUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import srdm.cloud.idpManager.app.bean.device.UpdateDeviceRegistInfoReqBean;
import srdm.cloud.idpManager.asynchronous.AsyncPasteDevice;
import srdm.cloud.idpManager.asynchronous.AsyncRemoveDevice;
import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.model.Count;
import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.Device;
import srdm.cloud.idpManager.domain.model.DisplayInfo;
import srdm.cloud.idpManager.domain.model.ExecuteChangeInputModeReq;
import srdm.cloud.idpManager.domain.model.ExecuteManagePowerReq;
import srdm.cloud.idpManager.domain.model.ExecuteRemoveDeviceReq;
import srdm.cloud.idpManager.domain.model.ExecuteUpdateInfomationReq;
import srdm.cloud.idpManager.domain.model.GetDeviceDetailRes;
import srdm.cloud.idpManager.domain.model.GetDeviceListRes;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.GetRemoveDeviceResultRes;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.PasteDevicesReq;
import srdm.cloud.idpManager.domain.model.PasteDevicesResultRes;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyReq;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyRes;
import srdm.cloud.idpManager.domain.model.RegisterErrorIPList;
import srdm.cloud.idpManager.domain.model.RemoveErrorDeviceList;
import srdm.cloud.idpManager.domain.model.RpIdpDev;
import srdm.cloud.idpManager.domain.model.SimpleDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbSchedule;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.cloud.idpManager.domain.model.device.ApplyScheduleSetReq;
import srdm.cloud.idpManager.domain.model.device.CreateDeviceRes;
import srdm.cloud.idpManager.domain.model.device.GetScheduleReq;
import srdm.cloud.idpManager.domain.model.device.GetScheduleRes;
import srdm.cloud.idpManager.domain.model.device.ScheduleData;
import srdm.cloud.idpManager.domain.model.device.ScheduleJobListData;
import srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq;
import srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq;
import srdm.cloud.idpManager.domain.repository.DeviceConstants;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.domain.DomainRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.idpManager.iot.custom.reqest.OperationAgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.OperationChangeInputMode;
import srdm.cloud.idpManager.iot.custom.reqest.OperationDeviceInformation;
import srdm.cloud.idpManager.iot.custom.reqest.OperationManagePower;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.Schedule;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleJob;
import srdm.cloud.idpManager.iot.custom.reqest.bean.TargetDevice;
import srdm.cloud.idpManager.util.ProgressStatus;
import srdm.cloud.idpManager.ws.LiveMonitor;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring service bean for DeviceService. Its only fields are the logger and the injected
 * collaborators, so all per-request data lives in locals and one instance can serve concurrent
 * calls without shared mutable state of its own.
 */
@Service
public class DeviceServiceImple implements DeviceService {

    /** logger **/
    private static final Logger logger = LoggerFactory.getLogger(DeviceServiceImple.class);
    
    /**
     * Maps a session id to the caller's home group id and domain id. Nearly every session-scoped
     * method starts with this lookup, and an empty home group id is treated as "session not
     * found".
     */
    @Autowired
    SrdmSessionRepository srdmSessionRepository;
    
    /**
     * Device store. Callers treat a null from findDetail(groupId, deviceId, attribute) as "device
     * not visible in that group", and most lookups pass "managed" as the attribute.
     */
    @Autowired
    DeviceRepository deviceRepository;

    /**
     * Group store used for three things: existence checks, home-group scoping checks, and mapping
     * between group ids and the virtual agent ids that outgoing operations are addressed to.
     */
    @Autowired
    GroupRepository groupRepository;
    
    /**
     * Read only by applyScheduleSet, which uses it to get the jobs of a schedule set and its name
     * for the operation log.
     */
    @Autowired
    DomainRepository domainRepository;
    
    /**
     * Writes group operation logs, device operation logs, device logs and data history. Many calls
     * sit in finally blocks, so they also run when the operation fails.
     */
    @Autowired
    LogService logService;
    
    /**
     * Receives removal work from executeRemoveDevice together with the request id the caller later
     * polls.
     */
    @Autowired
    AsyncRemoveDevice asyncRemoveDevice;
    
    /**
     * Receives paste work from executePasteDevices together with the request id registered under
     * the source group.
     */
    @Autowired
    AsyncPasteDevice asyncPasteDevice;

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getDeviceList(java.lang.String, 
     *      srdm.cloud.idpManager.domain.model.GetListReq)
     */
    @Override
    public GetDeviceListRes getDeviceList(String sessionId, GetListReq getListReq)
            throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {

        // Three gates run in order before the query. The session must map to a non-empty home
        // group, otherwise a not-found error is raised. The requested group must exist as a
        // "managed" group, otherwise a not-found error is raised. It must also lie under the home
        // group, otherwise general error E0050 is raised.
        GetDeviceListRes getListRes = new GetDeviceListRes();

        // get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
        }
        
        // Existence is checked before hierarchy, so a group id that does not exist gets the
        // not-found error rather than E0050.
        if (groupRepository.isFoundSRDMGroup(getListReq.getGroupId(), "managed") == false) {
            //groupId Not Found
            logger.warn("device is not included. groupId[{}]", getListReq.getKeyMap().get("groupId"));
            throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
        }
        // Scoping check: a caller can only list devices of groups that the repository reports as
        // under its own home group.
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getListReq.getGroupId());
        if (isUnderGroup == false) {
            //groupId Not Found
            logger.warn("device is not included. groupId[{}]", getListReq.getKeyMap().get("groupId"));
            throw new SrdmGeneralException("E0050", "groupId", "",
                    "Unable to get the device list.");
        }
        
        
        // The repository returns an untyped list, and each element is cast to SimpleDevice. The
        // repository must therefore fill it with SimpleDevice instances, or the loop throws
        // ClassCastException.
        List<SimpleDevice> deviceList = new ArrayList<>();
        // データ取得
        GetListRes res = deviceRepository.findAllByParentDeviceIdWithPagable(sessionId, getListReq);
        List<?> list = res.getList();
        for (Object item : list) {
            deviceList.add((SimpleDevice) item);
        }
        getListRes.setList(deviceList);
        // Both counts are copied exactly as the repository computed them; this method does not
        // recount the list it just built.
        getListRes.setResultCount(res.getResultCount());
        getListRes.setTotalCount(res.getTotalCount());

        return getListRes;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getDeviceGeneralInfo(java.lang.String, java.lang.String)
     */
    @Override
    public GetDeviceDetailRes getDeviceGeneralInfo(String sessionId, String deviceId)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        // Unlike getDeviceList, this method has no separate group existence or hierarchy check.
        // Scoping comes only from passing the home group id and "managed" to findDetail, and a
        // null result becomes a not-found error.
        GetDeviceDetailRes getRes = new GetDeviceDetailRes();
        // get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        DetailDevice detail = deviceRepository.findDetail(homeGroupId, deviceId, "managed");
        if (detail == null) {
            logger.warn("Device not found. deviceId[{}]", deviceId);
            throw new SrdmDataNotFoundException("Device Not found!!.");
        }
        // Copies stored fields to the response. Several are renamed on the way: screenSize becomes
        // displaySize, bright becomes brightness, audioMuteStatus becomes mute and
        // installationDirection becomes direction.
        getRes.setModelName(detail.getModelName());
        getRes.setSerialNumber(detail.getSerialNumber());
        getRes.setPowerStatus(detail.getPowerStatus());
        getRes.setCreateTimestamp(detail.getCreateTimestamp());
        getRes.setUpdateTimestamp(detail.getUpdateTimestamp());
        getRes.setInputMode(detail.getInputMode());
        getRes.setDisplaySize(detail.getScreenSize());
        getRes.setColorMode(detail.getColorMode());
        getRes.setBrightness(detail.getBright());
        getRes.setVolume(detail.getVolume());
        getRes.setMute(detail.getAudioMuteStatus());
        getRes.setDirection(detail.getInstallationDirection());
        getRes.setTempSensorStatus(detail.getTempSensorStatus());
        getRes.setTemperature(detail.getTemperature());
        getRes.setIpAddress(detail.getIpAddress());
        getRes.setPort(detail.getPort());
        getRes.setUserName(detail.getUserName());
        getRes.setFriendlyName(detail.getFriendlyName());
        getRes.setCommunicationStatus(detail.getCommunicationStatus());
        getRes.setUsageTime(detail.getUsageTime());
        getRes.setHardwareStatus(detail.getHardwareStatus());

        return getRes;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getDeviceDetail(java.lang.String, java.lang.String)
     */
    @Override
    public GetDeviceDetailRes getDeviceDetail(String sessionId, String deviceId)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        
        // Performs the same home-group lookup as getDeviceGeneralInfo and copies the same fields
        // with the same renames. If either response mapping changes, the other needs the same
        // change for the two to stay equal.
        GetDeviceDetailRes getRes = new GetDeviceDetailRes();
        
        // get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        
        DetailDevice detail = 
                deviceRepository.findDetail(homeGroupId, deviceId, "managed");
        if (detail == null) {
            logger.warn("Device not found. deviceId[{}]", deviceId);
            throw new SrdmDataNotFoundException("Device Not found!!.");
        }
        getRes.setModelName(detail.getModelName());
        getRes.setSerialNumber(detail.getSerialNumber());
        getRes.setPowerStatus(detail.getPowerStatus());
        getRes.setCreateTimestamp(detail.getCreateTimestamp());
        getRes.setUpdateTimestamp(detail.getUpdateTimestamp());
        getRes.setInputMode(detail.getInputMode());
        getRes.setDisplaySize(detail.getScreenSize());
        getRes.setColorMode(detail.getColorMode());
        getRes.setBrightness(detail.getBright());
        getRes.setVolume(detail.getVolume());
        getRes.setMute(detail.getAudioMuteStatus());
        getRes.setDirection(detail.getInstallationDirection());
        getRes.setTempSensorStatus(detail.getTempSensorStatus());
        getRes.setTemperature(detail.getTemperature());
        getRes.setIpAddress(detail.getIpAddress());
        getRes.setPort(detail.getPort());
        getRes.setUserName(detail.getUserName());
        getRes.setFriendlyName(detail.getFriendlyName());
        getRes.setCommunicationStatus(detail.getCommunicationStatus());
        getRes.setUsageTime(detail.getUsageTime());
        getRes.setHardwareStatus(detail.getHardwareStatus());

        return getRes;    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getWebPageUrl(java.lang.String, java.lang.String)
     */
    @Override
    public String getWebPageUrl(String sessionId, String deviceId)
            throws SrdmDataNotFoundException, SrdmDataAccessException {
        // get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        
        // データ取得
        DetailDevice detail = 
                deviceRepository.findDetail(homeGroupId, deviceId, "managed");
        // A device that cannot be found in the caller's home group is reported as not-found on the
        // "deviceId" field, so no URL is built for it.
        if (detail == null) {
            // データが取得できない場合、処理を終了する。
            throw new SrdmDataNotFoundException("deviceId", "", "Unable to get the device.");
        }
        //IPアドレス、ポート番号から返却URLを作成します。
        String url = "http://" + detail.getIpAddress() + ":" + detail.getPort();

        return url;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#registerDeviceManually(java.lang.String, srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyReq)
     */
    @Override
    public RegisterDeviceManuallyRes registerDeviceManually(String sessionId, RegisterDeviceManuallyReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // code starts at the failure value and keeps it if anything throws. It becomes "0000" once
        // regDeviceManually returns, and "0102" if at least one device in the batch failed.
        // itemList is filled only on the success path, so a failed call logs an empty item list.
        String code = "0101";
        List<LogItem> itemList = new ArrayList<>();
        RegisterDeviceManuallyRes res;
        try {
            // get session
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }
            if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
            }
            boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
            if (isUnderGroup == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
            }
    
            // res is assigned only inside the try block. The final return is still reachable only
            // after this assignment, because every exception propagates out of the method.
            res = regDeviceManually(req);
            
            code = "0000";
            // Example: three devices are sent and one is rejected by createDevice. The count is
            // then success 2 and failed 1, the code becomes "0102", and the log items are
            // numberOfSuccess 2 and numberOfFailed 1.
            if (res.getCount().getFailed() > 0) {
                code = "0102";
            }
            itemList.add(new LogItem("numberOfSuccess", res.getCount().getSuccess()));
            itemList.add(new LogItem("numberOfFailed", res.getCount().getFailed()));
    
        }catch(SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("registerDeviceManually() ERROR!", e);
            throw e;
        }finally {
            // Runs on every path, including validation failures, and always logs against the
            // requested group id. If addGroupOpeLog throws, its exception replaces whatever
            // exception was already propagating.
            logService.addGroupOpeLog(sessionId, req.getGroupId(), "registerDevice", code, itemList);
        }
    
        return res;
    }

    /**
     * registerDeviceManually() の下請けメソッド
     * 
     * @param req
     * @return
     * @throws SrdmDataNotFoundException 
     * @throws SrdmDataAccessException 
     */
    private RegisterDeviceManuallyRes regDeviceManually(RegisterDeviceManuallyReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException {
        // Processes devices in request order. A rejected device does not stop the loop: it adds an
        // entry (IP address, error code) to the error list and increases failed. An accepted
        // device increases success and is then announced to the agents.
        RegisterDeviceManuallyRes res = new RegisterDeviceManuallyRes();
        List<RegisterErrorIPList> errorIpList = new ArrayList<>();
        Count count = new Count();
        for (Device device : req.getDeviceList()) {
            // createDeviceを呼び出し、結果がErrorCodeの場合はerrorIpListに登録
            CreateDeviceRes createDeviceRes = 
                    deviceRepository.createDevice(req.getGroupId(), device);
            // Any non-zero error code from createDevice counts as a failure. Zero means the record
            // was created and getDeviceId holds its new id.
            if (createDeviceRes.getErrorCode() != 0) {
                
                RegisterErrorIPList regErrIp = new RegisterErrorIPList();
                regErrIp.setIp(device.getIpAddress());
                regErrIp.setErrorCode(createDeviceRes.getErrorCode());
                errorIpList.add(regErrIp);
                count.setFailed(count.getFailed() + 1);
            } else {
                count.setSuccess(count.getSuccess() + 1);

                // データ取得
                DetailDevice detail = 
                        deviceRepository.findDetail(req.getGroupId(), createDeviceRes.getDeviceId(), "managed");
                // The new record is read back to get its stored connection data and group list. If
                // the read returns null, the device still counts as a success, but no agent
                // messages are sent for it and only a warning is logged.
                if (detail != null) {
    
                    logger.info("sendOperationDeviceInformation(groupId:" + req.getGroupId() + ")");
                    // The device-information request goes out through the virtual agent of the
                    // requested group. After that, every group in the device's group list gets its
                    // own addDevice setting, so a device in N groups causes N+1 outgoing messages.
                    String globalDeviceId = groupRepository.getVirtualAgentId(req.getGroupId());
                    OperationDeviceInformation odi = new OperationDeviceInformation(globalDeviceId);
                    odi.sendOperationDeviceInformation(
                            detail.getDeviceId(),detail.getIpAddress(),
                            detail.getPort(),detail.getUserName(),
                            detail.getPassword());
    
                    for(DbGroup group : detail.getGroupList()) {
                        String groupId = group.getGroupId();
                        logger.info("sendOperationAgentSetting(groupId:" + groupId + ")");
                        List<DeviceInfo> deviceInfoList = new ArrayList<>();
                        // A freshly registered device has no schedule jobs yet, so the DeviceInfo
                        // carries an empty schedule job list.
                        deviceInfoList.add( DeviceInfo.builder()
                                .deviceId(detail.getDeviceId())
                                .ipAddress(detail.getIpAddress())
                                .port(detail.getPort())
                                .user(detail.getUserName())
                                .password(detail.getPassword())
                                .scheduleJobList(new ArrayList<>())
                                .build());
                        OperationAgentSetting set = new OperationAgentSetting(groupRepository.getVirtualAgentId(groupId));
                        // Across this class the arguments follow one order: operation name,
                        // schedule infos, device infos, then target devices to remove. For
                        // addDevice, only the device info list is filled.
                        set.sendOperationAgentSetting("addDevice", new ArrayList<>(), deviceInfoList,new ArrayList<>());
                    }
                }else {
                    logger.warn("registered device get error. deviceId[" + createDeviceRes.getDeviceId() + "]");
                }
            }
        }
        // Results are set after the loop. An empty device list gives counts of zero and an empty
        // error list.
        res.setCount(count);
        res.setRegisterErrorIPList(errorIpList);
        return  res;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeUpdateInfomation(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteUpdateInfomationReq)
     */
    @Override
    public List<String> executeUpdateInfomation(String sessionId, ExecuteUpdateInfomationReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // Works in two modes, chosen by whether the request has a groupId. With a groupId, the
        // group is validated and the command targets that group and its child groups. Without one,
        // the command targets the session's home group and must name exactly one device, with
        // isExclude false.
        List<String> resDeviceIdList = new ArrayList<>();

        String code = "0301";

        String homeGroupId = "";
        String reqGroupId = req.getGroupId();
        // The flag is computed before the try block so that the finally block knows which logs to
        // write even after an early failure. hasLength treats null and "" alike, so both select
        // session mode.
        boolean reqGroupIdFlag = false;

        // get session
        if (StringUtils.hasLength(reqGroupId)) {
            // 第二引数のreqにgroupIdが存在する場合
            reqGroupIdFlag = true;
        }

        try {
            // homeGroupId is also the mode signal passed to exeUpdateInfoEx. An empty string means
            // "use the requested group and its children", and a non-empty value means "use only
            // this home group".
            homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }

            // In group mode homeGroupId is cleared to "" once both checks pass, so the helper
            // switches to the requested group. Clearing it only after validation keeps the real
            // home group available for isUnderGroup.
            if (reqGroupIdFlag) {
                // 第二引数のreqにgroupIdが存在する場合（Group内の機器箇所に遷移してきている想定）
                if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
                }

                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
                if (isUnderGroup == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
                }

                // 以下、自アカウント配下のGroup下の機器情報である前提で進める＝自sessionIdからDeviceId一覧を取得しない。
                homeGroupId = "";

            } else {
                // 第二引数のreqにgroupIdが存在しない場合は、自アカウントが所属するGroup下の機器情報が存在する前提とする
                // かつ、第二引数のreqにdeviceIdが一つしか無いことを前提とする事
                if (req.getIsExclude()) {
                    logger.error("exeUpdateInfoEx() ERROR! groupId(empty) and isExclude(true)");
                    throw new SrdmGeneralException("E0017", "groupId(empty) and isExclude(true)", "",
                            "Input value correlation error");
                }
                // Session mode rejects ambiguous input with E0017. The isExclude check comes
                // first, so a request with isExclude true and two ids fails on isExclude. A
                // request with two ids and isExclude false fails on the size check.
                if (req.getDeviceIdList().size() != 1) {
                    logger.error("exeUpdateInfoEx() ERROR! groupId(empty) and isExclude(false) and !deviceIdList.size(1)");
                    throw new SrdmGeneralException("E0017", "groupId(empty) and isExclude(false) and !deviceIdList.size(1)",
                            "", "Input value correlation error");
                }
            }

            // The helper's list replaces the empty default only if the helper returns. After any
            // exception it stays empty, so the finally block logs zero requests and writes no
            // device logs.
            resDeviceIdList = exeUpdateInfoEx(req, homeGroupId);
            code = "0000";

        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("executeUpdateInfomation() ERROR!", e);
            throw e;

        } finally {

            // アカウントログ（リクエスト成功数など受信前に保障できる情報を記録）
            List<LogItem> itemList = new ArrayList<>();
            // The group log is written only in group mode. numberOfRequests counts the messages
            // actually sent, which can differ from the number of ids in the request.
            if (reqGroupIdFlag) {
                itemList.add(new LogItem("numberOfRequests", resDeviceIdList.size()));
                logService.addGroupOpeLog(sessionId, req.getGroupId(), "executeUpdateInformation", code, itemList);
            }

            // 当該操作を実行した機器のログ（リクエスト送信などその場で保障できる情報を記録）
            for (String deviceId : resDeviceIdList) {
                // One device log per entry in the returned list. The helper adds a device once for
                // each target group that resolved a publish group, so a device can be logged more
                // than once.
                logService.addDeviceOpeLog(sessionId, deviceId, "executeUpdateInformation", code, new ArrayList<>());
            }

        }

        return resDeviceIdList;
    }

    /*
     * executeUpdateInfomation() の下請けメソッド
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeUpdateInfomation(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteUpdateInfomationReq)
     */
    private List<String> exeUpdateInfoEx(ExecuteUpdateInfomationReq req,
            String homeGroupId) 
            throws SrdmDataAccessException {

        // Resolves the target groups from the mode signal. With an empty homeGroupId it uses the
        // requested group's child groups and strict detection (chkFlag true). Otherwise it uses
        // the single home group and allows the fallback to the first detecting group (chkFlag
        // false).
        List<String> resDeviceIdList = new ArrayList<>();

        String groupId = "";
        boolean chkFlag = false;
        List<String> targetGrpList = new ArrayList<>();
        if (!StringUtils.hasLength(homeGroupId)) {
            //reqのgroupId付きで呼び出されている
            groupId = req.getGroupId();

            targetGrpList = groupRepository.getChildGroups(String.valueOf(groupId));
            chkFlag = true;

        } else {
            //reqのgroupIdなしで呼び出されている
            groupId = homeGroupId;

            //targetGrpListにhomeGroupIdを設定する
            targetGrpList.add(groupId);
            chkFlag = false;
        }

        List<String> reqDeviceIdList = req.getDeviceIdList();

        // In exclude mode the request ids are treated as exclusions. The list is replaced by
        // whatever reverseDeviceIdList returns for the resolved group, so the ids processed come
        // from the repository, not from the request.
        if (req.getIsExclude()) {
            //deviceIdListの機器ID以外の機器を対象として、取得したデバイスリストの情報をチェックして送信する
            reqDeviceIdList = deviceRepository.reverseDeviceIdList(groupId,
                    reqDeviceIdList, "managed");
        }

        // Each (device, target group) pair is checked on its own. Example with strict detection:
        // device D appears in child groups G1 and G2, G1's detectedBy contains G1, and G2's
        // detectedBy does not contain G2. Then only the G1 pair sends a message, and D is added
        // once.
        for (String deviceId : reqDeviceIdList) {
            for (String tGroupId : targetGrpList) {
                //データ取得
                DetailDevice detail =
                        deviceRepository.findDetail(tGroupId, deviceId, "managed");
                if (detail != null) {
                    //該当機器情報が存在
                    String publishGroupId = fetchPublishGroupId(detail.getGroupList(), tGroupId, chkFlag);
                    if (publishGroupId.isEmpty()) {
                        continue;
                    }

                    logger.info("sendOperationDeviceInformation(groupId:" + publishGroupId + ")");
                    // The request is addressed to the publish group's virtual agent and carries
                    // the stored IP address, port and credentials from the device record.
                    String globalDeviceId = groupRepository.getVirtualAgentId(publishGroupId);
                    OperationDeviceInformation odi = new OperationDeviceInformation(globalDeviceId);
                    odi.sendOperationDeviceInformation(
                            deviceId, detail.getIpAddress(), detail.getPort(),
                            detail.getUserName(), detail.getPassword());

                    resDeviceIdList.add(deviceId);
                }
            }
        }

        return resDeviceIdList;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeManagePower(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteManagePowerReq)
     */
    @Override
    public List<String> executeManagePower(String sessionId, ExecuteManagePowerReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // Follows the same two-mode validation as executeUpdateInfomation. The differences are
        // that the failure code starts at "0401" and that the request's command is recorded in
        // both the group and the device logs.
        List<String> resDeviceIdList = new ArrayList<>();

        String code = "0401";

        String homeGroupId = "";
        String reqGroupId = req.getGroupId();
        boolean reqGroupIdFlag = false;

        // get session
        if (StringUtils.hasLength(reqGroupId) == true) {
            // 第二引数のreqにgroupIdが存在する場合
            reqGroupIdFlag = true;
        }

        try {

            homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }

            if (reqGroupIdFlag) {
                // 第二引数のreqにgroupIdが存在する場合（Group内の機器箇所に遷移してきている想定）
                if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
                }

                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
                if (isUnderGroup == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
                }

                // 以下、自アカウント配下のGroup下の機器情報である前提で進める＝自sessionIdからDeviceId一覧を取得しない。
                homeGroupId = "";

            } else {
                // 第二引数のreqにgroupIdが存在しない場合は、自アカウントが所属するGroup下の機器情報が存在する前提とする
                // かつ、第二引数のreqにdeviceIdが一つしか無いことを前提とする事
                if (req.getIsExclude()) {
                    logger.error("exeManagePower() ERROR! groupId(empty) and isExclude(true)");
                    throw new SrdmGeneralException("E0017","groupId(empty) and isExclude(true)","", "Input value correlation error");
                }
                if (req.getDeviceIdList().size() != 1) {
                    logger.error("exeManagePower() ERROR! groupId(empty) and isExclude(false) and !deviceIdList.size(1)");
                    throw new SrdmGeneralException("E0017",
                            "groupId(empty) and isExclude(false) and !deviceIdList.size(1)","", "Input value correlation error");
                }
            }

            // Mode signal as before: an empty homeGroupId makes exeManagePower target the
            // requested group's children, and a non-empty one targets only the home group.
            resDeviceIdList = exeManagePower(req, homeGroupId);
            code = "0000";

        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("executeManagePower() ERROR!", e);
            throw e;

        } finally {

            // アカウントログ（リクエスト成功数など受信前に保障できる情報を記録）
            List<LogItem> itemList = new ArrayList<>();

            if (reqGroupIdFlag) {

                // The group log records the command together with how many power requests were
                // actually sent.
                itemList.add(new LogItem("command", req.getCommand()));
                itemList.add(new LogItem("numberOfRequests", resDeviceIdList.size()));

                logService.addGroupOpeLog(
                        sessionId, req.getGroupId(), 
                        "executePowerManage", code, itemList);
            }

            // 当該操作を実行した機器のログ（リクエスト送信などその場で保障できる情報を記録）
            itemList = new ArrayList<>();
            // A fresh list is used so that the device logs carry only the command, without
            // numberOfRequests. The same list instance is then passed for every device.
            itemList.add(new LogItem("command", req.getCommand()));
            for (String deviceId : resDeviceIdList) {
                logService.addDeviceOpeLog(sessionId, deviceId, "executePowerManage", code, itemList);
            }
        }

        return resDeviceIdList;
    }

    /*
     * executeManagePower() の下請けメソッド
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeManagePower(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteManagePowerReq)
     */
    private List<String> exeManagePower(ExecuteManagePowerReq req,
            String homeGroupId) 
            throws SrdmDataAccessException {

        // Resolves target groups and publish groups exactly as exeUpdateInfoEx does. The command
        // string goes to the device unchanged and is not checked here.
        List<String> resDeviceIdList = new ArrayList<>();

        String groupId = "";
        boolean chkFlag = false;
        List<String> targetGrpList = new ArrayList<>();
        if (!StringUtils.hasLength(homeGroupId)) {
            //reqのgroupId付きで呼び出されている
            groupId = req.getGroupId();

            targetGrpList = groupRepository.getChildGroups(String.valueOf(groupId));
            chkFlag = true;

        } else {
            //reqのgroupIdなしで呼び出されている
            groupId = homeGroupId;

            //targetGrpListにhomeGroupIdを設定する
            targetGrpList.add(groupId);
            chkFlag = false;
        }

        List<String> reqDeviceIdList = req.getDeviceIdList();

        if (req.getIsExclude()) {
            //deviceIdListの機器ID以外の機器を対象として、取得したデバイスリストの情報をチェックして送信する
            reqDeviceIdList = deviceRepository.reverseDeviceIdList(groupId,
                    reqDeviceIdList, "managed");
        }

        for (String deviceId : reqDeviceIdList) {
            for (String tGroupId : targetGrpList) {
                //データ取得
                DetailDevice detail = 
                        deviceRepository.findDetail(tGroupId, deviceId, "managed");
                if (detail != null) {
                    //該当機器情報が存在
                    String publishGroupId = fetchPublishGroupId(detail.getGroupList(), tGroupId, chkFlag);
                    if (publishGroupId.isEmpty()) {
                        continue;
                    }

                    logger.info("sendOperationManagePower(groupId:" + publishGroupId + ")");
                    String globalDeviceId = groupRepository.getVirtualAgentId(publishGroupId);
                    OperationManagePower odi = new OperationManagePower(globalDeviceId);
                    // Each resolved (device, group) pair sends one power request through the
                    // publish group's agent, using the stored connection data. The device id is
                    // recorded once per send.
                    odi.sendOperationManagePower(req.getCommand(), deviceId,
                            detail.getIpAddress(), detail.getPort(), detail.getUserName(), detail.getPassword());
                    resDeviceIdList.add(deviceId);
                }
            }
        }

        return resDeviceIdList;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeChangeInputMode(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteChangeInputModeReq)
     */
    @Override
    public List<String> executeChangeInputMode(String sessionId, ExecuteChangeInputModeReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // Same two-mode validation and logging as executeManagePower. The failure code starts at
        // "0501", and the operation is logged as executeChangeInputMode.
        List<String> resDeviceIdList = new ArrayList<>();

        String code = "0501";

        String homeGroupId = "";
        String reqGroupId = req.getGroupId();
        boolean reqGroupIdFlag = false;

        // get session
        if (StringUtils.hasLength(reqGroupId)) {
            // 第二引数のreqにgroupIdが存在する場合
            reqGroupIdFlag = true;
        }

        try {

            homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }

            if (reqGroupIdFlag) {
                // 第二引数のreqにgroupIdが存在する場合（Group内の機器箇所に遷移してきている想定）
                if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
                }
                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
                if (isUnderGroup == false) {
                    logger.warn("device is not included. groupId[{}]", req.getGroupId());
                    throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
                }

                // 以下、自アカウント配下のGroup下の機器情報である前提で進める＝自sessionIdからDeviceId一覧を取得しない。
                homeGroupId = "";

            } else {
                // 第二引数のreqにgroupIdが存在しない場合は、自アカウントが所属するGroup下の機器情報が存在する前提とする
                // かつ、第二引数のreqにdeviceIdが一つしか無いことを前提とする事
                if (req.getIsExclude()) {
                    logger.error("exeChangeInputMode() ERROR! groupId(empty) and isExclude(true)");
                    throw new SrdmGeneralException("E0017", "groupId(empty) and isExclude(true)", "",
                            "Input value correlation error");
                }
                if (req.getDeviceIdList().size() != 1) {
                    logger.error("exeChangeInputMode() ERROR! groupId(empty) and isExclude(false) and !deviceIdList.size(1)");
                    throw new SrdmGeneralException("E0017",
                            "groupId(empty) and isExclude(false) and !deviceIdList.size(1)", "",
                            "Input value correlation error");
                }
            }

            // The helper receives an empty homeGroupId in group mode and the real home group id in
            // session mode, and that value selects its targeting.
            resDeviceIdList = exeChangeInputMode(req, homeGroupId);
            code = "0000";

        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("executeManagePower() ERROR!", e);
            throw e;

        } finally {

            // アカウントログ（リクエスト成功数など受信前に保障できる情報を記録）
            List<LogItem> itemList = new ArrayList<>();
            if (reqGroupIdFlag) {

                // The group log records the input-mode command and the number of change requests
                // actually sent.
                itemList.add(new LogItem("command", req.getCommand()));
                itemList.add(new LogItem("numberOfRequests", resDeviceIdList.size()));

                logService.addGroupOpeLog(sessionId, req.getGroupId(), "executeChangeInputMode", code, itemList);
            }

            // 当該操作を実行した機器のログ（リクエスト送信などその場で保障できる情報を記録）
            itemList = new ArrayList<>();
            // Device logs get a separate list holding only the command, shared by every device
            // entry.
            itemList.add(new LogItem("command", req.getCommand()));
            for (String deviceId : resDeviceIdList) {
                logService.addDeviceOpeLog(sessionId, deviceId, "executeChangeInputMode", code, itemList);
            }
        }

        return resDeviceIdList;
    }

    /*
     * executeChangeInputMode() の下請けメソッド
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeChangeInputMode(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteChangeInputModeReq)
     */
    private List<String> exeChangeInputMode(ExecuteChangeInputModeReq req,
            String homeGroupId) 
            throws SrdmDataAccessException {

        // Same target-group resolution as the other command helpers: child groups with strict
        // detection in group mode, or the single home group with the first-detector fallback.
        List<String> resDeviceIdList = new ArrayList<>();

        String groupId = "";
        boolean chkFlag = false;
        List<String> targetGrpList = new ArrayList<>();
        if (!StringUtils.hasLength(homeGroupId)) {
            //reqのgroupId付きで呼び出されている
            groupId = req.getGroupId();

            targetGrpList = groupRepository.getChildGroups(String.valueOf(groupId));
            chkFlag = true;

        } else {
            //reqのgroupIdなしで呼び出されている
            groupId = homeGroupId;

            //targetGrpListにhomeGroupIdを設定する
            targetGrpList.add(groupId);
            chkFlag = false;
        }

        List<String> reqDeviceIdList = req.getDeviceIdList();

        if (req.getIsExclude()) {
            //deviceIdListの機器ID以外の機器を対象として、取得したデバイスリストの情報をチェックして送信する
            reqDeviceIdList = deviceRepository.reverseDeviceIdList(groupId,
                    reqDeviceIdList, "managed");
        }

        // Each (device, target group) pair found in the store with a resolved publish group sends
        // one input-mode change request and adds the device id to the result once.
        for (String deviceId : reqDeviceIdList) {
            for (String tGroupId : targetGrpList) {
                //データ取得
                DetailDevice detail =
                        deviceRepository.findDetail(tGroupId, deviceId, "managed");
                if (detail != null) {
                    //該当機器情報が存在
                    String publishGroupId = fetchPublishGroupId(detail.getGroupList(), tGroupId, chkFlag);
                    if (publishGroupId.isEmpty()) {
                        continue;
                    }

                    logger.info("sendOperationChangeInputMode(groupId:" + publishGroupId + ")");
                    String globalDeviceId = groupRepository.getVirtualAgentId(publishGroupId);
                    OperationChangeInputMode odi = new OperationChangeInputMode(globalDeviceId);
                    odi.sendOperationChangeInputMode(req.getCommand(), deviceId,
                            detail.getIpAddress(), detail.getPort(), detail.getUserName(), detail.getPassword());
                    resDeviceIdList.add(deviceId);
                }
            }
        }

        return resDeviceIdList;
    }

    /**
     * 機器のグループ情報から publishGroupId を取得する。
     * executeUpdateInfomation(), executeManagePower() などから呼ばれる
     * @param groupList 機器が所属するグループ情報
     * @param targetGroupId ターゲットのグループ ID
     * @param isCheckDetected true の場合、targetGroupId 自身が detectedBy に無ければ取得しない
     * @return publishGroupId (見つからない場合は空文字)
     */
    private String fetchPublishGroupId(List<DbGroup> groupList, String targetGroupId, boolean isCheckDetected) {
        // Example with target G2 whose entry has detectedBy [G5, G2]: the result is G2 in both
        // modes. With detectedBy [G5], strict mode returns "" and lenient mode returns G5. With
        // detectedBy empty, or no G2 entry in groupList, both modes return "".
        String publishGroupId = "";
        // If groupList holds several entries with the same group id, only the first one is
        // examined.
        Optional<DbGroup> optDbGroup = groupList.stream().filter(g -> g.getGroupId().equals(targetGroupId)).findFirst();
        if (optDbGroup.isPresent()) {
            List<String> detectedByList = optDbGroup.get().getDetectedBy();

            // The filter compares against the target itself, so a match can only return the
            // target's own id; in effect this is a containment test.
            Optional<String> optDetectedGroupId = detectedByList.stream().filter(g -> g.equals(targetGroupId)).findFirst();
            if (optDetectedGroupId.isPresent()) {
                //自身が見つかった場合は自身をpublishGroupIdに設定する
                publishGroupId = optDetectedGroupId.get();

            } else if (isCheckDetected == false) {
                //見つからなかった場合は先頭ゴルダに設定されているグループをpublishGroupIdに設定する 
                Optional<String> optFirstGroupId = detectedByList.stream().findFirst();
                if (optFirstGroupId.isPresent()) {
                    publishGroupId = optFirstGroupId.get();
                }
            }
        }
        return publishGroupId;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executeRemoveDevice(java.lang.String, srdm.cloud.idpManager.domain.model.ExecuteRemoveDeviceReq)
     */
    @Override
    public Integer executeRemoveDevice(String sessionId,
            ExecuteRemoveDeviceReq req) 
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // Validates like the other group operations, then registers a progress entry and hands the
        // work over, returning the request id straight away. The group log is written here only on
        // failure. A successful handoff writes nothing at this point.
        String code = "0601";
        int reqId;
        try {
            // get session
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }
            if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
            }
            boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
            if (isUnderGroup == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
            }
            
            // ProgressStatus is one shared instance keyed by request id, which is how
            // getRemoveDeviceResult and checkProgress find this request later. The entry is
            // registered under the requested group with the name executeRemoveDevice.
            ProgressStatus progressStatus = ProgressStatus.getInstance();
            
            // 進捗管理クラスに、処理明
            // groupId: req.getGroupId()
            // 処理名: "executeRemoveDevice" を登録する。
            // 戻り値として、処理ID(requestId)が設定される。
            reqId = progressStatus.add(req.getGroupId(), "executeRemoveDevice");

            // 非同期でexecuteRemoveDeviceを呼び出す。
            asyncRemoveDevice.executeRemoveDevice(sessionId, reqId,
                    req.getGroupId(), req.getOperation(),
                    req.getDeviceIdList(), req.getIsExclude());
        
            // "0000" is set only after the handoff call returns, so the finally block skips its
            // failure log.
            code = "0000";
        }catch(SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("executeManagePower() ERROR!", e);
            throw e;
        }finally {
            // Failure-only log. Errors from logService are caught and logged here, so they never
            // replace the exception that is already propagating.
            if (!"0000".equals(code)) {
                List<LogItem> itemList = new ArrayList<>();
                itemList.add(new LogItem("command", req.getOperation()));
                try {
                    logService.addGroupOpeLog(sessionId, 
                            req.getGroupId(), "deleteDevice", 
                            code, itemList);
                }catch(SrdmDataNotFoundException | 
                        SrdmGeneralException | SrdmDataAccessException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        // reqId is definitely assigned on any path that reaches this return, because every failure
        // before it throws.
        return reqId;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getRemoveDeviceResult(java.lang.String, int)
     */
    @Override
    public GetRemoveDeviceResultRes getRemoveDeviceResult(String sessionId, int requestId) {
        // Until the request is complete, the result holds a zero count and an empty error list.
        // The same shape is returned when the request is complete but has no stored result, so
        // callers use checkProgress to tell the two apart.
        GetRemoveDeviceResultRes resultInfo = new GetRemoveDeviceResultRes();

        
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        Count count = new Count();
        List<RemoveErrorDeviceList> errList = new ArrayList<>();

        if (progressStatus.getComplete(requestId) == false) {
            // 未完了時の処理
            resultInfo.setCount(count);
            resultInfo.setRemoveErrorDeviceList(errList);

        } else {
            // 完了時の処理
            resultInfo = (GetRemoveDeviceResultRes) progressStatus.getResultInfo(requestId);
            // The stored result is cast to GetRemoveDeviceResultRes, so the request id must come
            // from executeRemoveDevice. A null stored result is replaced by a zero result with an
            // empty list.
            if (resultInfo == null) {
                resultInfo = new GetRemoveDeviceResultRes();
                resultInfo.setCount(count);
                resultInfo.setRemoveErrorDeviceList(new ArrayList<>());
            }
        }

        return resultInfo;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#checkProgress(java.lang.String, int)
     */
    @Override
    public Boolean checkProgress(String sessionId, int requestId) {
        // 進捗管理クラスのインスタンスを取得する。
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        // 処理完了したかを確認する。
        boolean bRet = progressStatus.getComplete(requestId);
        // Only reads the completion flag, so it works for any request id registered in
        // ProgressStatus, whether it came from removal or from paste.
        logger.debug("Progress Complete is [" + bRet + "].");
        return bRet;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#receiveUpdateInfomation(java.lang.String, java.lang.String)
     */
    @Override
    public void receiveUpdateInfomation(String globalDeviceId, String message) {
        // Handles an update-information result from an agent. The message is JSON read into
        // RpIdpDev, and the handler reconciles the stored device record and then logs and
        // notifies. Defaults hold until parsing succeeds: log kind "information", log code "0399",
        // no device id and LiveMonitor result "nonRequest".
        logger.info("receiveUpdateInfomation [" + globalDeviceId + "]" + message);

        // These locals shadow the injected fields, so every deviceRepository and groupRepository
        // call in this method goes through the SpringCtxBridge instances. logService is still the
        // injected field.
        DeviceRepository deviceRepository = SpringCtxBridge.getInstance().getDeviceRepository();
        GroupRepository groupRepository = SpringCtxBridge.getInstance().getGroupRepository();

        // The maintenance check comes before the try block, so in maintenance mode neither the
        // device log nor the LiveMonitor notification in the finally block runs.
        if (MaintenanceStatus.isInMaintenance()) {
            logger.error("Service in Maintenance Mode");
            return;
        }

        // These locals are read by the finally block. Each early return inside the try leaves them
        // as they were last set, and that decides what gets logged and notified.
        String logKind = "information";
        String logCode = "0399";
        String logDeviceId = "";
        String liveMonitorResult = "nonRequest";
        DetailDevice detailDevice = null;
        String groupId = null;
        
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A parse failure is caught by the outer catch. The finally block then runs with an
            // empty device id and the result "nonRequest".
            RpIdpDev dev = mapper.readValue(message, RpIdpDev.class);
            logDeviceId = dev.getDeviceId();
            logCode = DeviceConstants.executionResultToCommunicationStatus.get(dev.getExecutionResult());
            // Any execution result other than "00" stores the mapped communication status, marks
            // the log as an error and the LiveMonitor result as failed, and returns. The finally
            // block still logs and notifies.
            if ("00".equals(dev.getExecutionResult()) == false) {
                //通信エラー
                String communicationStatus = DeviceConstants.executionResultToCommunicationStatus.get(dev.getExecutionResult());
                deviceRepository.updateCommunicationStatus(dev.getDeviceId(), communicationStatus);
                logKind = "error";
                liveMonitorResult = "failed";
                return;
            }
            liveMonitorResult = "success";

            Map<String, Object> device = new HashMap<>();
            DbDevice rpDevice = null;
            // rpDevice is looked up by model name and serial number under the agent id derived
            // from globalDeviceId. dbDevice is looked up by the device id in the message.
            // Comparing the two decides between merging, accepting and rejecting the update.
            if (dev.getDataProperties() != null) {
                rpDevice = deviceRepository.getRegistDevice(
                        null, dev.getDataProperties().getDevice().getModelName(),
                        dev.getDataProperties().getDevice().getSerialNumber(), 
                        groupRepository.getVirtualAgentIdToAgentId(globalDeviceId));
            }
            DbDevice dbDevice = deviceRepository.getRegistDevice(dev.getDeviceId(), null, null, null);
            if (dbDevice != null) {
                logger.info("dbDevice[" + dbDevice + "]");
            }else {
                logger.info("dbDevice[null]");
            }
            if (rpDevice != null) {
                logger.info("rpDevice[" + rpDevice + "]");
            }else {
                logger.info("rpDevice[null]");
            }
            // When the message's device id has no stored record, the handler looks it up in the
            // agent's group and sends removeDevice, with stopSchedule set, to each of its groups,
            // then returns. If that lookup also returns null, nothing is sent.
            if (dbDevice == null) {
                //データベース未登録エラー 
                groupId = groupRepository.getVirtualAgentIdToGroupId(globalDeviceId);
                List<TargetDevice> deviceIds = new ArrayList<>();
                deviceIds.add(TargetDevice.builder().deviceId(dev.getDeviceId()).stopSchedule(true).build());
                
                DetailDevice detail =
                        deviceRepository.findDetail(groupId, dev.getDeviceId(), "managed");
                
                
                if (detail != null) {
                    for(DbGroup group : detail.getGroupList()) {
                        String setupGroupId = group.getGroupId();
                        String virtualAgentId = SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId);
                        logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                        OperationAgentSetting set = new OperationAgentSetting(virtualAgentId);
                        set.sendOperationAgentSetting("removeDevice", new ArrayList<>(), new ArrayList<>(), deviceIds);
                    }
                }
                
                return;
            }
            // A "new" record with no match by model and serial is updated in place under its own
            // id. A "new" record that does match an existing record is merged: its connection data
            // moves onto the matched id, and the "new" record is then removed.
            if ("new".equals(dbDevice.getAttribute())) {
                if (rpDevice == null) {
                    //接続先IPアドレスに該当する機器が存在
                    device.put("deviceId", dev.getDeviceId());
                }else {
                    device.put("ipAddress", dbDevice.getIpAddress());
                    device.put("port", dbDevice.getPort());
                    device.put("userName", dbDevice.getUserName());
                    device.put("password", dbDevice.getPassword());
                    device.put("deviceId", rpDevice.getDeviceId());
                    // From here on, logging and notification target the surviving record's id, not
                    // the id in the message.
                    logDeviceId = rpDevice.getDeviceId();
                    device.put("friendlyName", dbDevice.getFriendlyName());
    
                    groupId = groupRepository.getVirtualAgentIdToGroupId(globalDeviceId);
                    // groupId is set here, and the history step and the finally block reuse it
                    // instead of resolving it again. The merged group list adds the agent's group
                    // and its upper groups to the matched record's groups.
                    List<DbGroup> newGroupList = addGroupList(groupId, rpDevice.getGroupList());
    
                    // Each group is serialized by Jackson and parsed into a BSON Document, so the
                    // update map carries groupList in document form.
                    List<Document> json = new ArrayList<>();
                    for (DbGroup group : newGroupList) {
                        String jsonStringGroupTreeListArray = mapper.writeValueAsString(group);
                        Document doc = Document.parse(jsonStringGroupTreeListArray);
                        json.add(doc);
                    }
                    device.put("groupList", json);
    
                    // The matched record's stored schedules are converted to the outgoing Schedule
                    // and ScheduleJob form. A null job list gives an empty list, so the DeviceInfo
                    // always carries a list.
                    List<ScheduleJob> scheduleJobList = new ArrayList<>();
                    if (rpDevice.getScheduleJobList() != null) {
                        for(DbScheduleJobList dbScheduleJobList : rpDevice.getScheduleJobList()) {
                            List<Schedule> scList = new ArrayList<>();
                            for (DbSchedule dbSchedule : dbScheduleJobList.getSchedule()) {
                                scList.add(Schedule.builder()
                                        .startTimestamp(dbSchedule.getStartTimestamp())
                                        .endTimestamp(dbSchedule.getEndTimestamp())
                                        .interval(Long.valueOf(dbSchedule.getInterval()))
                                        .build());
                            }
                            scheduleJobList.add(ScheduleJob.builder()
                                    .jobType(dbScheduleJobList.getJobType())
                                    .inputChangeParam(dbScheduleJobList.getInputChangeParam())
                                    .schedule(scList)
                                    .build());
                        }
                    }
        
                    List<DeviceInfo> deviceInfoList = new ArrayList<>();
                    deviceInfoList.add( DeviceInfo.builder()
                            .deviceId(rpDevice.getDeviceId())
                            .ipAddress(dbDevice.getIpAddress())
                            .port(Integer.valueOf(dbDevice.getPort()))
                            .user(dbDevice.getUserName())
                            .password(dbDevice.getPassword())
                            .scheduleJobList(scheduleJobList)
                            .build());
    
                    // addDevice goes to every group in the merged list, including upper groups
                    // that addGroupList just added. Each group's agent learns the surviving id
                    // with the new connection data.
                    for(DbGroup group : newGroupList) {
                        String setupGroupId = group.getGroupId();
                        String virtualAgentId = SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId);
                        logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                        OperationAgentSetting set = new OperationAgentSetting(virtualAgentId);
                        set.sendOperationAgentSetting("addDevice", new ArrayList<>(), deviceInfoList,new ArrayList<>());
                    }
                    
                    // Both lists hold the message's device id, which is the "new" record's id.
                    // deviceIds feeds the database delete, and targetDevices feeds the agent
                    // removal with stopSchedule set.
                    List<String> deviceIds = new ArrayList<>();
                    deviceIds.add(dev.getDeviceId());
                    List<TargetDevice> targetDevices = new ArrayList<>();
                    targetDevices.add(TargetDevice.builder().deviceId(dev.getDeviceId()).stopSchedule(true).build());
                    
                    // LiveMonitor is told that the "new" record's id was deleted from the agent's
                    // group.
                    for(TargetDevice targetDevice : targetDevices) {
                        new LiveMonitor().notifyDeviceDelete(groupId, targetDevice.getDeviceId());
                    }

                    // Removal goes to the groups of the "new" record, and only after addDevice has
                    // been sent for the survivor.
                    for(DbGroup group : dbDevice.getGroupList()) {
                        String setupGroupId = group.getGroupId();
                        String virtualAgentId = SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId);
                        logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                        OperationAgentSetting set = new OperationAgentSetting(virtualAgentId);
                        set.sendOperationAgentSetting("removeDevice", new ArrayList<>(), new ArrayList<>(), targetDevices);
                    } 

                    // The "new" record is deleted last, after every agent message has been sent.
                    deviceRepository.deleteDevice(deviceIds);
                }
            }else {
                // For a record that is not "new", the update is accepted only if the model and
                // serial match points to the same id. Otherwise the device's communication status
                // and the log code are both set to "0303" and the handler returns.
                if (rpDevice != null && rpDevice.getDeviceId().equals(dbDevice.getDeviceId())) {
                    //登録ステータスが "new"以外の場合
                    device.put("deviceId", dbDevice.getDeviceId());
                    logDeviceId = dbDevice.getDeviceId();
                }else {
                    //データベース未登録エラー
                    deviceRepository.updateCommunicationStatus(dev.getDeviceId(), "0303");
                    logCode = "0303";
                    return;
                }
            }
            // Common update for both accepted paths. Communication status comes from the mapped
            // execution result, the attribute becomes "registered", every display property is
            // copied from the message, and updateTimestamp is sent as an empty string.
            device.put("communicationStatus", DeviceConstants.executionResultToCommunicationStatus.get(dev.getExecutionResult()));
            device.put("attribute", "registered");
            device.put("familyName", dev.getDataProperties().getDevice().getFamilyName());
            device.put("modelName", dev.getDataProperties().getDevice().getModelName());
            device.put("serialNumber", dev.getDataProperties().getDevice().getSerialNumber());
            device.put("powerStatus", dev.getDataProperties().getDevice().getPowerStatus());
            device.put("inputMode", dev.getDataProperties().getDevice().getInputMode());
            device.put("screenSize", dev.getDataProperties().getDevice().getScreenSize());
            device.put("colorMode", dev.getDataProperties().getDevice().getColorMode());
            device.put("bright", dev.getDataProperties().getDevice().getBright());
            device.put("volume", dev.getDataProperties().getDevice().getVolume());
            device.put("audioMuteStatus", dev.getDataProperties().getDevice().getAudioMuteStatus());
            device.put("installationDirection", dev.getDataProperties().getDevice().getInstallationDirection());
            device.put("tempSensorStatus", dev.getDataProperties().getDevice().getTempSensorStatus());
            device.put("temperature", dev.getDataProperties().getDevice().getTemperature());
            device.put("usageTime", dev.getDataProperties().getDevice().getUsageTime());
            device.put("hardwareStatus", dev.getDataProperties().getDevice().getHardwareStatus());
            device.put("updateTimestamp", "");
            
            // データーベースの更新
            deviceRepository.updateDeviceDB(device);
    
    
            // The history write has its own try block. If it fails, including with
            // NullPointerException, the error is only logged, and the device log and LiveMonitor
            // notification in the finally block still run.
            DisplayInfo displayInfo = new DisplayInfo();
            try {
                String friendlyName = "";
                // groupId is still null here only when neither the unregistered branch nor the
                // merge branch resolved it.
                if (groupId == null) {
                    groupId = groupRepository.getVirtualAgentIdToGroupId(globalDeviceId);
                }
                // This lookup passes a null attribute rather than "managed". The detail it finds
                // is kept so the finally block does not repeat the lookup.
                detailDevice = deviceRepository.findDetail(groupId, logDeviceId, null);
                if (detailDevice != null) {
                    friendlyName = detailDevice.getFriendlyName();
                }else {
                    logger.error("addDeviceDataHistory: device not found. globalDeviceId=[{}] groupId=[{}] logDeviceId=[{}]", 
                            globalDeviceId, groupId, logDeviceId);
                }
                //登録されているデバイス情報履歴を登録する
                displayInfo.setPowerStatus(dev.getDataProperties().getDevice().getPowerStatus());
                displayInfo.setInputMode(dev.getDataProperties().getDevice().getInputMode());
                displayInfo.setScreenSize(dev.getDataProperties().getDevice().getScreenSize());
                displayInfo.setColorMode(dev.getDataProperties().getDevice().getColorMode());
                displayInfo.setBright(dev.getDataProperties().getDevice().getBright());
                displayInfo.setVolume(dev.getDataProperties().getDevice().getVolume());
                displayInfo.setAudioMuteStatus(dev.getDataProperties().getDevice().getAudioMuteStatus());
                displayInfo.setInstallationDirection(dev.getDataProperties().getDevice().getInstallationDirection());
                displayInfo.setTempSensorStatus(dev.getDataProperties().getDevice().getTempSensorStatus());
                displayInfo.setTemperature(dev.getDataProperties().getDevice().getTemperature());
                displayInfo.setUsageTime(dev.getDataProperties().getDevice().getUsageTime());
                displayInfo.setHardwareStatus(dev.getDataProperties().getDevice().getHardwareStatus());
                // The history entry takes the IP address and port from the message credentials,
                // and model, serial and family from the message. Only the friendly name comes from
                // the stored record.
                logService.addDeviceDataHistory(
                        logDeviceId, 
                        dev.getCredentials().getIpAddress(), 
                        dev.getCredentials().getPort(), 
                        dev.getDataProperties().getDevice().getModelName(), 
                        dev.getDataProperties().getDevice().getSerialNumber(), 
                        friendlyName, 
                        dev.getDataProperties().getDevice().getFamilyName(), 
                        displayInfo);
            }catch(SrdmDataNotFoundException | SrdmDataAccessException | SrdmGeneralException |
                    NullPointerException e) {
                //ログ出力に失敗しても処理は継続する
                logger.error("addDeviceDataHistory: deviceId=" + logDeviceId + " displayInfo=" + displayInfo, e );
            }
        }catch(JsonProcessingException | SrdmDataAccessException e) {
            // Only parse and data-access errors are caught and logged here. Other exceptions
            // propagate after the finally block has run.
            logger.error(e.toString());
        }finally {
            // Resolves the group and the device detail if they are still missing, writes one
            // device log with the kind and code reached, then notifies LiveMonitor. Log failures
            // are caught, so the notification is still sent.
            try {
                if (detailDevice == null) {
                    if (groupId == null) {
                        groupId = groupRepository.getVirtualAgentIdToGroupId(globalDeviceId);
                        logger.info("addDeviceLog: groupId. globalDeviceId=[{}] groupId=[{}]", 
                                globalDeviceId, groupId);
                    }
                    detailDevice = deviceRepository.findDetail(groupId, logDeviceId, null);
                    logger.info("addDeviceLog: detailDevice. groupId=[{}] logDeviceId=[{}] detailDevice={}", 
                            groupId, logDeviceId, detailDevice);
                }
                // The device log uses the stored record's id, IP address, model, serial and
                // friendly name, not the values in the message. If no record is found, only an
                // error is written.
                if (detailDevice != null) {
                    logService.addDeviceLog(logKind, detailDevice.getDeviceId(), detailDevice.getIpAddress(), 
                            detailDevice.getModelName(), detailDevice.getSerialNumber(), detailDevice.getFriendlyName(), 
                            "executeUpdateInformation", logCode, new ArrayList<>());
                }else {
                    logger.error("addDeviceLog: device not found. groupId=[{}] logDeviceId=[{}]", 
                            groupId, logDeviceId);
                }
            } catch (SrdmDataNotFoundException | SrdmDataAccessException | SrdmGeneralException e) {
                //ログ出力に失敗しても処理は継続する
                logger.error("addDeviceLog: groupId=" + groupId 
                        + " globalDeviceId=[" + globalDeviceId + "]"
                        + " logDeviceId=[" + logDeviceId + "]"
                        + " detailDevice=" + detailDevice 
                        , e);
            }
            // LiveMonitorに情報更新を通知する。
            new LiveMonitor().notifyDeviceInfoUpdate(groupId, logDeviceId, liveMonitorResult);
        }
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#receiveAGT(java.lang.String, java.lang.String)
     */
    @Override
    public void receiveAGT(String globalDeviceId, String message) {
        // Only logs the incoming message. It does not check maintenance mode and changes no state.
        logger.info("receiveAGT [" + globalDeviceId + "]" + message);
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#receiveWUP(java.lang.String, java.lang.String)
     */
    @Override
    public void receiveWUP(String globalDeviceId, String message) {
        // Rebuilds an agent's whole configuration. The agent id is mapped to its group, every
        // schedule and device info of that group is fetched, and one "init" setting carrying both
        // lists is sent back to the same agent id.
        logger.info("receiveWUP [" + globalDeviceId + "]" + message);
        
        if (MaintenanceStatus.isInMaintenance()) {
            logger.error("Service in Maintenance Mode");
            return;
        }
        
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        List<ScheduleInfo> scheduleList = new ArrayList<>();
        try {
            String groupId = SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentIdToGroupId(globalDeviceId);
            
            logger.info("receiveWUP(groupId:" + groupId + ")");
            
            // If either fetch fails with a data-access error, the handler returns without sending,
            // so the agent gets no partial init.
            scheduleList = SpringCtxBridge.getInstance().getDbScheduleRepository().fetchPayloadScheduleList(groupId);
            deviceInfoList = SpringCtxBridge.getInstance().getDeviceRepository().fetchDeviceInfoList(groupId);
        }catch(SrdmDataAccessException e) {
            logger.error(e.toString());
            return;
        }
        // The destination is the incoming globalDeviceId itself. No group-to-agent lookup is
        // needed here.
        OperationAgentSetting set = new OperationAgentSetting(globalDeviceId);
        set.sendOperationAgentSetting("init", scheduleList, deviceInfoList,new ArrayList<>());


    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#receivePCR(java.lang.String, java.lang.String)
     */
    @Override
    public void receivePCR(String globalDeviceId, String message) {
        // Handles a power-command result. The communication status is updated whatever the
        // outcome, the log kind becomes "error" unless the result is "00", and one device log
        // records the command under executePowerManage.
        logger.info("receivePCR [" + globalDeviceId + "]" + message);

        if (MaintenanceStatus.isInMaintenance()) {
            logger.error("Service in Maintenance Mode");
            return;
        }


        try {
            String logKind = "information";
            ObjectMapper mapper = new ObjectMapper();
            // Parse, data-access, not-found and general errors all end in one error log. Nothing
            // is rethrown to the sender.
            RpIdpDev dev = mapper.readValue(message, RpIdpDev.class);
            //通信結果エラー判定
            if ("00".equals(dev.getExecutionResult()) == false) {
                // 異常処理（いったん何もせずにログだけ出す）
                logKind = "error";
            }
            //コミュニケーションステータスの更新
            String logCode = DeviceConstants.executionResultToCommunicationStatus.get(dev.getExecutionResult());
            // The mapped status is stored for every result, including "00", so a success also
            // refreshes the device's communication status.
            SpringCtxBridge.getInstance().getDeviceRepository().updateCommunicationStatus(dev.getDeviceId(), logCode);

            //機器の情報を取得し、ログを登録する。
            DetailDevice dbDevice = deviceRepository.findDetail(
                    groupRepository.getVirtualAgentIdToGroupId(globalDeviceId), dev.getDeviceId(), "managed");
            // If the device is not found in the agent's group, a placeholder that holds only the
            // id is logged instead. IP address, model, serial and friendly name then reach the log
            // as whatever a new DetailDevice holds.
            if (dbDevice == null) {
                dbDevice = new DetailDevice();
                dbDevice.setDeviceId(dev.getDeviceId());
            }

            List<LogItem> logItemList = new ArrayList<>();
            LogItem logItem = new LogItem();
            logItem.setName("command");
            logItem.setValue(dev.getCommand());
            logItemList.add(logItem);
            logService.addDeviceLog(logKind, dbDevice.getDeviceId(), dbDevice.getIpAddress()
                    , dbDevice.getModelName(), dbDevice.getSerialNumber(), dbDevice.getFriendlyName()
                    , "executePowerManage", logCode, logItemList);
        }catch(SrdmGeneralException |
                SrdmDataAccessException |
                SrdmDataNotFoundException |
                JsonProcessingException e) {
            logger.error("addDeviceLog", e);
        }
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#receiveCIR(java.lang.String, java.lang.String)
     */
    @Override
    public void receiveCIR(String globalDeviceId, String message) {
        // Same flow as receivePCR for input-mode results: status updated, log kind set from the
        // execution result, and the command logged under executeChangeInputMode.
        logger.info("receiveCIR [" + globalDeviceId + "]" + message);

        if (MaintenanceStatus.isInMaintenance()) {
            logger.error("Service in Maintenance Mode");
            return;
        }

        try {
            String logKind = "information";
            ObjectMapper mapper = new ObjectMapper();
            RpIdpDev dev = mapper.readValue(message, RpIdpDev.class);
            //通信結果エラー判定
            if ("00".equals(dev.getExecutionResult()) == false) {
                // 異常処理（いったん何もせずにログだけ出す）
                logKind = "error";
            }
            //コミュニケーションステータスの更新
            String logCode = DeviceConstants.executionResultToCommunicationStatus.get(dev.getExecutionResult());
            // The status is stored even on success, using the same mapping table as the power
            // handler.
            SpringCtxBridge.getInstance().getDeviceRepository().updateCommunicationStatus(dev.getDeviceId(), logCode);

            //機器の情報を取得し、ログを登録する。
            DetailDevice dbDevice = deviceRepository.findDetail(
                    groupRepository.getVirtualAgentIdToGroupId(globalDeviceId), dev.getDeviceId(), "managed");
            // A device missing from the agent's group is still logged, through a placeholder that
            // holds only its id.
            if (dbDevice == null) {
                dbDevice = new DetailDevice();
                dbDevice.setDeviceId(dev.getDeviceId());
            }

            List<LogItem> logItemList = new ArrayList<>();
            LogItem logItem = new LogItem();
            logItem.setName("command");
            logItem.setValue(dev.getCommand());
            logItemList.add(logItem);
            logService.addDeviceLog(logKind, dbDevice.getDeviceId(), dbDevice.getIpAddress()
                    , dbDevice.getModelName(), dbDevice.getSerialNumber(), dbDevice.getFriendlyName()
                    , "executeChangeInputMode", logCode, logItemList);
        }catch(SrdmGeneralException |
                SrdmDataAccessException |
                SrdmDataNotFoundException |
                JsonProcessingException e) {
            logger.error("addDeviceLog", e);
        }
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#updateDeviceRegistInfo(java.lang.String, srdm.cloud.idpManager.app.bean.device.UpdateDeviceRegistInfoReqBean)
     */
    @Override
    public void updateDeviceRegistInfo(String sessionId,
            UpdateDeviceRegistInfoReqBean reqBean) 
                    throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
                    
        // Updates a device's stored connection data and pushes it to every group the device
        // belongs to. The group in the request is optional and used only for validation and
        // logging. The device itself is always looked up in the caller's home group.
        logger.info("updateDeviceRegistInfo [" + reqBean + "]");
        
        // This lookup sits outside the try block, so if it throws, the finally logs are skipped.
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        
        String code = "0201";
        DetailDevice device = null;
        try {
            // get session
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }
            
            // 対象Groupが配下の Groupであることを確認する。
            String groupId = reqBean.getGroupId();
            // Group checks run only when a groupId is supplied. A null or empty groupId skips
            // validation and the group operation log.
            if (groupId != null && !groupId.isEmpty()) {
                if (groupRepository.isFoundSRDMGroup(groupId, "managed") == false) {
                    logger.warn("group is not found. groupId[{}]", groupId);
                    throw new SrdmDataNotFoundException("groupId", groupId, "Group not found.");
                }
                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
                if (isUnderGroup == false) {
                    logger.warn("group is not included. groupId[{}]", groupId);
                    throw new SrdmGeneralException("E0050", "groupId", groupId, "Bad groupId.");
                }
            }

            // The existing record is read before the update. It supplies the current password, the
            // schedule jobs and the group list that the agent messages go to.
            device = 
                    deviceRepository.findDetail(homeGroupId, reqBean.getDeviceId(), "managed");

            if (device == null) {
                logger.warn("Device not found. deviceId[{}]", reqBean.getDeviceId());
                throw new SrdmDataNotFoundException("Device Not found!!.");
            }
            
            DetailDevice dev = new DetailDevice();
            dev.setDeviceId(reqBean.getDeviceId());
            dev.setIpAddress(reqBean.getTargetAddress());
            dev.setPort(reqBean.getPort());
            dev.setUserName(reqBean.getUserName());
            
            // A null flag counts as false. With changePassword null or false, the stored password
            // is kept and any password in the request is ignored.
            Boolean bChangePassword = reqBean.getChangePassword(); 
            if (bChangePassword != null && bChangePassword.booleanValue()) {
                dev.setPassword(reqBean.getPassword());
            }else {
                dev.setPassword(device.getPassword());
            }
            dev.setFriendlyName(reqBean.getFriendlyName());
            // The database is updated before the agents are told. If a later send throws, the
            // stored change stays in place.
            deviceRepository.updateDeviceRegistInfo(dev);

            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            List<ScheduleJob> scheduleJobList = new ArrayList<>();
            // Schedules come from the record read before the update, so the agents get the
            // device's existing schedule jobs along with the new connection data.
            if (device.getScheduleJobList() != null) {
                for(DbScheduleJobList dbScheduleJob: device.getScheduleJobList()) {
                    List<Schedule> scheduleList = new ArrayList<>();
                    for(DbSchedule dbSchedule :dbScheduleJob.getSchedule()) {
                        scheduleList.add(Schedule.builder()
                                .startTimestamp(dbSchedule.getStartTimestamp())
                                .endTimestamp(dbSchedule.getEndTimestamp())
                                .interval(dbSchedule.getInterval().longValue())
                                .build());
                    }
                    scheduleJobList.add(ScheduleJob.builder()
                            .jobType(dbScheduleJob.getJobType())
                            .inputChangeParam(dbScheduleJob.getInputChangeParam())
                            .schedule(scheduleList).build());
                }
            }
            
            deviceInfoList.add( DeviceInfo.builder()
                    .deviceId(dev.getDeviceId())
                    .ipAddress(dev.getIpAddress())
                    .port(dev.getPort())
                    .user(dev.getUserName())
                    .password(dev.getPassword())
                    .scheduleJobList(scheduleJobList)
                    .build());
            // addDevice is sent to each group the device belonged to before the update, each time
            // with the same single-entry device info list.
            for(DbGroup group : device.getGroupList()) {
                String setupGroupId = group.getGroupId();
                String virtualAgentId = SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId);
                logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                OperationAgentSetting set = new OperationAgentSetting(virtualAgentId);
                set.sendOperationAgentSetting("addDevice", new ArrayList<>(), deviceInfoList,new ArrayList<>());
            }
            code = "0000";
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("updateDeviceRegistInfo() ERROR!", e);
            throw e;
        }finally {
            // model and serial are empty in the group log when the device lookup failed or was
            // never reached. The device operation log is written on every path that enters the
            // try.
            if (reqBean.getGroupId() != null && !reqBean.getGroupId().isEmpty()) {
                List<LogItem> itemList = new ArrayList<>();
                itemList.add(new LogItem("modelName", (device == null)? "": device.getModelName()));
                itemList.add(new LogItem("serialNumber", (device == null)? "": device.getSerialNumber()));
                logService.addGroupOpeLog(sessionId, reqBean.getGroupId(), "updateRegisteredDeviceInfo", code, itemList);
            }
            logService.addDeviceOpeLog(sessionId, reqBean.getDeviceId(), "updateRegisteredDeviceInfo", code, new ArrayList<>());
        }
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#updateRelatedGroup(java.lang.String, srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq)
     */
    @Override
    public void updateRelatedGroup(String sessionId,
            UpdateRelatedGroupReq req) 
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        // Validates the target group the same way the other group operations do, so a missing
        // group gives a not-found error and a group outside the home group gives E0050.
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
        }
        if (groupRepository.isFoundSRDMGroup(req.getTargetGroupId(), "managed") == false) {
            logger.warn("device is not included. groupId[{}]", req.getTargetGroupId());
            throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
        }
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getTargetGroupId());
        if (isUnderGroup == false) {
            logger.warn("device is not included. groupId[{}]", req.getTargetGroupId());
            throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
        }
        
        List<String> groupIdList = req.getDeleteGroupIdList();
        Map<String, List<String>> deleteGroupMap = new HashMap<String, List<String>>();
        for (String groupId : groupIdList) {
            deleteGroupMap.put(groupId,
                    deviceRepository.findAllByGroupId(groupId, "managed"));
        }


        // 機器に紐づくグループ情報 更新
        deviceRepository.updateRelatedGroup(req);

        // Groups that appear in both the add list and the delete list cancel out. Example: add [A,
        // B] and delete [B, C] give add [A] and delete [C], so only A and C are resynchronised.
        List<String> deleteGroupIdList = new ArrayList<String>(req.getDeleteGroupIdList());
        List<String> addGroupIdList = new ArrayList<>(req.getAddGroupIdList());
        addGroupIdList.removeAll(req.getDeleteGroupIdList());
        deleteGroupIdList.removeAll(req.getAddGroupIdList());

        List<String> targetGroupIdList = new ArrayList<>();
        targetGroupIdList.addAll(addGroupIdList);
        targetGroupIdList.addAll(deleteGroupIdList);

        logger.debug("addGroupIdList with duplicate data removed. " + addGroupIdList);
        logger.debug("deleteGroupIdList with duplicate data removed. " + deleteGroupIdList);
        logger.info("targetGroupIdList" + targetGroupIdList);

        // After the database update, each affected group gets its complete current device list
        // through "setDevice". The send therefore reflects the new memberships, not just a change
        // set. List.of() supplies immutable empty lists for the unused arguments.
        for(String targetGroupId : targetGroupIdList ) {
            List<DeviceInfo> deviceInfoList = deviceRepository.fetchDeviceInfoList(targetGroupId);
            logger.info("sendOperationAgentSetting(groupId:" + targetGroupId + ")");
            OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(targetGroupId));
            set.sendOperationAgentSetting("setDevice", List.of(), deviceInfoList, List.of());
        }
    }
    
    /**
     * Device情報から情報を端末から入力したグループIDから、最上位までのリストを作成し
     * Deviceにセットする型式に変換
     * @param groupId
     * @param groupList
     * @return new device info
     */
    private List<DbGroup> addGroupList(String groupId, List<DbGroup> groupList) {
        // Example: groupId G3 with upper groups [G1, G2] gives the id set [G1, G2, G3]. Existing
        // groups are [G2 with detectedBy [G9], G7]. G2 gains G3 in detectedBy and becomes enabled
        // and managed. G7 is copied unchanged. G1 and G3 are appended as new entries with
        // detectedBy [G3], giving [G2, G7, G1, G3].
        GroupRepository groupRepository = SpringCtxBridge.getInstance().getGroupRepository();
        List<DbGroup> newGroupList = new ArrayList<>();
        // The list returned by getUpperGroupIds must be mutable, because groupId is appended to it
        // and matched ids are removed from it as the loop runs.
        List<String> addGroupIds = groupRepository.getUpperGroupIds(groupId);
        addGroupIds.add(groupId);
        
        for(DbGroup srcGroup : groupList) {
            DbGroup dstGroup = new DbGroup();
            try {
                // Each source group is copied into a fresh DbGroup before editing. If the copy
                // fails, that group is left out of the result and only a warning is logged.
                BeanUtils.copyProperties(dstGroup, srcGroup);
            } catch (IllegalAccessException | InvocationTargetException e) {
                logger.warn("Copy bean error. groupId[" + srcGroup.getGroupId() + "]", e);
                continue;
            }
            if (addGroupIds.contains(dstGroup.getGroupId())) {
                List<String> editDetectedBy = dstGroup.getDetectedBy();
                if (editDetectedBy.contains(groupId) == false) {
                    editDetectedBy.add(groupId);
                }
                dstGroup.setAttribute("enable");
                dstGroup.setDeviceAttribute("managed");
                // Removing a matched id here means the loop that follows only creates entries for
                // groups the device did not already have.
                addGroupIds.remove(dstGroup.getGroupId());
            }
            newGroupList.add(dstGroup);
        }
        
        for (String upGroupId : addGroupIds) {
            DbGroup newGroup = new DbGroup();
            newGroup.setGroupId(upGroupId);
            newGroup.setDeviceAttribute("managed");
            newGroup.setAttribute("enable");
            // Arrays.asList gives a fixed-size detectedBy list, so a new entry holds exactly the
            // one detecting group.
            newGroup.setDetectedBy(Arrays.asList(new String[] {groupId}));
            newGroupList.add(newGroup);
        }

        // Logs the group ids before and after the merge, each followed by a comma.
        StringBuilder sb1 =new StringBuilder(); 
        groupList.forEach(g -> sb1.append(g.getGroupId()).append(","));
        logger.info("groupList[" + sb1.toString() + "]");
        StringBuilder sb2 =new StringBuilder(); 
        newGroupList.forEach(g -> sb2.append(g.getGroupId()).append(","));
        logger.info("newGroupList[" + sb2.toString() + "]");

        return newGroupList;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#applyScheduleSet(java.lang.String, srdm.cloud.idpManager.domain.model.device.ApplyScheduleSetReq)
     */
    @Override
    public void applyScheduleSet(String sessionId,
            ApplyScheduleSetReq req) 
                    throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // The domain id is read before the try block because the finally block needs it for the
        // schedule set name. One schedule set's jobs are applied to each listed device found in
        // the requested group. The devices are then grouped by membership, and each group's agent
        // gets one addDevice message listing its devices.
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        Map<String, DeviceInfo> deviceInfoMap = new HashMap<>();
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        
        String code = "1101";
        // In exclude mode this variable is reassigned to the reversed list. The finally block logs
        // its size and writes a device log for each entry, including devices that were skipped as
        // not found.
        List<String> reqDeviceIdList = req.getDeviceIds();
        try {
            // get session
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }
            if (groupRepository.isFoundSRDMGroup(req.getGroupId(), "managed") == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
            }
            boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, req.getGroupId());
            if (isUnderGroup == false) {
                logger.warn("device is not included. groupId[{}]", req.getGroupId());
                throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
            }

            // スケジュールセットの情報を取得
            List<DbScheduleJobList> jobList = 
                    domainRepository.getScheduleJobList(domainId, req.getScheduleSetId());

            String groupId = req.getGroupId();

            if (req.getIsExclude()) {
                //deviceIdListの機器ID以外の機器を対象として、取得したデバイスリストの情報をチェックして送信する
                reqDeviceIdList = deviceRepository.reverseDeviceIdList(groupId, reqDeviceIdList, "managed");
            }

            // Each device is looked up in the requested group. A missing device is skipped with a
            // warning and does not fail the batch.
            for (String deviceId : reqDeviceIdList) {
                //　機器の情報を取得して、無ければ当該機器のみ処理をSkipする
                DetailDevice device = deviceRepository.findDetail(groupId, deviceId, "managed");
                if (device == null) {
                    logger.warn("applyScheduleSet() invalid device domainId not found. sessionId[{}]", sessionId);
                    continue;
                }

                //スケジュールセット適用処理(Schedule更新処理)
                deviceRepository.applyScheduleSet(groupId, deviceId, jobList);
                
                // Every applied device gets its own outgoing copy of the same schedule set jobs,
                // converted from the stored form.
                List<ScheduleJob> scheduleJobList = new ArrayList<>();
                for(DbScheduleJobList dbScheduleJobList : jobList) {
                    List<Schedule> scList = new ArrayList<>();
                    for (DbSchedule dbSchedule : dbScheduleJobList.getSchedule()) {
                        scList.add( Schedule.builder()
                                .startTimestamp(dbSchedule.getStartTimestamp())
                                .endTimestamp(dbSchedule.getEndTimestamp())
                                .interval(Long.valueOf(dbSchedule.getInterval())).build());
                    }
                    scheduleJobList.add(ScheduleJob.builder()
                            .jobType(dbScheduleJobList.getJobType())
                            .inputChangeParam(dbScheduleJobList.getInputChangeParam())
                            .schedule(scList).build());
                }
                // スケジュールセットをApply（スケジュール更新処理）した機器に対応するInputChangeの情報を生成
                if(device != null) {
                    DeviceInfo deviceInfo = DeviceInfo.builder()
                            .deviceId(deviceId)
                            .ipAddress(device.getIpAddress())
                            .port(device.getPort())
                            .user(device.getUserName())
                            .password(device.getPassword())
                            .scheduleJobList(scheduleJobList).build();
                    deviceInfoList.add(deviceInfo);
                    deviceInfoMap.put(deviceId, deviceInfo);
                } 
            }

            //スケジュールセットを適用した機器が所属するグループのデバイス情報をゴルダに設定する
            List<String> setupGroupIds = new ArrayList<>();
            Map<String, List<DeviceInfo>> setupGroupDeviceMap = new HashMap<>();
            // The second pass looks each device up in the home group to get its group memberships.
            // Only devices that are found there and were applied in the first pass take part.
            for (String deviceId : reqDeviceIdList) {
                //データ取得
                DetailDevice detail = 
                        deviceRepository.findDetail(homeGroupId, deviceId, "managed");
                
                DeviceInfo deviceInfo = deviceInfoMap.get(deviceId);
                if (detail != null && deviceInfo != null) {
                    for(DbGroup group : detail.getGroupList()) {
                        String setupGroupId = group.getGroupId();
                        // Example: D1 is in [G1, G2] and D2 is in [G2]. This gives G1:[D1] and
                        // G2:[D1, D2], so two messages are sent. setupGroupIds keeps the order in
                        // which groups were first seen, and that is the send order.
                        setupGroupDeviceMap.computeIfAbsent(setupGroupId, k -> new ArrayList<>()).add(deviceInfo);
                        if(!setupGroupIds.contains(setupGroupId)) {
                            setupGroupIds.add(setupGroupId);
                        }
                    }
                }
            }
            for(String setupGroupId: setupGroupIds) {
                logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId));
                set.sendOperationAgentSetting("addDevice", new ArrayList<>(), setupGroupDeviceMap.get(setupGroupId),new ArrayList<>());
            }
            code = "0000";
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("updateDeviceRegistInfo() ERROR!", e);
            throw e;
        }finally {
                // Runs on failure as well. The group log and every device log record the schedule
                // set name and the code reached.
                String scheduleSetName = domainRepository.getScheduleSetName(domainId, req.getScheduleSetId());
                List<LogItem> itemList = new ArrayList<>();
                itemList.add(new LogItem("scheduleSetName", scheduleSetName));
                itemList.add(new LogItem("numberOfDevice", reqDeviceIdList.size()));
                logService.addGroupOpeLog(sessionId, req.getGroupId(), "applyScheduleSet", code, itemList);
                
                for (String deviceId : reqDeviceIdList) {
                    itemList = new ArrayList<>();
                    itemList.add(new LogItem("scheduleSetName", scheduleSetName));
                    logService.addDeviceOpeLog(sessionId, deviceId, "applyScheduleSet", code, itemList);
                    
                }
        }

    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#getSchedule(java.lang.String, srdm.cloud.idpManager.domain.model.device.GetScheduleReq)
     */
    @Override
    public GetScheduleRes getSchedule(String sessionId,
            GetScheduleReq req) 
                    throws SrdmDataNotFoundException, SrdmDataAccessException {
        
        // Reads the schedule jobs stored for one device in the caller's home group and copies them
        // into response objects field by field. An empty stored list gives an empty schedule.
        GetScheduleRes getScheduleRes = new GetScheduleRes();

        //get session
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
        }
        
        // The caller's request object is changed: its groupId is overwritten with the home group.
        req.setGroupId(homeGroupId);
        List<DbScheduleJobList> dbScheduleJobList = deviceRepository.getSchedule(homeGroupId, req.getDeviceId());
        
        List<ScheduleJobListData> scheduleJobListDataList = new ArrayList<>();
        for (DbScheduleJobList dbScheduleJob : dbScheduleJobList) {
            ScheduleJobListData scheduleJobListData = new ScheduleJobListData();
            scheduleJobListData.setJobType(dbScheduleJob.getJobType());
            scheduleJobListData.setInputChangeParam(dbScheduleJob.getInputChangeParam());
            List<ScheduleData> scheduleDataList = new ArrayList<>();
            for (DbSchedule dbSchedule : dbScheduleJob.getSchedule()) {
                ScheduleData scheduleData = new ScheduleData();
                scheduleData.setStartTimestamp(dbSchedule.getStartTimestamp());
                scheduleData.setEndTimestamp(dbSchedule.getEndTimestamp());
                scheduleData.setInterval(dbSchedule.getInterval());
                scheduleDataList.add(scheduleData);
            }
            scheduleJobListData.setSchedule(scheduleDataList);
            scheduleJobListDataList.add(scheduleJobListData);
        }
        getScheduleRes.setSchedule(scheduleJobListDataList);
        
        return getScheduleRes;
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#updateSchedule(java.lang.String, srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq)
     */
    @Override
    public void updateSchedule(String sessionId,
            UpdateScheduleReq req) 
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {

        // Stores the schedule jobs from the request, then pushes them to every group of the
        // device. The device must be found in the caller's home group, and an optional groupId is
        // validated and used for the group log.
        String code = "1201";
        DetailDevice device = null;
        try {
            // get session
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }
            
            // 対象Groupが配下の Groupであることを確認する。
            String groupId = req.getGroupId();
            if (groupId != null && !groupId.isEmpty()) {
                if (groupRepository.isFoundSRDMGroup(groupId, "managed") == false) {
                    logger.warn("group is not found. groupId[{}]", groupId);
                    throw new SrdmDataNotFoundException("groupId", groupId, "Group not found.");
                }
                boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
                if (isUnderGroup == false) {
                    logger.warn("group is not included. groupId[{}]", groupId);
                    throw new SrdmGeneralException("E0050", "groupId", groupId, "Bad groupId.");
                }
            }
            
            device = 
                    deviceRepository.findDetail(homeGroupId, req.getDeviceId(), "managed");
            // A device missing from the home group becomes a not-found error with an empty
            // message, and the finally block logs empty model and serial.
            if (device == null) {
                throw new SrdmDataNotFoundException("");
            }
            
            // The database is written before any agent message is sent. The outgoing schedules are
            // then built from the request rather than read back from the database.
            deviceRepository.updateSchedule(req);
            
            List<ScheduleJob> scheduleJobList = new ArrayList<>();
            for(ScheduleJobListData scheduleJobListData : req.getScheduleJobList()) {
                List<Schedule> scList = new ArrayList<>();
                for (ScheduleData scheduleData : scheduleJobListData.getSchedule()) {
                    scList.add(Schedule.builder()
                            .startTimestamp(scheduleData.getStartTimestamp())
                            .endTimestamp(scheduleData.getEndTimestamp())
                            .interval(Long.valueOf(scheduleData.getInterval().intValue()))
                            .build());
                }
                scheduleJobList.add(ScheduleJob.builder()
                        .jobType(scheduleJobListData.getJobType())
                        .inputChangeParam(scheduleJobListData.getInputChangeParam())
                        .schedule(scList).build());
            }
        
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            deviceInfoList.add( DeviceInfo.builder()
                    .deviceId(req.getDeviceId())
                    .ipAddress(device.getIpAddress())
                    .port(device.getPort())
                    .user(device.getUserName())
                    .password(device.getPassword())
                    .scheduleJobList(scheduleJobList)
                    .build());

            // addDevice goes to each group in the record read before the update, with the device's
            // stored connection data and its new schedules.
            for(DbGroup group : device.getGroupList()) {
                String setupGroupId = group.getGroupId();
                logger.info("sendOperationAgentSetting(groupId:" + setupGroupId + ")");
                OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(setupGroupId));
                set.sendOperationAgentSetting("addDevice", new ArrayList<>(), deviceInfoList,new ArrayList<>());
            }
            code = "0000";
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("updateSchedule() ERROR!", e);
            throw e;
        }finally {
            // The group log is written only when the request names a group. The device operation
            // log is always written.
            if (req.getGroupId() != null && !req.getGroupId().isEmpty()) {
                List<LogItem> itemList = new ArrayList<>();
                itemList.add(new LogItem("modelName", (device == null)? "": device.getModelName()));
                itemList.add(new LogItem("serialNumber", (device == null)? "": device.getSerialNumber()));
                logService.addGroupOpeLog(sessionId, req.getGroupId(), "editDeviceSchedule", code, itemList);
            }
            logService.addDeviceOpeLog(sessionId, req.getDeviceId(), "editDeviceSchedule", code, new ArrayList<>());
        }

    }

    /**
     * A null or empty groupId passes with no checks. Otherwise the group must exist as "managed"
     * (not-found error) and lie under the home group (E0050), in that order.
     */
    private void validateGroup(String homeGroupId, String groupId)
            throws SrdmDataNotFoundException, SrdmGeneralException, SrdmDataAccessException {
        // 対象Groupが配下の Groupであることを確認する。
        if (groupId != null && !groupId.isEmpty()) {
            if (groupRepository.isFoundSRDMGroup(groupId, "managed") == false) {
                logger.warn("Group is not found. groupId[{}]", groupId);
                throw new SrdmDataNotFoundException("groupId", groupId, "Group not found.");
            }
            boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
            if (isUnderGroup == false) {
                logger.warn("Group is not included. groupId[{}]", groupId);
                throw new SrdmGeneralException("E0050", "groupId", groupId, "Bad groupId.");
            }
        }
    }

    /**
     * Both groups must map to the same agent id. Example: source G1 on agent A1 and destination G2
     * on agent A2 raise E0018 with the value "G1,G2".
     */
    private void validateGroupAgents(String srcGroupId, String dstGroupId)
            throws SrdmDataAccessException, SrdmGeneralException {

        String srcAgentId = groupRepository.getAgentId(srcGroupId);
        String dstAgentId = groupRepository.getAgentId(dstGroupId);
        if (!srcAgentId.equals(dstAgentId)) {
            logger.warn("Agents for Source and Destination group are different. Source-(G{}, A{}), Destination-(G{}, A{})",
                    srcGroupId, srcAgentId, dstGroupId, dstAgentId);
            String invGroup = "%s,%s".formatted(srcGroupId, dstGroupId);
            throw new SrdmGeneralException("E0018", "srcGroupId/dstGroupId", invGroup, "Agent Differenct Error.");
        }
    }

    /*
     * (非 Javadoc)
     * @see srdm.cloud.idpManager.domain.service.device.DeviceService#executePasteDevices(java.lang.String, srdm.cloud.idpManager.domain.model.PasteDevicesReq)
     */
    @Override
    public int executePasteDevices(String sessionId, PasteDevicesReq req)
            throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // The checks run in a fixed order: session, then source equal to destination (E0018), then
        // both groups under the home group, then same agent. Only after all of them pass is a
        // progress entry registered under the source group and the paste handed over.
        String code = "1601";
        int reqId;
        // 操作ログ用情報
        String srcGroupId = req.getSrcGroupId();
        // Both ids are read before the try block so the failure log in the finally block can use
        // them.
        String dstGroupId = req.getDstGroupId();

        logger.info("ExecutePasteDevices start");

        try {
            // get session
            String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
            if (homeGroupId.isEmpty()) {
                logger.warn("login domainId not found. sessionId[{}]", sessionId);
                throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
            }

            // dst = src　の確認。
            if (srcGroupId.equals(dstGroupId)) {
                // 既存機器の移動元と移動先が同じエラー
                logger.warn("Source and Destination Group-Id are same. {}", dstGroupId);
                throw new SrdmGeneralException("E0018", "dstGroupId", dstGroupId, "Same Group Error.");
            }

            // 配下グループの確認
            validateGroup(homeGroupId, srcGroupId);
            validateGroup(homeGroupId, dstGroupId);

            // Agentが一致することを確認
            validateGroupAgents(srcGroupId, dstGroupId);

            // The same shared ProgressStatus instance as removal. getPasteDevicesResult reads the
            // result back with the returned id.
            ProgressStatus progressStatus = ProgressStatus.getInstance();

            // 進捗管理クラスに、処理明
            // groupId: srcGroupId
            // 処理名: "executePasteDevice" を登録する。
            // 戻り値として、処理ID(requestId)が設定される。
            reqId = progressStatus.add(srcGroupId, "executePasteDevice");

            // 非同期でexecutePasteDeviceを呼び出す。
            asyncPasteDevice.executePasteDevice(sessionId, reqId, req);

            code = "0000";
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("ExecutePasteDevices() ERROR!", e);
            throw e;
        } finally {
            if (!"0000".equals(code)) {
                List<LogItem> itemList = new ArrayList<>();
                itemList.add(new LogItem("command", req.getMode()));
                // Any mode other than "move" is logged as copyDevice.
                String op = (req.getMode().equals("move")) 
                        ? "moveDevice" : "copyDevice";
                try {
                    logService.addGroupOpeLog(sessionId,
                            srcGroupId, op,
                            code, itemList);
                } catch(SrdmDataNotFoundException | SrdmGeneralException | SrdmDataAccessException e) {
                    logger.error(e.getMessage());
                }
            }
        }

        logger.info("ExecutePasteDevices ends");
        // Returned as soon as the handoff call returns; the paste result is fetched later with
        // this id.
        return reqId;
    }

    @Override
    public PasteDevicesResultRes getPasteDevicesResult(String sessionId, int requestId) {
        // Until the request is complete, or when it is complete with no stored result, the
        // response stays at result false. The stored result is cast to PasteDevicesResultRes, so
        // the id must come from executePasteDevices.
        PasteDevicesResultRes resultInfo = new PasteDevicesResultRes();
        resultInfo.setResult(false);
        
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        if(progressStatus.getComplete(requestId)) {
            // 完了時の処理
            PasteDevicesResultRes result =  (PasteDevicesResultRes)(progressStatus.getResultInfo(requestId));
            if (result != null) {
                resultInfo = result;
            }
        }

        return resultInfo;
    }

}
