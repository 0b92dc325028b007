/*
 * Runs a WebSocket endpoint at /liveMonitor through which clients subscribe to device-change
 * notifications for groups and receive them as JSON text. textMessage validates each request
 * (maintenance state, JSON parsing, required fields, login session, and that the requested group
 * lies under the login group), then records the group in a static map keyed by WebSocket session
 * id; close removes that entry. notifyDeviceInfoUpdate and notifyDeviceDelete both go through
 * send, which walks a copy of the map, resolves the device's enabled managed groups through
 * getGroupList and writes matching messages via sendText. Validation failures go back to the
 * client as an error DTO through sendError.
 */
package srdm.cloud.idpManager.ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jakarta.websocket.CloseReason;
import jakarta.websocket.EndpointConfig;
import jakarta.websocket.OnClose;
import jakarta.websocket.OnError;
import jakarta.websocket.OnMessage;
import jakarta.websocket.OnOpen;
import jakarta.websocket.PongMessage;
import jakarta.websocket.Session;
import jakarta.websocket.server.ServerEndpoint;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.ws.dto.Delete_Device_NotificationDto;
import srdm.cloud.idpManager.ws.dto.LiveMonitorErrorResDto;
import srdm.cloud.idpManager.ws.dto.LiveMonitorReqDto;
import srdm.cloud.idpManager.ws.dto.LiveMonitorResDto;
import srdm.cloud.idpManager.ws.util.LiveMonitorUtil;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmDataAccessException;

/**
 * The live monitor.
 *
 */
@ServerEndpoint(value="/liveMonitor", configurator=LiveMonitorConfigurator.class)
public class LiveMonitor {
    private static Logger log = Logger.getLogger(LiveMonitor.class);

    /**
     * Websocket subscriber session request data map.
     */
    private static Map<String, SubscriberWebsocketSession> syncSessionRequestDataMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * The json mapper
     */
    private ObjectMapper mMapper = new ObjectMapper();
    /**
     * Instantiates a new live monitor.
     */
    public LiveMonitor() {
        // Use pretty format
        mMapper.enable(SerializationFeature.INDENT_OUTPUT);
    }

    /**
     * The OnMessage method for text message.
     * @param session the session
     * @param requestData the request data
     * @param last flag of last message
     */
    @OnMessage
    public void textMessage(Session session, String requestData, boolean last) {
        // Checked before the null-session test, so in maintenance mode even a null session reaches
        // sendError, which only logs it; the request body is not parsed and no subscription
        // changes.
        if (MaintenanceStatus.isInMaintenance()) {
            // not allowed to access to the Web API in maintenance mode.
            log.error("OnMessage: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " session [" + ((session != null) ? session.getId() : "???") + "] (" + "last=" + last + "): " + requestData);

            LiveMonitorErrorResDto errResDto = new LiveMonitorErrorResDto();
            ErrorInfoStore errorStore = new ErrorInfoStore();
            errResDto.setErrorList(errorStore.getErrorList());

            errorStore.addError("E0026", "", "", "System stop");
            sendError(session, errResDto);

            return;
        }
        log.info("OnMessage: session [" + ((session != null) ? session.getId() : "???") + "] (" + "last=" + last + "): " + requestData);

        // Prepare data

        // store data
        LiveMonitorReqDto reqDto = null;

        // session info
        if (session == null) {
            // Without a session nothing can be answered, so the request is dropped after logging.
            log.error("textMessage: no session info.");
            return; // ignore
        }

        // error data
        LiveMonitorErrorResDto errResDto = new LiveMonitorErrorResDto();
        ErrorInfoStore errorStore = new ErrorInfoStore();
        // The checks below add errors through errorStore but count them through errResDto, which
        // works only because the DTO is given the store's list before any error is added.
        errResDto.setErrorList(errorStore.getErrorList());

        // 権限チェック用変数
        String loginGroupId = null;
        // Both stay null unless the group-permission check is reached; afterwards they appear only
        // in the success log line.
        String checkGroupId = null;

        // Parameter check
        try {
            // Any SrdmDataAccessException from this or the repository calls below ends validation
            // and is turned into an E0001 error by the catch at the end of the try.
            SrdmSessionRepository srdmSessionRepository = SpringCtxBridge.getInstance().getSrdmSessionRepository();

            // Check Param
            if (requestData == null || requestData.trim().length() == 0) {
                log.error("OnMessage: [" + session.getId() + "] E0004. no request data.");
                errorStore.addError("E0004", "", "", "invalid request data");

                // send error message
                sendError(session, errResDto);

                return;
            }

            // The request data to object
            Optional<LiveMonitorReqDto> optReqDto = LiveMonitorUtil.parseLiveMonitorReq(requestData);
            // An empty Optional means the text could not be read as a request; like blank text it
            // is answered with E0004 and no further checks run.
            if (!optReqDto.isPresent()) {
                log.error("OnMessage: [" + session.getId() + "] E0004. invalid requestData=" + requestData);
                errorStore.addError("E0004", "", "", "invalid request data");

                // send error message
                sendError(session, errResDto);

                return;
            }
            reqDto = optReqDto.get();

            // from header check sessionId
            Map<String, Object> userProperties = session.getUserProperties();
            // A sid_* user property, stored from the handshake cookie by LiveMonitorConfigurator,
            // overrides any sessionId in the JSON body; if several sid_* entries exist, the one
            // iterated last wins.
            if( userProperties.size() != 0 ) {
                for (Map.Entry<String,Object> entry : userProperties.entrySet() ){
                    if (entry.getKey().startsWith("sid_")){
                        reqDto.setSessionId((String)entry.getValue());
                        log.info("SessionId was in Cookie.");
                    }
                }
            }
            else {
                log.warn("OnOpen: UserProperties is none.");
            }

            log.info("OnMessage: Request. sessionId=[" + reqDto.getSessionId() + "]" + " groupId=" + reqDto.getGroupId()  + " enable=" + reqDto.getEnable());

            // Check Param
            if (errorStore.getErrorList().size() == 0) {
                // Only null counts as missing here; an empty sessionId passes on to checkSession.
                if (reqDto.getSessionId() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. sessionId=[" + reqDto.getSessionId() + "]");
                    errorStore.addError("E0011", "sessionId", "", "missing parameter");
                }

                if (reqDto.getMessageType() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. messageType=" + reqDto.getMessageType());
                    errorStore.addError("E0011", "messageType", "", "missing parameter");
                }

                if (reqDto.getGroupId() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. groupId=" + reqDto.getGroupId());
                    errorStore.addError("E0011", "groupId", "", "missing parameter");
                }

                if (reqDto.getEnable() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. enable=" + reqDto.getEnable());
                    errorStore.addError("E0011", "enable", "", "missing parameter");
                }
            }

            // Check session
            if (errResDto.getErrorList().size() == 0) {
                if (!srdmSessionRepository.checkSession(reqDto.getSessionId())) {
                    log.error("OnMessage: [" + session.getId() + "] E0021 or E0026. invalid or timed-out sessionId=[" + reqDto.getSessionId() + "]");
                    errorStore.addError("E0021", "", "", "invalid sessionId");
                }
            }

            if (errResDto.getErrorList().size() == 0) {
                // Check the target group is a child group
                GroupRepository groupRepository = SpringCtxBridge.getInstance().getGroupRepository();
                // The login group is taken from the stored session, not from the request body, and
                // the subscription is refused with E0050 unless isUnderGroup accepts the requested
                // group against it.
                loginGroupId = srdmSessionRepository.getGroupId(reqDto.getSessionId());
                checkGroupId = reqDto.getGroupId();
                boolean isUnderGroup = groupRepository.isUnderGroup(loginGroupId, checkGroupId);
                if (!isUnderGroup) {
                    // チェックNGの場合、エラー
                    log.error("OnMessage: [" + session.getId() + "] E0050. Bad LoginID. loginGroupId=" + loginGroupId + " groupId=" + checkGroupId);
                    errorStore.addError("E0050", "groupId", "", "Bad LoginID");
                }
            }
        }
        catch (SrdmDataAccessException e) {
            log.error("OnMessage: " + session.getId() + " E0001. Exception.", e);
            errorStore.addError("E0001", "", "", "DB Error");
        }

        // The client gets all collected errors in one message, and its existing subscription
        // entry, if any, stays as it was.
        if (errResDto.getErrorList().size() > 0 ) {
            // send error message
            sendError(session, errResDto);

            return;
        }

        // add or update subscribing session list
        Map<String, SubscriberWebsocketSession> map = syncSessionRequestDataMap;
        // The synchronized map is its own mutex, so holding it makes the lookup, the group change
        // and the put one atomic step against close and other messages.
        synchronized (map) {
            SubscriberWebsocketSession subscriberSession = null;
            String logMsg = null;
            // A WebSocket session keeps one entry; its login sessionId is set only when the entry
            // is created, and later requests change only the group list.
            if (map.containsKey(session.getId())) {
                subscriberSession = map.get(session.getId());
                logMsg = "Updating";
            }
            else {
                subscriberSession = new SubscriberWebsocketSession();
                subscriberSession.setSession(session);
                subscriberSession.setSessionId(reqDto.getSessionId());
                logMsg = "Adding";
            }

            // Each request changes one group of this connection's list through addGroupId or
            // deleteGroupId; the entry is put back even if the list ends up empty, so the
            // connection stays in the map until close.
            if (reqDto.getEnable()) {
                // ON
                subscriberSession.addGroupId(reqDto.getGroupId());
            }
            else {
                // OFF
                subscriberSession.deleteGroupId(reqDto.getGroupId());
            }

            log.info("OnMessage: " + logMsg + " subscriber [" + session.getId() + "]: sessionId=[" + reqDto.getSessionId() + "]" + " loginGroupId=" + loginGroupId + " groupId=" + reqDto.getGroupId() + " [" + (reqDto.getEnable() ? "start" : "stop") + "] " + "groupIdList=" + subscriberSession.getGroupIdList());
            // For a new entry this put registers it; for an existing one it stores the same object
            // again.
            syncSessionRequestDataMap.put(session.getId(), subscriberSession);
        }
    }

    /**
     * The OnMessage method for binary message.
     * @param session the session
     * @param byteMessage the byte data
     * @param last flag of last message
     */
    @OnMessage
    public void binaryMessage(Session session, ByteBuffer byteMessage, boolean last) {
        // Binary frames are only logged; they never change subscriptions or produce a reply.
        log.info("OnMessage(binary): session [" + ((session != null) ? session.getId() : "???") + "] (" + "last=" + last + "): " + byteMessage);
    }

    /**
     * The OnMessage method for pong message.
     * @param session the session
     * @param pongMessage the pong message
     *
     */
    @OnMessage
    public void pongMessage(Session session, PongMessage pongMessage) {
        // Pong frames are logged with their payload and otherwise ignored.
        log.info("OnMessage(pong): session [" + ((session != null) ? session.getId() : "???") + "] " + ((pongMessage != null) ? pongMessage.getApplicationData() : "Null"));
    }

    /**
     * The OnOpen method.
     * @param session the session
     * @param cnfg the endpoint config
     */
    @OnOpen
    public void open(Session session, EndpointConfig cnfg){
        // Opening a connection does not subscribe it; the map entry is created by the first valid
        // text message.
        log.info("OnOpen: The connection [" + ((session != null) ? session.getId() : "???") + "]  is opened at Websocket server");
        if(session != null) {
            if( session.getUserProperties().size() != 0 ) {
                session.getUserProperties().forEach((k,v) -> {
                    // Only the names of sid_* properties are logged, never their values.
                    if (k.startsWith("sid_")) {
                        log.info("OnOpen: UserProperties key[" + k + "]");
                   }
                });
            }
            else {
                log.warn("OnOpen: UserProperties is zero.");
            }
        }
    }

    /**
     * The OnClose method.
     * @param session the session
     * @param reason the close reason
     */
    @OnClose
    public void close(Session session, CloseReason reason) {
        log.info("OnClose: session [" + ((session != null) ? session.getId() : "???") + "] " + reason);

        // Remove subscriber from the list
        if (session != null) {
            log.info("OnClose: Removing subscriber [" + session.getId() + "] from the list.");

            // Removing the entry stops later notifications; a send already iterating its own copy
            // may still try this session, and sendText logs any IOException or
            // IllegalStateException that results.
            syncSessionRequestDataMap.remove(session.getId());
        }
    }

    /**
     * The onError method.
     * @param session the session
     * @param error the error
     */
    @OnError
    public void onError(Session session, Throwable error){
        // Errors are only logged; the subscription entry remains until close runs for this
        // session.
        log.error("OnError: session [" + ((session != null) ? session.getId() : "???") + "]", error);
    }

    /**
     * The notify device info update.
     * @param groupId the group id
     * @param deviceId the device id
     * @param result the result
     */
    public void notifyDeviceInfoUpdate(String groupId, String deviceId, String result) {
        log.info("DeviceInfo_Update_Notification: groupId=" + groupId + " deviceId=[" + deviceId + "] result=" + result);

        // The result string reaches subscribers unchanged except where send replaces it with
        // nonRequest.
        send("devInfo", groupId, deviceId, result);
    }

    /**
     * The notify device delete.
     * @param groupId the group id
     * @param deviceId the device id
     */
    public void notifyDeviceDelete(String groupId, String deviceId) {
        log.info("Delete_Device_Notification: groupId=" + groupId + " deviceId=[" + deviceId + "]");

        // Delete notifications carry no result, so null is passed; the deleteDev branch of send
        // never reads it.
        send("deleteDev", groupId, deviceId, null);
    }


    /**
     * Send updated device info.
     * @param type the message type
     * @param groupId the group id
     * @param targetDeviceId the target device id
     * @param result the result
     * @return the boolean
     */
    private boolean send(String type, String groupId, String targetDeviceId, String result) {
        // The return value becomes true only when a database error cuts the loop short;
        // maintenance mode and an empty map both return false, and the notify methods ignore it.
        boolean bError = false;

        if (MaintenanceStatus.isInMaintenance()) {
            // not allowed to access to the Web API in maintenance mode.
            log.error("send: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " groupId=" + groupId + " targetDeviceId=[" + targetDeviceId + "] result=" + result);
            return bError;
        }

        // size() is read without the lock; a subscriber added right after this check is simply
        // missed by this notification.
        if (syncSessionRequestDataMap.size() > 0) {
            boolean bMaintenanceMode = false;
            try {
                Map<String, SubscriberWebsocketSession> map;
                // The copy is taken under the shared map's lock and iterated afterwards, so
                // network writes do not hold up textMessage or close; the values are the same
                // SubscriberWebsocketSession objects, so group-list changes made meanwhile can
                // still be seen.
                synchronized (syncSessionRequestDataMap) {
                    map = Collections.synchronizedMap(new HashMap<>(syncSessionRequestDataMap));
                }

                // ここから競合の可能性がある
                synchronized (map) {
                    for (Map.Entry<String, SubscriberWebsocketSession> entry : map.entrySet()) {
                        String subscriberSessionId = entry.getKey();
                        if (subscriberSessionId == null) {
                            log.error("send: subscriberSessionId is null.");
                            continue;
                        }

                        SubscriberWebsocketSession subscriberSession = entry.getValue();
                        if (subscriberSession == null) {
                            log.error("send: subscriberSession [" + subscriberSessionId + "] is null.");
                            continue;
                        }

                        Session session = subscriberSession.getSession();
                        if (session == null) {
                            log.error("send: session [" + subscriberSessionId + "] is null.");
                            continue;
                        }

                        // Maintenance is re-checked per subscriber and per target group, so a
                        // switch into maintenance stops delivery midway; subscribers already
                        // served keep their messages, and the finally block logs the stop.
                        if (MaintenanceStatus.isInMaintenance()) {
                            // not allowed to access to the Web API in maintenance mode.
                            bMaintenanceMode = true;
                            return bError;
                        }

                        // groupIdList from subscriber
                        Set<String> groupIdSet = new HashSet<String>(); // 重複排除
                        List<String> targetGroupIdList = subscriberSession.getGroupIdList();
                        for (String targetGroupId : targetGroupIdList) {
                            if (targetGroupId == null) {
                                continue;
                            }

                            if (MaintenanceStatus.isInMaintenance()) {
                                // not allowed to access to the Web API in maintenance mode.
                                bMaintenanceMode = true;
                                return bError;
                            }

                            // deviceIdからそのデバイスが存在するgroupIdリストを取得
                            List<String> groupIdList = getGroupList(targetGroupId, targetDeviceId);
                            String groupResult = result;
                            // With no enabled managed group found, the notified groupId is used
                            // instead and the result becomes nonRequest; for example groupId G5,
                            // target G5 and an empty lookup give the set {G5}, which matches, and
                            // the client gets nonRequest instead of the passed result.
                            if (groupIdList.size() > 0) {
                                groupIdSet.addAll(groupIdList);
                            }
                            else {
                                groupIdSet.add(groupId);
                                groupResult = "nonRequest";
                            }

                            log.info("send: groupId=" + targetGroupId + " [" + subscriberSessionId + "] targetGroupIds=" + groupIdSet);
                            // A message goes out only when the target group is in the set; for
                            // example a lookup returning G1 and G3 for target G1 sends with
                            // groupId G1, while a later target G2 with an empty lookup and
                            // notified groupId G5 is only logged.
                            if (groupIdSet.size() > 0 && groupIdSet.contains(targetGroupId.toString())) {
                                // Any type other than deleteDev, including devInfo, produces a
                                // LiveMonitorResDto.
                                switch (type) {
                                case "deleteDev":
                                    // Delete_Device_Notification (groupId has been updated device info.)
                                    Delete_Device_NotificationDto delResDto = new Delete_Device_NotificationDto();
                                    delResDto.setGroupId(targetGroupId);
                                    delResDto.setTargetDeviceId(targetDeviceId);
                                    try {
                                        // Serialization errors are caught per subscriber, so one
                                        // failing client does not stop delivery to the others.
                                        String json = mMapper.writeValueAsString(delResDto);

                                        sendText(session, json);
                                    }
                                    catch (IOException | IllegalArgumentException | NullPointerException e) {
                                        log.error("send: [" + subscriberSessionId + "] E0001. session=" + session, e);
                                    }
                                    break;

                                case "devInfo":
                                default:
                                    // DeviceInfo_Update_Notification (groupId has been updated device info.)
                                    LiveMonitorResDto resDto = new LiveMonitorResDto();
                                    resDto.setGroupId(targetGroupId);
                                    resDto.setTargetDeviceId(targetDeviceId);
                                    // groupResult, not result, is sent, so the nonRequest
                                    // replacement reaches the client.
                                    resDto.setResult(groupResult);
    
                                    try {
                                        String json = mMapper.writeValueAsString(resDto);
    
                                        sendText(session, json);
                                    }
                                    catch (IOException | IllegalArgumentException | NullPointerException e) {
                                        log.error("send: [" + subscriberSessionId + "] E0001. session=" + session, e);
                                    }
                                    break;
                                }
                            }
                            else {
                                log.info("send: [" + subscriberSessionId + "] This update is not related to the groupId. groupId=" + groupId + " targetGroupId=" + targetGroupId);
                            }
                        }
                    }
                    // ここまで競合の可能性がある
                }
            }
            catch (SrdmDataAccessException e) {
                // Subscribers after the failing lookup are skipped; only the log and the return
                // value show it.
                log.error("send: Sending the response to the subscriber is failed. groupId=" + groupId, e);
                bError = true;
            }
            finally {
                // Runs after the early returns inside the loops, so a maintenance stop is logged
                // once per call.
                if (bMaintenanceMode) {
                    // not allowed to access to the Web API in maintenance mode.
                    log.error("send: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " groupId=" + groupId + " targetDeviceId=[" + targetDeviceId + "] result=" + result + " bMaintenanceMode=" + bMaintenanceMode);
                }
            }
        }
        else {
            log.info("send: There are no clients subscribed for device status count. groupId=" + groupId);
        }

        return bError;
    }

    /**
     * The lock.
     */
    private static Object mLock = new Object();

    /**
     * Send text.
     * @param session the target session
     * @param text the text
     */
    private void sendText(Session session, String text) {
        if (session != null)  {
            try {
                // mLock is static, so every send from every endpoint instance and connection is
                // serialized; this keeps two notifications from writing to one session's basic
                // remote at once, which that API does not permit.
                synchronized (mLock) {
                    session.getBasicRemote().sendText(text);
                }
            }
            catch (IOException | IllegalStateException e) {
                // Failures are only logged; the caller cannot tell that the text was not
                // delivered.
                log.error("sendText: [" + session.getId() + "] text=" + text, e);
            }
        }
    }

    /**
     * Send error.
     * @param session the target session
     * @param errResDto the error res dto
     */
    private void sendError(Session session, LiveMonitorErrorResDto errResDto) {
        if (session == null) {
            log.error("sendError: session is null. errResDto=" + errResDto);

            return;
        }

        // mMapper has INDENT_OUTPUT enabled, so clients receive multi-line JSON for errors and
        // notifications alike.
        try {
            // JSONに変換
            String json = mMapper.writeValueAsString(errResDto);

            // send error message
            sendText(session, json);
        }
        catch (IOException e) {
            log.error("sendError: failed to send error message. session=" + session + " errResDto=" + errResDto, e);
        }
    }

    /**
     * Get group list.
     * @param groupId the group id
     * @param deviceId the device id
     * @return the list
     * @throws SrdmDataAccessException the srdm data access exception
     */
    private List<String> getGroupList(String groupId, String deviceId) throws SrdmDataAccessException
    {
        List<String> res = new ArrayList<String>();

        // 機器情報取得処理
        DeviceRepository deviceRepository = SpringCtxBridge.getInstance().getDeviceRepository();
        // The device is looked up within the subscriber's target group with the managed attribute;
        // a null detail gives an empty list, which send treats as the nonRequest case.
        DetailDevice detail = deviceRepository.findDetail(groupId, deviceId, "managed");
        if (detail != null) {
            // 登録されたグループ情報を取得する。無効なグループの場合は対象外。
            for (DbGroup group : detail.getGroupList()) {
                // A group counts only if it is enabled and the device is managed in it; for
                // example groups (G1 enable/managed, G2 disable/managed, G3 enable/other) yield
                // [G1].
                if ("enable".equals(group.getAttribute())) {
                    // 指定対象の機器かチェックする
                    if ("managed".equals(group.getDeviceAttribute())) {
                        res.add(group.getGroupId());
                    }
                }
            }
        }

        // Duplicates are not removed here; send gathers the ids into a set.
        return res;
    }
}
