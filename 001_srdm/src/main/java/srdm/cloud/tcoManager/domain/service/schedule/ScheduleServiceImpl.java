/*
 * Implements the schedule endpoints of the TCO manager. There are two kinds: polling schedules
 * that periodically trigger a security check for a device group, and power-management schedule
 * sets that bind several timed device commands to a list of devices. Every request method first
 * resolves the caller's group from the session and refuses the request when
 * DbUtil.checkGroupIdPrivileges reports the target group out of reach. It then confirms the group
 * exists and works through the injected schedule repository, the tcoScheduleSet and device
 * collections, and the operation log. Polling schedules live only in the schedule repository. A
 * power setting is a tcoScheduleSet document whose scheduleList holds ids of repository schedules,
 * so creating, replacing or deleting a set writes to both stores.
 */
package srdm.cloud.tcoManager.domain.service.schedule;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.tcoManager.app.bean.schedule.DeleteManagePowerSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.DeleteManagePowerSettingResBean;
import srdm.cloud.tcoManager.app.bean.schedule.DeletePollingSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.DeletePollingSettingResBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetDeviceManagePowerScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetDeviceManagePowerScheduleResBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetManagePowerSettingListReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetManagePowerSettingListResBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetPollingSettingListReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetPollingSettingListResBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandleManagePowerSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandleManagePowerSettingResBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandlePollingSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandlePollingSettingResBean;
import srdm.cloud.tcoManager.app.bean.schedule.PollingSetting;
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleBean;
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleSetBean;
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleSetDeviceBean;
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleSetIdBean;
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleSetSelectedBean;
import srdm.cloud.tcoManager.app.bean.schedule.SetDeviceManagePowerScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.SetDeviceManagePowerScheduleResBean;
import srdm.cloud.tcoManager.app.bean.schedule.StartCheckSecurityScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.StartCheckSecurityScheduleResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.HttpUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.ProgressStatus;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.service.IPAUScheduleDB;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.cloud.tcoManager.util.service.ScheduleServiceConversions;
import srdm.cloud.tcoManager.util.service.TcoScheduleSetDB;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Registered as a Spring service, so callers share one instance. It extends BaseService, whose
 * request field is assigned by startCheckSecuritySchedule before that method builds its callback
 * to this server.
 */
@Service
public class ScheduleServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(ScheduleServiceImpl.class);

    /**
     * Store for individual schedules: creation, lookup, existence checks, overwrite, start and
     * delete all go through it, keyed by session id and schedule id.
     */
    @Autowired
    ScheduleService scheduleRepository;
    /**
     * Converts in both directions between request data, PollingSetting and the IPAUScheduleDB
     * entity that the repository stores.
     */
    @Autowired
    ScheduleServiceConversions scheduleServiceConversions;
    /**
     * Writes the operation-history entries (group, level, category, action, result, session)
     * recorded after successful changes and on failures.
     */
    @Autowired
    LogServiceImpl logService;

    /**
     * pollingSetting
     *
     * @param reqBean
     * @return HandlePollingSettingResBean
     */
    public HandlePollingSettingResBean handlePollingSetting(HandlePollingSettingReqBean reqBean)
            throws SrdmGeneralException, SrdmBaseException {
        // The session id drives every repository call, the login-group lookup and each
        // operation-log entry written by this method.
        String sessionId = reqBean.getSessionId();
        HandlePollingSettingResBean resBean = new HandlePollingSettingResBean();

        /* 前処理 */
        String scheduleId = reqBean.getScheduleId();
        Long groupId = reqBean.getGroupId();
        // Group of the logged-in user, read from the session; the requested tree group is checked
        // against it below.
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkgroupId = groupId.toString();

        // A true result means the requested group is outside what the login group may act on. The
        // request is then refused with E0050 before any lookup or operation-log entry.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */
        try {
            // A missing group or a DB error during the existence check is written to the
            // application log and as a Fault operation entry, then rethrown unchanged.
            DbUtil.checkGroupId(groupId);
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            log.error(e.getMessage());
            // ログ：操作履歴 NG
            logService.addOperationLog(groupId.toString(), "Error",
                    "Change Polling Settings", "Handle Polling",
                    "Fault", "", sessionId);
            throw e;
        }

        // execKind selects the action: 3 creates a schedule and 2 overwrites an existing one. Any
        // other value (1 is the read case) skips straight to the read-back below, using the
        // scheduleId from the request.
        try {
            // 2：変更 3：新規
            if (3 == reqBean.getExecKind()) {
                // (追加)

                /*
                 * パラメータエンティティを作成
                 */
                IPAUScheduleDB iPAUScheduleDB = scheduleServiceConversions.convertiPAUScheduleDB(
                        String.valueOf(groupId), reqBean.convertPollingSetting(), sessionId,
                        "/tcoManager/schedule/startCheckSecuritySchedule/",
                        new JSONObject().element("groupId", String.valueOf(groupId)));
                // 作成したjobを登録
                scheduleId = scheduleRepository.newScheduleSetting(sessionId, iPAUScheduleDB);

                // ＤＢ登録したjobを開始
                List<String> scheduleIdList = new ArrayList<String>();
                // newScheduleSetting returns the generated id, which replaces the request's
                // scheduleId for the read-back and the response. startSchedule takes a list, here
                // holding only that one id.
                scheduleIdList.add(scheduleId);

                // Only a schedule whose converted status flag is on is started at once; otherwise
                // it stays registered without being started.
                if (iPAUScheduleDB.getScheduleStatus()) {
                    scheduleRepository.startSchedule(sessionId, scheduleIdList);
                }

            } else if (2 == reqBean.getExecKind()) {
                // (変更)

                // パラメータチェック
                if (!scheduleRepository.existsSchedule(sessionId, scheduleId)
                        || !isScheduleOfGroup(sessionId, scheduleId, groupId)) {
                    // ログ：操作履歴 NG
                    logService.addOperationLog(String.valueOf(groupId), "Error",
                            "Change Polling Settings", "Handle Polling",
                            "Fault", "", sessionId);
                    // An update is allowed only for a schedule that exists and whose stored group
                    // matches the request, so one group cannot overwrite another group's polling
                    // schedule. Both cases end in E0020 after a Fault entry.
                    throw new SrdmGeneralException("E0020", "scheduleId", scheduleId, "Acquisition failure");
                }

                // パラメータエンティティを設定
                IPAUScheduleDB iPAUScheduleDB = scheduleServiceConversions.convertiPAUScheduleDB(
                        String.valueOf(groupId), reqBean.convertPollingSetting(), sessionId,
                        "/tcoManager/schedule/startCheckSecuritySchedule/",
                        new JSONObject().element("groupId", String.valueOf(groupId)));

                // The entity is rebuilt from the request, not merged with the stored record, so
                // its status is set explicitly here: RUNNING when the flag is on, WAIT otherwise.
                // setScheduleSetting then saves it over the existing schedule.
                if (iPAUScheduleDB.getScheduleStatus()) {
                    iPAUScheduleDB.setStatus("RUNNING");
                } else {
                    iPAUScheduleDB.setStatus("WAIT");
                }

                // 更新 スケジュールを上書き保存
                scheduleRepository.setScheduleSetting(sessionId, iPAUScheduleDB);
            }

            // The response carries the id actually used, which for execKind 3 is the freshly
            // generated one.
            resBean.setScheduleId(scheduleId);

            // スケジュールを検索、取得
            IPAUScheduleDB iPAUScheduleDB = scheduleRepository.getSchedule(sessionId, scheduleId);
            // The read-back serves both as confirmation and as the response body. Group ids are
            // compared as decimal text, so a Long 10 and a stored "10" match, and a schedule of
            // another group is rejected with E0020 just like a missing one.
            if (iPAUScheduleDB == null
                    || !String.valueOf(groupId).equals(String.valueOf(iPAUScheduleDB.getGroupId()))) {
                // ログ：操作履歴 NG
                logService.addOperationLog(String.valueOf(groupId), "Error",
                        "Change Polling Settings", "Handle Polling",
                        "Fault", "", sessionId);
                throw new SrdmGeneralException("E0020", "scheduleId", scheduleId, "Acquisition failure");
            }

            // The stored entity is converted back to a PollingSetting, so the response shows what
            // the repository holds after the change rather than echoing the request.
            PollingSetting pollingSetting = scheduleServiceConversions.convertPollingSetting(iPAUScheduleDB);

            resBean.parse(pollingSetting);
            resBean.setGroupId(iPAUScheduleDB.getGroupId());

        } catch (SrdmBaseException e) {
            // ログ：操作履歴 NG
            log.error("pollingSetting", e);
            // Any SrdmBaseException raised inside the try, including the E0020 throws above,
            // reaches this handler. It logs the stack trace and a Fault entry before rethrowing.
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "Change Polling Settings", "Handle Polling",
                    "Fault", "", sessionId);
            throw e;
        }

        // ログ：操作履歴 OK
        // execKind 1 は操作ログ登録しない
        if (reqBean.getExecKind() != 1) {
            // Success is logged for every execKind except 1, which is treated as a read and leaves
            // no history entry.
            logService.addOperationLog(String.valueOf(groupId), "Information",
                    "Change Polling Settings", "Handle Polling",
                    "Succeeded", "", sessionId);
        }
        return resBean;
    }

    /**
     * getPollingSetting
     *
     * @param reqBean
     * @return GetPollingSettingListResBean
     */
    public GetPollingSettingListResBean getPollingSetting(GetPollingSettingListReqBean reqBean)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        GetPollingSettingListResBean resBean = new GetPollingSettingListResBean();

        /* 前処理 */
        // groupId == ツリーの groupId
        Long groupId = reqBean.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkgroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */

        try {
            // Unlike the methods that change data, a failed group check here goes only to the
            // application log; reads write no operation history.
            DbUtil.checkGroupId(groupId);
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            log.error(e.getMessage());
            throw e;
        }

        try {
            List<IPAUScheduleDB> iPAUScheduleDBList = null;
            // With explicit ids, schedules are fetched by id and an empty result is an E0020
            // error. With a null or empty id list, every schedule of the group is listed instead,
            // and an empty group simply gives an empty response.
            if (reqBean.getScheduleIdList() != null && !reqBean.getScheduleIdList().isEmpty()) {
                iPAUScheduleDBList = scheduleRepository.getScheduleList(sessionId,
                        reqBean.getScheduleIdList());
                if (iPAUScheduleDBList == null || iPAUScheduleDBList.isEmpty()) {
                    throw new SrdmGeneralException("E0020", reqBean.getScheduleIdList().toString(),
                            "scheduleId", "Acquisition failure");
                }
            } else {
                iPAUScheduleDBList = scheduleRepository.getScheduleGroupList(sessionId,
                        String.valueOf(groupId));
            }
            // 1回限りをフィルタリング処理
            if (iPAUScheduleDBList != null && !iPAUScheduleDBList.isEmpty()) {
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException. Schedules with status
                // ONE_TIME_SCHEDULE are dropped, and so are those whose group differs from the
                // request, which matters for explicitly requested ids since getScheduleList is not
                // filtered by group here.
                Iterator<IPAUScheduleDB> scheduleDBList = iPAUScheduleDBList.iterator();

                while (scheduleDBList.hasNext()) {
                    IPAUScheduleDB iPAUScheduleDB = scheduleDBList.next();
                    if (iPAUScheduleDB.getStatus().equals("ONE_TIME_SCHEDULE")
                            || !String.valueOf(groupId).equals(String.valueOf(iPAUScheduleDB.getGroupId()))) {
                        scheduleDBList.remove();
                    }
                }
                // Remaining schedules are converted in the order the repository returned them.
                for (IPAUScheduleDB iPAUScheduleDB : iPAUScheduleDBList) {
                    PollingSetting pollingSetting = scheduleServiceConversions.convertPollingSetting(iPAUScheduleDB);
                    resBean.getPollingSettingList().add(pollingSetting);
                }
            }
        } catch (SrdmBaseException e) {
            throw e;
        }
        // The group id is echoed back even when the list ends up empty.
        resBean.setGroupId(groupId);
        return resBean;
    }

    /**
     * deletePollingSetting
     *
     * @param reqBean
     * @return DeletePollingSettingResBean
     */
    public DeletePollingSettingResBean deletePollingSetting(DeletePollingSettingReqBean reqBean)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        DeletePollingSettingResBean resBean = new DeletePollingSettingResBean();

        /* 前処理 */
        // groupId == ツリーの groupId
        Long groupId = reqBean.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkgroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */
        try {
            // A missing group or a DB error is written as a Fault entry under the Delete Polling
            // action before being rethrown.
            DbUtil.checkGroupId(groupId);
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            log.error(e.getMessage());
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "Change Polling Settings", "Delete Polling",
                    "Fault", "", sessionId);
            throw e;
        }

        // スケジュールを検索して削除
        try {
            // Ids that do not exist or belong to another group are skipped without error, so a
            // request whose ids all miss still ends with a Succeeded entry. A repository error
            // stops the loop and leaves earlier ids already deleted.
            List<String> scheduleIdList = reqBean.getScheduleIdList();

            for (String scheduleId : scheduleIdList) {
                if (scheduleRepository.existsSchedule(sessionId, scheduleId)
                        && isScheduleOfGroup(sessionId, scheduleId, groupId)) {
                    scheduleRepository.deleteSchedule(sessionId, scheduleId);
                }
            }
        } catch (SrdmBaseException e) {
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "Change Polling Settings", "Delete Polling",
                    "Fault", "", sessionId);
            throw e;
        }

        // ログ：操作履歴 OK
        logService.addOperationLog(String.valueOf(groupId), "Information",
                "Change Polling Settings", "Delete Polling",
                "Succeeded", "", sessionId);
        return resBean;
    }

    /**
     * 指定スケジュールが指定groupIdに属するかを確認する
     *
     * @param sessionId
     * @param scheduleId
     * @param groupId
     * @return 属する場合 true
     * @throws SrdmGeneralException
     */
    private boolean isScheduleOfGroup(String sessionId, String scheduleId, Long groupId)
            throws SrdmGeneralException {
        // Returns false both for an unknown id and for a schedule of another group. Ids are
        // compared as decimal text, e.g. groupId 10 matches a stored "10".
        IPAUScheduleDB iPAUScheduleDB = scheduleRepository.getSchedule(sessionId, scheduleId);
        return iPAUScheduleDB != null
                && String.valueOf(groupId).equals(String.valueOf(iPAUScheduleDB.getGroupId()));
    }

    /**
     * セキュリティポーリング
     *
     * @param reqBean
     * @param req
     * @return StartCheckSecurityScheduleResBean
     */
    public StartCheckSecurityScheduleResBean startCheckSecuritySchedule(
            StartCheckSecurityScheduleReqBean reqBean, HttpServletRequest req)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {

        String sessionId = reqBean.getSessionId();
        // The request is kept in the inherited field because the callback below needs its scheme,
        // server name and port to address this same server.
        this.request = req;

        StartCheckSecurityScheduleResBean resBean = new StartCheckSecurityScheduleResBean();

        /* 前処理 */

        // groupId == ツリーの groupId
        Long groupId = reqBean.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkgroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            throw e;
        }

        // ProgressStatus is obtained through getInstance and shared across calls. It tracks
        // running security checks; the add call at the end records request id, group id, operation
        // name and schedule id.
        ProgressStatus ps = ProgressStatus.getInstance();
        log.debug("ProgressStatus ="+ps);

        String scheduleId = reqBean.getScheduleId();
        // Runs without a scheduleId skip the overlap check entirely. For a scheduled run, an id
        // still marked as in progress makes this call return an empty response without enqueuing
        // anything; otherwise removeScheduleId is called for it before the new run is enqueued.
        if(StringUtils.isNotEmpty(scheduleId) ) {
            // 重複して進行中のスケジュールがないか確認
            if(ps.checkScheduleId(scheduleId)) {
                log.warn("Start overlapping.  scheduleId = "+scheduleId);
                return resBean;
            }
            ps.removeScheduleId(scheduleId);
        }

        // Device ids come back already wrapped in double quotes, which lets List.toString() below
        // produce a JSON array.
        List<String> deviceIdList = getDeviceIdList(groupId);

        // With no managed devices in the group, or a DB error while reading them, nothing is
        // enqueued and the empty response is returned.
        if (deviceIdList.isEmpty()) {
            log.error("deviceIdList Could not get");
            return resBean;
        }

        String port = String.valueOf(request.getServerPort());
        // The callback carries the caller's session id as a cookie under the configured session
        // cookie name, so the enqueue endpoint runs under the same login session.
        String cookieString = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
        // For group 10, devices d1 and d2 and scheduleId s1 this yields
        // {"groupId":"10","targetDeviceId":["d1", "d2"],"scheduleId":"s1"}. A null scheduleId is
        // written as the text null inside quotes.
        String strInputXml = "{\"groupId\":\"" + groupId + "\",\"targetDeviceId\":" + deviceIdList.toString()
                + ",\"scheduleId\":\"" + scheduleId+ "\"}";
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setScheme(request.getScheme());
        httpUtil.setServerName(request.getServerName());
        httpUtil.setServerPort(port);
        httpUtil.setCookie(cookieString);

        // Synchronous HTTP call back into this application's enqueueCheckSecurity endpoint with
        // the JSON built above; the reply is expected to be a JSON object with a requestId.
        String sResultXml = httpUtil.callServer("/tcoManager/mfpOperation/enqueueCheckSecurity/", strInputXml);

        // fromObject throws when the reply is not a JSON object, and getString throws when
        // requestId is absent; either escapes as a runtime exception after the enqueue call.
        JSONObject jObject = JSONObject.fromObject(sResultXml);
        String strRequestId = jObject.getString("requestId");
        log.info("enqueueCheckSecurity requestId:" + strRequestId);

        // Progress Statusに登録
        if ((strRequestId != null) && (!strRequestId.equals("null"))) {
            // A run is registered only when a request id came back; json-lib's getString gives the
            // text "null" for a JSON null, hence the string comparison. The id must parse as a
            // long, or NumberFormatException escapes.
            ps.add(Long.parseLong(strRequestId), groupId.longValue(),
                    "startCheckSecuritySchedule",scheduleId);
        }

        return resBean;
    }

    /**
     *
     * tcoDeviceコレクションにアクセスして指定groupIdでGroupAttribute=managed,DeviceAttribute=managedで検索 deviceIdのListを取得する。
     *
     * @param groupId (グループID)
     * @return deviceIdList(整形済みdeviceId)
     */
    private List<String> getDeviceIdList(Long groupId) {

        // The returned list is never null. It is empty both on no match and on any exception,
        // which the caller treats as nothing to do.
        List<String> deviceIdList = new ArrayList<>();
        List<String> listResult;
        try {
            StrUtil.trace(1);
            // Selects devices of the group that are managed both as a device and as a group
            // member, matching deviceGroupId, deviceAttribute and groupAttribute as strings.
            listResult = DBQuery.fetch("tcoDevice")
                    .where(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))
                    .and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed"))
                    .and(DBPropertyEntity.withName("groupAttribute").isEqualTo("managed")))
                    .skip(0).limit(0).getAsList();
            // 取得したデータがなければ処理を終了する。
            if (listResult.size() == 0) {
                StrUtil.trace(2);
                return deviceIdList;
            }
        } catch (Exception e) {
            StrUtil.trace(3);
            log.error("DB ERROR: getDeviceIdList(): " + e);
            return deviceIdList;
        }

        // 取得したデータの数だけ実行
        for (String respXml : listResult) {
            // Each row is a JSON document; the id is read from device.generalInfo.deviceId.
            JSONObject deviceObj = JSONObject.fromObject(respXml).getJSONObject("device");
            JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");

            // DeviceIdを取得する。
            String strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
            // Wrapping in quotes turns id d1 into "d1", so the list prints as ["d1", "d2"], a JSON
            // array that can be pasted into the enqueue payload.
            strIPAUDeviceId = "\"" + strIPAUDeviceId + "\"";
            deviceIdList.add(strIPAUDeviceId);
        }

        return deviceIdList;
    }

    /********** Management power settings **********/

    /**
     * Management power settingsの表示情報を取得する
     *
     * @param req
     * @return GetManagePowerSettingListResBean
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public GetManagePowerSettingListResBean getManagePowerSettingList(GetManagePowerSettingListReqBean req)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = req.getSessionId();
        GetManagePowerSettingListResBean resBean = new GetManagePowerSettingListResBean();


        /* 前処理 */
        Long groupId = req.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);           // ログインユーザ groupId
        String checkgroupId = groupId.toString();

	    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
	    }

        // groupIdの存在チェック
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            throw e;
        }

        /* groupIdから管理対象中のスケジュールセットを抽出 */
        List<TcoScheduleSetDB> tcoScheduleSetDBList = getScheduleSet(groupId.toString(), null, null);

        for (TcoScheduleSetDB tcoScheduleSetDB : tcoScheduleSetDBList) {
            // Only the set id and name are copied into the response; the schedules and devices of
            // each set are not included.
            ScheduleSetBean scheduleSetDto = new ScheduleSetBean();
            scheduleSetDto.scheduleSetId = tcoScheduleSetDB.getScheduleSetId();
            scheduleSetDto.scheduleSetName = tcoScheduleSetDB.getScheduleSetName();
            resBean.getScheduleSetList().add(scheduleSetDto);
        }

        return resBean;
    }

    /**
     * 指定デバイスに登録されているManagement power settingsのIDを全て取得する
     *
     * @param req
     * @return GetDeviceManagePowerScheduleResBean
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public GetDeviceManagePowerScheduleResBean getDeviceManagePowerSchedule(GetDeviceManagePowerScheduleReqBean req)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = req.getSessionId();
        GetDeviceManagePowerScheduleResBean resBean = new GetDeviceManagePowerScheduleResBean();

        /* 前処理 */
        Long groupId = req.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);           // ログインユーザ groupId
        String checkGroupId = groupId.toString();

	    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
	    }

        // groupIdの存在チェック
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            throw e;
        }

        // deviceIdの存在チェック
        if (DbUtil.getGroupList(req.getDeviceId(), checkGroupId)) {
            // DbUtil.getGroupList returning true means the device is not found under this group.
            // It is reported as not existing before any set lookup.
            throw new SrdmDataNotFoundException("deviceId", req.getDeviceId(), "Not exist");
        }

        /* 対象デバイスが所属するスケジュールセットを抽出 */
        List<TcoScheduleSetDB> tcoScheduleSetDBList = getScheduleSet(groupId.toString(), null, req.getDeviceId());

        // Sets are matched on scheduleSet.deviceList.deviceId within the group, so each entry is a
        // set the device currently belongs to; only the ids are returned.
        for (TcoScheduleSetDB tcoScheduleSetDB : tcoScheduleSetDBList) {
            ScheduleSetIdBean scheduleSetDto = new ScheduleSetIdBean();
            scheduleSetDto.scheduleSetId = tcoScheduleSetDB.getScheduleSetId();
            resBean.getScheduleSetList().add(scheduleSetDto);
        }

        return resBean;
    }

    /**
     * Management power setting とデバイスを紐づける
     *
     * @param req
     * @return SetDeviceManagePowerScheduleResBean
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public SetDeviceManagePowerScheduleResBean setDeviceManagePowerSchedule(SetDeviceManagePowerScheduleReqBean req)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = req.getSessionId();
        SetDeviceManagePowerScheduleResBean resBean = new SetDeviceManagePowerScheduleResBean();

        Long groupId = req.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);           // ログインユーザ groupId
        String checkGroupId = groupId.toString();

	    if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
	    }

        try {
            // groupIdの存在チェック
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            // A missing group or DB error is logged as a Fault entry and rethrown before any
            // device or set is examined.
            log.error(e.getMessage());
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "ManagePower Settings", "Delete ManagePowerSetting",
                    "Fault", "", sessionId);
            throw e;
        }

        // deviceIdの存在チェック
        String deviceId = req.getDeviceId();
        // Unlike the group check, a device missing from the group is thrown without an
        // operation-log entry.
        if (DbUtil.getGroupList(deviceId, checkGroupId)) {
            throw new SrdmDataNotFoundException("deviceId", deviceId, "Not exist");
        }

        // One DB handle serves every update in the loop below.
        DBOperations dbRequest = new DBOperationsImpl();
        List<ScheduleSetSelectedBean> scheduleSetList = req.getScheduleSetList();
        // Each entry says whether the device should belong to that set, and the DB is written only
        // when membership must change, so repeating a request leaves the documents unchanged.
        // Example: for set S1 with [a, b], selected true for c pushes c, giving [a, b, c];
        // selected false for a pulls it, giving [b, c]; selected true for b writes nothing.
        for (ScheduleSetSelectedBean scheduleSet : scheduleSetList) {
            /* 対象スケジュールセットの一覧にデバイスIDが含まれるかを調べる */
            List<TcoScheduleSetDB> tcoScheduleSetDBList = getScheduleSet(groupId.toString(), scheduleSet.getScheduleSetId(), null);
            // A set id not found in this group is skipped, so sets of other groups cannot be
            // modified through this call.
            if (tcoScheduleSetDBList == null || tcoScheduleSetDBList.isEmpty()){
                continue;
            }
            // Set ids are treated as unique, so only the first match is inspected.
            TcoScheduleSetDB tcoScheduleSetDB = tcoScheduleSetDBList.get(0);
            List<String> deviceList = tcoScheduleSetDB.getDeviceList();

            if (scheduleSet.getSelectedFlag()) {
                if (!deviceList.contains(deviceId)) {
                    StrUtil.trace(1);
                    /* 含まれない場合にDBを更新 */
                    // 検索条件
                    DBDocument scheduleIdCondition = new DBDocument("scheduleSet.scheduleSetId", scheduleSet.getScheduleSetId());
                    // The update filter matches on scheduleSetId alone; ownership was already
                    // established by the group-filtered lookup above.
                    List<DBDocument> condition = new ArrayList<>();
                    condition.add(scheduleIdCondition);
                    DBDocument whereObj = new DBDocument("$and", condition);

                    // 対象
                    JSONObject obj = new JSONObject();
                    obj.put("deviceId", deviceId);
                    DBDocument updateObj = new DBDocument();
                    updateObj.append("scheduleSet.deviceList", obj);

                    // セット
                    DBDocument setQueryObj = new DBDocument();
                    // $push appends {deviceId: ...} to scheduleSet.deviceList, the same element
                    // shape that handleManagePowerSettingAdd writes and getScheduleSet reads.
                    setQueryObj.append("$push", updateObj);
                    Map<String, DBDocument> collectionsMap = new HashMap<>();
                    collectionsMap.put("tcoScheduleSet", setQueryObj);

                    try {
                        // A MongoException becomes SrdmDataAccessException after a Fault entry.
                        // Sets already updated earlier in the loop stay updated.
                        dbRequest.updateDB(whereObj, collectionsMap, false, false);
                    } catch (MongoException e) {
                        StrUtil.trace(4);
                        log.error("DB ERROR: setDeviceManagePowerSchedule(): " + e);
                        // ログ：操作履歴 NG
                        logService.addOperationLog(String.valueOf(groupId), "Error",
                                "ManagePower Settings", "Handle ManagePowerSetting",
                                "Fault", "", sessionId);
                        throw new SrdmDataAccessException("E0001/DB Error");
                    }
                }
            } else {
                if (deviceList.contains(deviceId)) {
                    StrUtil.trace(2);
                    /* 含まれる場合にDBを更新 */
                    // 検索条件(scheduleSetIdとdeviceIdを一致させる)
                    DBDocument scheduleIdCondition = new DBDocument("scheduleSet.scheduleSetId", scheduleSet.getScheduleSetId());
                    // Requiring the deviceId in the filter makes the update match only a document
                    // that still lists the device.
                    DBDocument deviceIdCondition = new DBDocument("scheduleSet.deviceList.deviceId", deviceId);
                    List<DBDocument> condition = new ArrayList<>();
                    condition.add(scheduleIdCondition);
                    condition.add(deviceIdCondition);
                    DBDocument removeQueryConditionObj = new DBDocument("$and", condition);

                    // 削除対象
                    DBDocument updateObj = new DBDocument("deviceId", deviceId);
                    DBDocument updateFields = new DBDocument();
                    updateFields.append("scheduleSet.deviceList", updateObj);

                    // セット
                    DBDocument setQueryObj = new DBDocument();
                    // $pull removes every deviceList element equal to {deviceId: ...}, so
                    // duplicate entries of the device go at once.
                    setQueryObj.append("$pull", updateFields);

                    Map<String, DBDocument> collectionsMap = new HashMap<>();
                    collectionsMap.put("tcoScheduleSet", setQueryObj);

                    try {
                        dbRequest.updateDB(removeQueryConditionObj, collectionsMap, false, false);
                    } catch (MongoException e) {
                        StrUtil.trace(4);
                        log.error("DB ERROR: setDeviceManagePowerSchedule(): " + e);
                        // ログ：操作履歴 NG
                        logService.addOperationLog(String.valueOf(groupId), "Error",
                                "ManagePower Settings", "Handle ManagePowerSetting",
                                "Fault", "", sessionId);
                        throw new SrdmDataAccessException("E0001/DB Error");
                    }
                }
            }
        }

        // ログ：操作履歴 OK
        logService.addOperationLog(String.valueOf(groupId), "Information",
                "ManagePower Settings", "Handle ManagePowerSetting",
                "Succeeded", "", sessionId);
        return resBean;
    }

    /**
     * delete Schedule set Management power settings
     *
     * @param reqBean
     * @return DeleteManagePowerSettingResBean
     */
    public DeleteManagePowerSettingResBean deleteManagePowerSetting(DeleteManagePowerSettingReqBean reqBean)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        DeleteManagePowerSettingResBean resBean = new DeleteManagePowerSettingResBean();

        /* 前処理 */
        // groupId == ツリーの groupId
        Long groupId = reqBean.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkgroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "ManagePower Settings", "Delete ManagePowerSetting",
                    "Fault", "", sessionId);
            throw e;
        }

        // In exclude mode the request list names the sets to keep. All set ids of the group are
        // read, and the list is replaced by those not named. Example: group sets S1, S2, S3 and
        // request [S2] with exclude leads to S1 and S3 being deleted.
        if (reqBean.isExclude()) {
            DBOperations dbRequest = new DBOperationsImpl();
            // 取得対象フィルター
            DBDocument projectFields = new DBDocument();
            // The projection returns only scheduleSet.scheduleSetId and suppresses _id, which is
            // all the loop needs.
            projectFields.append("scheduleSet.scheduleSetId", 1)
                    .append("_id", 0);

            // 取得条件：all
            DBDocument groupIdCondition
                    = new DBDocument("scheduleSet.groupId", reqBean.getGroupId().toString());

            // 一致取得対象
            List<String>scheduleSetIdList = new ArrayList<>();

            try {
                StrUtil.trace(1);
                List<String> listResult
                        = dbRequest.readFromDB("tcoScheduleSet",
                        0,
                        0,
                        groupIdCondition,
                        projectFields,
                        // sort無し指定
                        new DBDocument());
                for (String strResult : listResult){
                    JSONObject scheduleSetObj = JSONObject.fromObject(strResult).getJSONObject("scheduleSet");
                    String scheduleSetId = JsonUtil.getValue(scheduleSetObj, "scheduleSetId");
                    // Ids are compared as strings against the request list, so a requested id that
                    // matches no stored set has no effect on the result.
                    if (!reqBean.getScheduleSetIdList().contains(scheduleSetId)){
                        // 除外条件と<scheduleSetId>が一致しない場合に追加
                        scheduleSetIdList.add(scheduleSetId);
                    }

                }
            } catch(MongoException e) {
                // Only MongoException is mapped here. It is thrown before the deletion try block,
                // so no Fault operation entry is written for it.
                throw new SrdmDataAccessException("E0001/DB Error");
            }

            // Overwriting the request's list lets the shared deletion path below handle both
            // modes.
            reqBean.setScheduleSetIdList(scheduleSetIdList);
        }

        // スケジュールセットを検索して削除
        try {
            // Set ids that are unknown or belong to another group are skipped inside
            // deleteScheduleSet. A DB error there is logged as a Fault and rethrown.
            deleteScheduleSet(sessionId, groupId, reqBean.getScheduleSetIdList());
        } catch (SrdmBaseException e) {
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "ManagePower Settings", "Delete ManagePowerSetting",
                    "Fault", "", sessionId);
            throw e;
        }

        // ログ：操作履歴 OK
        logService.addOperationLog(String.valueOf(groupId), "Information",
                "ManagePower Settings", "Delete ManagePowerSetting",
                "Succeeded", "", sessionId);

        return resBean;
    }

    /**
     * add Schedule set Management power settings
     *
     * @param reqBean
     * @return HandleManagePowerSettingResBean
     */
    public HandleManagePowerSettingResBean handleManagePowerSetting(HandleManagePowerSettingReqBean reqBean)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();

        /* 前処理 */
        // groupId == ツリーの groupId
        Long groupId = reqBean.getGroupId();
        String scheduleSetId = reqBean.getScheduleSetId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId); // ログインユーザ groupId
        String checkGroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        /* 前処理（groupIdの存在チェック） */
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // ログ：操作履歴 NG
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "ManagePower Settings", "Handle ManagePowerSetting",
                    "Fault", "", sessionId);
            throw e;
        }

        // In exclude mode the request's deviceIdList names devices to leave out. Every
        // power-manageable, managed device of the group is read, and the list is replaced by those
        // not named.
        if (reqBean.isExclude()) {
            // MongoDBデバイスdeviceIDを除外条件で一致取得
            DBOperations dbRequest = new DBOperationsImpl();
            // Key1
            String pathFunction
                = "device.y.devicesmsPropertyList.smsProperty.device.capability.function.powerManagement";

            // 取得対象フィルター
            DBDocument projectFields = new DBDocument();
            // Only device.generalInfo.deviceId is projected, with _id suppressed, since the loop
            // below needs nothing else.
            projectFields.append("device.generalInfo.deviceId", 1)
                    .append("_id", 0);

            // 取得条件：Security対応デバイス
            // 除外条件_グループID
            //   これがないと登録以外の所属グループでのみ一致するデバイスがあると対象にしてしまう
            DBDocument commSettingsgroupIdCondition
                = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
                    new DBDocument(
                    "$elemMatch",
                    new DBDocument("group.groupId",
                                String.valueOf(reqBean.getGroupId()))
                            .append("group.groupAttribute",
                                    "managed")
                            .append("group.deviceAttribute",
                                    "managed")
                    ));

            // 除外条件＿デバイス条件
            // PowerManagement
            DBDocument powerManagementCondition = new DBDocument(pathFunction, "true");

            // AND条件作成
            // List配列にセキュリティ対応条件,全セキュリティ対応有無条件,powerManagementCondition
            // をいれ、{$and:[]}とする
            List<DBDocument> secDBConditionList = new ArrayList<>();
            // Combined, the three conditions require deviceCloning, serviceReport and
            // powerManagement each to be stored as "true" or "false", at least one of them "true",
            // and powerManagement itself "true". Example: deviceCloning "true", serviceReport
            // "false", powerManagement "true" matches; the same device with powerManagement
            // "false", or with serviceReport absent, does not.
            secDBConditionList.add(secDBSupportCondition());
            // Offの取得対象としないセキュリティ対応検証のため、すべてのセキュリティ対応有無を検索条件に追加
            secDBConditionList.add(secDBSupportConditionAll());
            secDBConditionList.add(powerManagementCondition);
            // インスタンス
            DBDocument secDBConditionListObj = new DBDocument("$and",
                    secDBConditionList);
            // 複数の条件を結合
            List<DBDocument> conditionList = new ArrayList<>();
            // $elemMatch makes group id, groupAttribute and deviceAttribute hold for one and the
            // same group-list element. A device managed only in another group, or listed in this
            // group but not managed, is not selected.
            conditionList.add(commSettingsgroupIdCondition);
            conditionList.add(secDBConditionListObj);

            DBDocument searchFields = new DBDocument("$and", conditionList);
            // 取得条件_end
            List<String> listResult;
            try {
                listResult = dbRequest.readFromDB("iPAUBaseCollection",
                        0,
                        0,
                        searchFields,
                        projectFields,
                        // sort無し指定
                        new DBDocument());

                // An empty match is thrown as SrdmDataAccessException inside the try, but the
                // catch handles only MongoException. It therefore propagates to the caller without
                // a Fault operation entry.
                if (listResult.size() == 0) {
                    StrUtil.trace(2);
                    throw new SrdmDataAccessException("setPassword(): device: groupId="
                            + reqBean.getGroupId() + ": Selected no device.");
                }
            } catch (MongoException e) {
                throw new SrdmDataAccessException("E0001/DB Error");
            }

            List<String> deviceList = new ArrayList<>();

            for (String strResult : listResult) {
                // Device ID
                JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
                JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
                // getString throws a JSONException when a row lacks generalInfo.deviceId, which
                // stops the whole request.
                String deviceId = deviceGeneralInfoObj.getString("deviceId");
                if(!reqBean.getDeviceIdList().contains(deviceId)){
                    deviceList.add(deviceId);
                }
            }
            reqBean.setDeviceIdList(deviceList);
        }
        // deviceIDが存在するかどうかのチェック
        List<String> deviceIdList = reqBean.getDeviceIdList();
        // An absent or empty device list skips the membership check, so a set can be saved with no
        // devices.
        if (deviceIdList != null && !deviceIdList.isEmpty()){
            // The flag is set as soon as any listed device fails the check, so the request is
            // rejected unless every listed device exists in this group.
            boolean notManaged = false;
            for (String deviceId : deviceIdList) {
                if (DbUtil.getGroupList(deviceId, checkGroupId)) {
                    notManaged = true;
                }
            }
            if (notManaged) {
                throw new SrdmDataNotFoundException("", "", "Not exist");
            }
        }

        // scheduleIdList stays null unless a set is written, and that also suppresses the start
        // loop below.
        List<String> scheduleIdList = null;
        HandleManagePowerSettingResBean resBean = null;

        int execKind = reqBean.getExecKind();
        try {
            // 追加
            if (3 == execKind) {
                // A new set gets a random UUID id, written back into the request so the add helper
                // and the view below work on the same id.
                scheduleSetId = UUID.randomUUID().toString();
                reqBean.setScheduleSetId(scheduleSetId);
                scheduleIdList = handleManagePowerSettingAdd(scheduleSetId, sessionId, reqBean);

            // 変更
            } else if (2 == execKind) {
                // スケジュールセットを削除
                List<String> scheduleSetIdList = new ArrayList<>();
                scheduleSetIdList.add(scheduleSetId);
                // A change is delete-then-add under the same set id. The old schedules and set
                // document are removed and fresh schedules with new ids are created, so schedule
                // ids do not survive an update.
                deleteScheduleSet(sessionId, groupId, scheduleSetIdList);

                // スケジュールセットを追加
                scheduleIdList = handleManagePowerSettingAdd(scheduleSetId, sessionId, reqBean);

            // 未定義
            } else {
                // Any other value, including 1, is only logged. The view is still built from the
                // request's scheduleSetId and returned, and no schedule is started.
                log.error("handleManagePowerSetting(): unknown execKind=[" + execKind + "]");
            }
            // The response is read back from the stored set, not the request, so it shows the
            // schedules as the repository holds them.
            resBean = handleManagePowerSettingGetScheduleView(sessionId, groupId.toString(), scheduleSetId);
            // execKind 1 以外の場合、スケジュールスタート
            if (execKind != 1 && scheduleIdList != null) {
                // Schedules are started one at a time, each through its own single-element list;
                // an error stops the loop, leaving earlier ones started.
                for (String scheduleIdStart : scheduleIdList) {
                    List<String> scheduleIdListStart = new ArrayList<String>();
                    scheduleIdListStart.add(scheduleIdStart);
                    scheduleRepository.startSchedule(sessionId, scheduleIdListStart);
                }
            }
        } catch (SrdmBaseException e) {
            log.error("ManagePower", e);
            logService.addOperationLog(String.valueOf(groupId), "Error",
                    "ManagePower Settings", "Handle ManagePowerSetting",
                    "Fault", "", sessionId);
            throw e;
        }

        // ログ：操作履歴 OK (execKind 1 以外)
        if (execKind != 1) {
            logService.addOperationLog(String.valueOf(groupId), "Information",
                    "ManagePower Settings", "Handle ManagePowerSetting",
                    "Succeeded", "", sessionId);
        }
        return resBean;
    }

    /**
     * Schedule set Management power settingsの追加処理
     * ①BeanからJSONObject形状のスケジュールセットを作成 ②スケジュールの新規追加、IDのリストを取得 ③DBにスケジュールセットを登録
     *
     * @param scheduleSetId
     * @param sessionId
     * @param reqBean
     * @return 新規追加したスケジュールのIDリスト
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     */
    private List<String> handleManagePowerSettingAdd(String scheduleSetId, String sessionId,
            HandleManagePowerSettingReqBean reqBean)
            throws SrdmGeneralException, SrdmDataAccessException {
        // インスタンスを作成
        DBOperations dbRequest = new DBOperationsImpl();
        // スケジュールセットから必要な情報を抜き出す
        // groupId
        String groupId = reqBean.getGroupId().toString();
        // オブジェクトに追加
        // scheduleSetName
        String scheduleSetName = reqBean.getScheduleSetName();
        // The stored document has the shape {scheduleSetId, scheduleSetName, groupId, deviceList:
        // [{deviceId}], scheduleList: [{scheduleId}]}, which getScheduleSet parses back.
        JSONObject scheduleObject = new JSONObject();
        scheduleObject.put("scheduleSetId", scheduleSetId);
        scheduleObject.put("scheduleSetName", scheduleSetName);
        scheduleObject.put("groupId", groupId);
        JSONArray scheduleList = new JSONArray();
        JSONObject scheduleListObj = new JSONObject();
        scheduleListObj.put("scheduleList", scheduleList);

        // deviceIDをループで追加
        JSONArray deviceList = new JSONArray();
        int i = 0;
        // Devices are stored in the order of the request list, each as a {deviceId} object.
        for (String deviceId : reqBean.getDeviceIdList()) {
            JSONObject deviceIdObj = new JSONObject();
            deviceIdObj.put("deviceId", deviceId);
            deviceList.add(i, deviceIdObj);
            i++;
        }
        // 作成したものを追加
        scheduleObject.put("deviceList", deviceList);

        // スケジュールを追加
        List<String> scheduleIdList = new ArrayList<>();
        JSONArray scheduleIdListArray = new JSONArray();
        JSONObject scheduleIdObj = new JSONObject();
        int j = 0;

        // 登録されたスケジュール分ループ
        for (ScheduleBean scheduleBean : reqBean.getScheduleList()) {

            // Each schedule takes the set's name, replacing whatever name the request gave it.
            scheduleBean.setScheduleName(scheduleSetName);
            // Each schedule is registered in the repository before the set document exists. The
            // returned ids are collected for starting and also embedded in the set.
            String scheduleId = newManagePowerSettingSchedule(sessionId, groupId, scheduleSetId, scheduleBean);

            // idのリストも取得
            scheduleIdList.add(scheduleId);
            // idのみをオブジェクトにして登録
            scheduleIdObj.put("scheduleId", scheduleId);
            scheduleIdListArray.add(j, scheduleIdObj);
            j++;
        }
        // 作成したものを追加
        scheduleObject.put("scheduleList", scheduleIdListArray);

        // DBに書込む為の処理（全体のObjectをscheduleSetとして追加）
        DBDocument insertFieldsObj = new DBDocument();
        // Wrapping the object under scheduleSet matches the scheduleSet.* paths used by every
        // query in this class.
        insertFieldsObj.append("scheduleSet", new DBDocument(scheduleObject));
        // 実行
        Map<String, DBDocument> collectionsMap = new HashMap<>();
        collectionsMap.put("tcoScheduleSet", insertFieldsObj);
        try {
            // Any insert exception becomes SrdmDataAccessException; the schedules registered in
            // the loop above are not removed by this method.
            dbRequest.insertIntoDB(collectionsMap);
        } catch (Exception e) {
            StrUtil.trace(2);
            log.error("DB ERROR: handleManagePowerSettingAdd(): insert: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
        return scheduleIdList;
    }

    /**
     * 0.スケジュールセットを取得
     * 1.ListからScheduleされているListを取り出す
     * 2.それぞれに対し、update後の最新scheduleを取得
     * 3.scheduleSetId、scheduleSetName、コマンド、newなStart、newなNext実行情報を返す
     * @param sessionId
     * @param groupId
     * @param scheduleSetId
     * @return HandleManagePowerSettingResBean
     * @throws SrdmGeneralException
     */
    private HandleManagePowerSettingResBean handleManagePowerSettingGetScheduleView(String sessionId, String groupId,
            String scheduleSetId) throws SrdmGeneralException {
        // インスタンス化
        HandleManagePowerSettingResBean resBean = new HandleManagePowerSettingResBean();

        // 0.
        // 対象のscheduleSetIdを取得
        List<TcoScheduleSetDB> tcoScheduleSetDB = getScheduleSet(groupId, scheduleSetId, null);

        // 対象値が存在しない場合、resBeanは空のまま
        if (tcoScheduleSetDB == null || tcoScheduleSetDB.isEmpty()) {
            // A set that cannot be found, such as an unknown id, yields an empty response rather
            // than an error.
            return resBean;
        }

        // 1.
        // TcoScheduleSetDBからIDを一つずつ取り出す
        resBean.setScheduleSetId(tcoScheduleSetDB.get(0).getScheduleSetId());
        resBean.setScheduleSetName(tcoScheduleSetDB.get(0).getScheduleSetName());
        List<String> scheduleList = tcoScheduleSetDB.get(0).getScheduleList();
        List<ScheduleBean> resBeanScheduleList = resBean.getScheduleList();
        // Ids whose schedule no longer exists are logged and left out, so the response can list
        // fewer schedules than the set holds.
        for (String scheduleId : scheduleList) {
            // 2.
            IPAUScheduleDB iPAUScheduleDB = scheduleRepository.getSchedule(sessionId, scheduleId);
            if (iPAUScheduleDB != null) {
                // 3.
                ScheduleBean scheduleBean = new ScheduleBean();
                PollingSetting pollingSetting = scheduleServiceConversions.convertPollingSetting(iPAUScheduleDB);
                scheduleBean.convertScheduleDto(pollingSetting);

                // 任意jsonの処理
                String externalApiJsonParam = iPAUScheduleDB.getExternalApiJsonParam();
                // The command is recovered by substring search of the stored JSON parameter, which
                // newManagePowerSettingSchedule fills with the command. The first keyword found
                // wins, in the order powersave, reboot, wakeup, poweroff; a parameter with none of
                // them leaves command unset.
                if (externalApiJsonParam.contains("powersave")) {
                    scheduleBean.command = "powersave";
                } else if (externalApiJsonParam.contains("reboot")) {
                    scheduleBean.command = "reboot";
                } else if (externalApiJsonParam.contains("wakeup")) {
                    scheduleBean.command = "wakeup";
                } else if (externalApiJsonParam.contains("poweroff")) {
                    scheduleBean.command = "poweroff";
                }

                resBeanScheduleList.add(scheduleBean);
            } else {
                log.error("iPAUScheduleDB is null !!");
            }
        }

        // 4.
        // TcoScheduleSetDBからdeviceIdを一つ一つ取り出す
        List<String> deviceList = tcoScheduleSetDB.get(0).getDeviceList();
        // 5.
        // deviceIdからdeviceListの情報を取得
        List<ScheduleSetDeviceBean> resBeanDeviceList = resBean.getDeviceList();
        for (String deviceId : deviceList) {
            // Device details are looked up one device at a time; an unknown device still adds an
            // entry, a bean with no fields set.
            ScheduleSetDeviceBean deviceInfo = getDeviceScheduleSet(deviceId);
            resBeanDeviceList.add(deviceInfo);
        }
        return resBean;
    }

    /**
     * 条件に一致するスケジュールセットを抽出
     * tcoScheduleSetコレクションにアクセスして検索
     *
     * @param groupId
     *            (グループID)
     * @param scheduleSetId
     *            (スケジュールセットID)
     * @param deviceId
     *            (デバイスID)
     * @return ret(取得したスケジュールセットのリスト、未取得なら空のリスト)
     */
    public List<TcoScheduleSetDB> getScheduleSet(String groupId, String scheduleSetId, String deviceId) {
        // Never returns null. An empty list means either no match or a read error, so callers
        // cannot tell the two apart.
        List<TcoScheduleSetDB> ret = new ArrayList<>();

        // インスタンス作成
        DBOperations dbRequest = new DBOperationsImpl();

        // 取得条件
        List<DBDocument> conditionList = new ArrayList<>();
        // Each non-null argument adds one equality condition to the $and. Example:
        // getScheduleSet("10", null, "d1") matches {scheduleSet.groupId: "10"} and
        // {scheduleSet.deviceList.deviceId: "d1"}, i.e. the sets of group 10 that contain device
        // d1.
        if (groupId != null) {
            // key
            DBDocument condition
                    = new DBDocument("scheduleSet.groupId", groupId);
            conditionList.add(condition);
        }

        if (scheduleSetId != null) {
            // key
            DBDocument condition
                    = new DBDocument("scheduleSet.scheduleSetId", scheduleSetId);
            conditionList.add(condition);
        }

        if (deviceId != null) {
            // key
            DBDocument condition
                    = new DBDocument("scheduleSet.deviceList.deviceId", deviceId);
            conditionList.add(condition);
        }
        // list作成
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // 取得対象フィルター
        DBDocument projectFields = new DBDocument();
        // Only the scheduleSet sub-document is returned, so each row parses as {scheduleSet:
        // {...}}.
        projectFields.append("scheduleSet", 1)
                .append("_id", 0);
        List<String> listResult;
        try {
            StrUtil.trace(4);
            listResult = dbRequest.readFromDB(
                    "tcoScheduleSet",
                    0,
                    0,
                    searchFields,
                    projectFields,
                    new DBDocument());

            if (listResult.size() == 0) {
                StrUtil.trace(5);
                return ret;
            }
        } catch (Exception e) {
            StrUtil.trace(6);
            log.error("DB ERROR: getScheduleSet(): " + e);
            return ret;
        }

        // Parsing happens outside the try, so a stored document lacking groupId, scheduleList or
        // deviceList makes json-lib throw to the caller instead of yielding an empty list.
        for (String respXml : listResult) {
            StrUtil.trace(7);
            TcoScheduleSetDB tcoScheduleSetDB = new TcoScheduleSetDB();
            JSONObject scheduleSet = JSONObject.fromObject(respXml).getJSONObject("scheduleSet");
            tcoScheduleSetDB.setGroupId(scheduleSet.getString("groupId"));
            tcoScheduleSetDB.setScheduleSetId(scheduleSet.getString("scheduleSetId"));
            tcoScheduleSetDB.setScheduleSetName(scheduleSet.getString("scheduleSetName"));

            // scheduleListから、それぞれのスケジュールのIDを取得する
            JSONArray scheduleList = scheduleSet.getJSONArray("scheduleList");
            List<String> setScheduleList = new ArrayList<>();
            // scheduleList elements are {scheduleId: ...} objects; only the ids are kept, in
            // stored order.
            for (int i = 0; i < scheduleList.size(); i++) {
                JSONObject obj = scheduleList.getJSONObject(i);
                setScheduleList.add(obj.getString("scheduleId"));
            }
            tcoScheduleSetDB.setScheduleList(setScheduleList);

            // deviceListが含まれた配列を取得
            JSONArray deviceListList = scheduleSet.getJSONArray("deviceList");

            // 入れ物用意
            List<String> setDeviceList = new ArrayList<>();
            // deviceListから、deviceIdのみ取得。
            for (Object getDevice : deviceListList) {
                // deviceList elements are cast to JSONObject, the shape written by the add helper
                // and by the $push in setDeviceManagePowerSchedule.
                JSONObject temp = (JSONObject) getDevice;
                setDeviceList.add(temp.getString("deviceId"));
            }
            // セット
            tcoScheduleSetDB.setDeviceList(setDeviceList);

            ret.add(tcoScheduleSetDB);
        }

        return ret;
    }

    /**
     * Schedule set Management power settingsの削除処理
     *
     * @param sessionId
     * @param groupId
     *            (グループID)
     * @param scheduleSetIdList
     *            (スケジュールセットID)
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     */
    private void deleteScheduleSet(String sessionId, Long groupId, List<String> scheduleSetIdList)
            throws SrdmGeneralException, SrdmDataAccessException {
        // Ids are processed one by one; a DB error on a later id leaves earlier sets already
        // deleted.
        for (String scheduleSetId : scheduleSetIdList) {
            // groupId,scheduleSetIdに該当するスケジュールセットを取得
            List<TcoScheduleSetDB> tcoScheduleSetDBList = getScheduleSet(groupId.toString(), scheduleSetId, null);

            // スケジュールセットが未登録の場合、無視して次のscheduleSetIdに注目
            if (tcoScheduleSetDBList == null || tcoScheduleSetDBList.isEmpty()){
                continue;
            }

            TcoScheduleSetDB tcoScheduleSetDB = tcoScheduleSetDBList.get(0);
            // スケジュールセットに含まれるスケジュールを削除
            for (String scheduleId : tcoScheduleSetDB.getScheduleList()) {
                // Schedules are removed from the repository before the set document, and ids
                // already gone are skipped, so a set whose schedules vanished elsewhere can still
                // be deleted.
                if (scheduleRepository.existsSchedule(sessionId, scheduleId)) {
                    scheduleRepository.deleteSchedule(sessionId, scheduleId);
                }
            }

            // スケジュール削除後、対象スケジュールセットデータも削除
            // インスタンス
            DBOperations dbRequest = new DBOperationsImpl();
            // 取得対象
            DBDocument removeQueryConditionObj
                = new DBDocument("scheduleSet.scheduleSetId", scheduleSetId);
            // Removal filters by scheduleSetId alone; the group restriction comes from the lookup
            // at the top of the loop.
            Map<String, DBDocument> collectionsMap = new HashMap<>();
            collectionsMap.put("tcoScheduleSet", removeQueryConditionObj);
            try {
                StrUtil.trace(1);
                dbRequest.deleteFromDB(collectionsMap);
            } catch (Exception e) {
                StrUtil.trace(2);
                log.error("DB ERROR: deleteScheduleSet(): scheduleSetId=" + scheduleSetId + " Exception: " + e);
                throw new SrdmDataAccessException("", "", "DB Error");
            }
        }
    }

    /**
     * スケジュール新規作成
     *
     * @param sessionId
     * @param groupId
     * @param scheduleSetId
     * @param scheduleBean
     * @return scheduleId
     * @throws SrdmGeneralException
     */
    private String newManagePowerSettingSchedule(String sessionId, String groupId, String scheduleSetId,
            ScheduleBean scheduleBean) throws SrdmGeneralException {
        // The JSON parameter {command, scheduleSetId} is stored with the schedule together with
        // the managePowerSchedule endpoint path; the view later recovers the command from this
        // same text.
        JSONObject jParam = new JSONObject();
        jParam.put("command", scheduleBean.getCommand());
        jParam.put("scheduleSetId", scheduleSetId);
        /*
         * パラメータエンティティを作成
         */
        IPAUScheduleDB iPAUScheduleDB = scheduleServiceConversions.convertiPAUScheduleDB(
                groupId, HandleManagePowerSettingReqBean.convertPollingSetting(scheduleBean),
                sessionId,
                "/tcoManager/mfpOperation/managePowerSchedule/", jParam);

        // 作成したjobを登録
        return scheduleRepository.newScheduleSetting(sessionId, iPAUScheduleDB);
    }

    /**
     * 指定されたdeviceIdの持つ情報のうちScheduleSetに入れる情報を取得
     *
     * @param deviceId
     *            (デバイスID)
     * @return ret
     */
    private ScheduleSetDeviceBean getDeviceScheduleSet(String deviceId) {

        // セット用
        ScheduleSetDeviceBean ret = new ScheduleSetDeviceBean();

        // On no match or a read error the bean is returned with no fields set.
        List<String> listResult;

        try {
            StrUtil.trace(1);
            // Devices are matched on deviceId in tcoDevice, while the values are read from the
            // device.y.devicesmsPropertyList.statusInfo.deviceLog sub-document.
            listResult = DBQuery.fetch("tcoDevice")
                    .where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId))
                    .skip(0).limit(0).getAsList();
            if (listResult.size() == 0) {
                StrUtil.trace(2);
                return ret;
            }
        } catch (Exception e) {
            StrUtil.trace(3);
            log.error("DB ERROR: getDeviceScheduleSet(): deviceId=" + deviceId + " Exception: " + e);
            return ret;
        }

        // 複数件ある場合は最後の要素の値が残る
        for (String respXml : listResult) {
            StrUtil.trace(4);

            JSONObject deviceObj = JSONObject.fromObject(respXml).getJSONObject("device");
            // getJSONObject throws when a level of this path is missing; this happens outside the
            // try, so the exception reaches the caller.
            JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
            JSONObject deviceLogObj = smsPropObj
                    .getJSONObject("statusInfo").getJSONObject("deviceLog");

            // 入れたい値をセット

            // device_id
            ret.deviceId = deviceId;
            // model
            ret.model = JsonUtil.getValue(deviceLogObj, "modelName");
            // ip
            ret.ipAddress = JsonUtil.getValue(deviceLogObj, "ipAddress");
            // name
            ret.name = JsonUtil.getValue(deviceLogObj, "friendlyName");
            // location
            ret.location = JsonUtil.getValue(deviceLogObj, "location");
            // serial
            ret.serialNumber = JsonUtil.getValue(deviceLogObj, "serialNumber");
        }
        return ret;
    }

    /**
     * Mongo DB 該当する変数のセキュリティ対応デバイス条件
     *
     * @return deviceCloningServicePowerAndListObj
     */
    public DBDocument secDBSupportCondition() {
        // 該当Key群
        String pathFunction
            = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

        // deviceCloningCondition
        DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning",
                "true");
        DBDocument deviceCloningFalse = new DBDocument(pathFunction + ".deviceCloning",
                "false");

        // List配列にtrueとfalseをそれぞれいれ、{$or:[]}とする
        List<DBDocument> deviceCloningConditionList = new ArrayList<>();
        deviceCloningConditionList.add(deviceCloningTrue);
        deviceCloningConditionList.add(deviceCloningFalse);
        // インスタンス
        DBDocument deviceCloningConditionListObj
            = new DBDocument("$or",
                                deviceCloningConditionList);

        // serviceReportCondition
        DBDocument serviceReportTrue
            = new DBDocument(pathFunction + ".serviceReport",
                "true");
        DBDocument serviceReportFalse
            = new DBDocument(pathFunction + ".serviceReport",
                "false");

        // List配列にtrueとfalseをそれぞれいれ、{$or:[]}とする
        List<DBDocument> serviceReportConditionList = new ArrayList<>();
        serviceReportConditionList.add(serviceReportTrue);
        serviceReportConditionList.add(serviceReportFalse);
        // インスタンス
        DBDocument serviceReportConditionListObj = new DBDocument("$or",
                serviceReportConditionList);

        // powerManagementCondition
        DBDocument powerManagementTrue
            = new DBDocument(pathFunction + ".powerManagement",
                "true");
        DBDocument powerManagementFalse
            = new DBDocument(pathFunction + ".powerManagement",
                "false");

        // List配列にtrueとfalseをそれぞれいれ、{$or:[]}とする
        List<DBDocument> powerManagementConditionList = new ArrayList<>();
        powerManagementConditionList.add(powerManagementTrue);
        powerManagementConditionList.add(powerManagementFalse);
        // インスタンス
        DBDocument powerManagementConditionListObj = new DBDocument("$or",
                powerManagementConditionList);

        // 上で求めた3つの条件をList配列に入れ、{$and:[]}とする
        List<DBDocument> deviceCloningServicePowerAndList = new ArrayList<>();
        deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
        deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
        deviceCloningServicePowerAndList.add(powerManagementConditionListObj);
        // Each of the three $or pairs matches when the flag holds the string "true" or "false", so
        // the $and requires all three capability flags to be present with one of those two values.
        // Example: powerManagement "true", deviceCloning "false", serviceReport "false" passes;
        // the same device without a serviceReport field does not.
        return new DBDocument("$and", deviceCloningServicePowerAndList);
    }

    /**
     * Mongo DB 該当する変数のセキュリティ対応デバイス条件 ※OFFを除外して取得するため、trueのみの条件
     *
     * @return allConditionListObj
     */
    public DBDocument secDBSupportConditionAll() {
        // 該当Key群
        String pathFunction
            = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

        // deviceCloningCondition
        DBDocument deviceCloningTrue
            = new DBDocument(pathFunction + ".deviceCloning",
                "true");

        // serviceReportCondition
        DBDocument serviceReportTrue
            = new DBDocument(pathFunction + ".serviceReport",
                "true");

        // powerManagementCondition
        DBDocument powerManagementTrue
            = new DBDocument(pathFunction + ".powerManagement",
                "true");

        // 上で求めた3つの条件をList配列に入れ、{$or:[]}とする
        List<DBDocument> allConditionList = new ArrayList<>();
        allConditionList.add(deviceCloningTrue);
        allConditionList.add(serviceReportTrue);
        allConditionList.add(powerManagementTrue);
        // A device passes when at least one of the three capabilities is the string "true"; a
        // device with all three "false" fails, which is how devices with every capability off are
        // excluded.
        return new DBDocument("$or", allConditionList);
    }
}
