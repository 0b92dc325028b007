/*
 * Runs a WebSocket endpoint where each client subscribes to or unsubscribes from group IDs, and
 * pushes device counts plus device discovery and status-update events to the clients whose
 * subscribed groups are affected. textMessage validates each request and updates one
 * SubscriberWebsocketSession per WebSocket session in the shared static syncSessionRequestDataMap,
 * and close removes that entry. The static notify* methods all funnel into send, which walks a
 * snapshot of that map, works out which subscribed groups a change touches, and then sends counts
 * at once, queues them for a timer, or sends event messages. The queue is drained by a Timer that
 * starts on the first enqueue and stops itself on an empty tick. Every outgoing frame goes through
 * sendText, which serializes writes on one lock.
 */
package srdm.cloud.agentManager.app.api.ws;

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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.device.GetDeviceCountReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceCountResBean;
import srdm.cloud.agentManager.app.bean.ws.LiveMonitorErrorResDto;
import srdm.cloud.agentManager.app.bean.ws.LiveMonitorReqDto;
import srdm.cloud.agentManager.app.bean.ws.LiveMonitorResDto;
import srdm.cloud.agentManager.server.service.DeviceCountUtil;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.cloud.shared.system.MaintenanceStatus;

@ServerEndpoint(
    value = "/liveMonitor",
    configurator = srdm.cloud.agentManager.app.api.ws.LiveMonitorConfigurator.class
)
public class LiveMonitor {
    /**
     * Shared by the instance and static methods, because notifications arrive through static calls
     * with no endpoint instance.
     */
    private static Logger log = Logger.getLogger(LiveMonitor.class);

    /**
     * WebSocketセッションIDをKeyに、監視対象のグループを一覧化して管理する
     */
    private static Map<String, SubscriberWebsocketSession> syncSessionRequestDataMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * リクエスト、レスポンス対応のJACKSONオブジェクト
     */
    private static ObjectMapper mMapper = new ObjectMapper();

    /**
     * The mapper and the timer settings are static, so each new endpoint instance enables
     * indentation again and re-reads the configuration, and the latest values win.
     */
    public LiveMonitor() {
        // JSONデータを整形して表示
        mMapper.enable(SerializationFeature.INDENT_OUTPUT);

        // The timer values read here take effect only when startDeviceCountTaskTimer next creates
        // a Timer, not for one that is already running.
        setup();
    }

    /**
     * Reads the timer delay and period in milliseconds from the XML configuration and replaces the
     * 1000 ms defaults only when a value parses as an int.
     */
    private static void setup() {
        XMLUtil config = new XMLUtil();
        config.open();

        String delay = config.read("liveMonitor/deviceCountTimer/delay");
        String period = config.read("liveMonitor/deviceCountTimer/period");

        try {
            // A missing or non-numeric value makes parseInt throw, so the previous value stays in
            // force.
            mDeviceCountTaskTimerDelay = Integer.parseInt(delay);
        } catch (NumberFormatException e) {
            // 設定値に異常があった場合、デフォルト値のまま動作させる
            log.error("DeviceCountTimer: delay=" + delay, e);
        }
        try {
            mDeviceCountTaskTimerPeriod = Integer.parseInt(period);
        } catch (NumberFormatException e) {
            // 設定値に異常があった場合、デフォルト値のまま動作させる
            log.error("DeviceCountTimer: period=" + period, e);
        }

        // Logs the values actually in effect after any parse failures.
        log.info("DeviceCountTimer: setup. delay=" + mDeviceCountTaskTimerDelay + "ms period=" + mDeviceCountTaskTimerPeriod + "ms");
    }

    /**
     * 監視対象リクエストを受け付ける
     * グループの登録がある場合、SessionRequestDataMapに登録する。
     * 登録の削除も一時停止フラグがきた時に実行する
     * 
     * @param session サブスクライバーのセッション(WebSocket)
     * @param requestData クライアントからのリクエストデータ
     * @param last サブスクライバーから送信されてきたデータメッセージの内容が全て同時に渡されたか
     */
    @OnMessage
    public void textMessage(Session session, String requestData, boolean last) {
        // Checked before the null-session test, so during maintenance a null session reaches
        // sendError, which logs and returns.
        if (MaintenanceStatus.isInMaintenance()) {
            log.error("OnMessage: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " session [" + (session != null ? session.getId() : "???") + "] (last=" + last + "): " + requestData);
            LiveMonitorErrorResDto errResDto = new LiveMonitorErrorResDto();
            errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0026", "System stop"));
            sendError(session, errResDto);
            return;
        }

        // 受け取ったsession, last, messageの内容をtraceログに書き込む
        log.info("OnMessage: session [" + (session != null ? session.getId() : "???") + "] (last=" + last + "): " + requestData);

        // Every later step uses session.getId() as the subscriber key, so nothing can be
        // registered without a session.
        if (session == null) {
            log.error("textMessage: no session info.");
            return;
        }

        // Stays null if parsing fails; the checks below read it only when no error has been
        // collected yet.
        LiveMonitorReqDto reqDto = null;

        LiveMonitorErrorResDto errResDto = new LiveMonitorErrorResDto();

        // check request parameter.
        Long loginGroupId = null;
        // Kept as a String because the group hierarchy check takes both IDs as strings.
        String checkGroupId = null;

        try {
            // sessionインスタンス生成
            SessionService sessionService = new SessionService();

            // An empty or whitespace-only body is reported as E0004, the same code used for
            // unparsable JSON.
            if ( requestData == null || requestData.trim().length() == 0 ) {
                log.error("OnMessage: [" + session.getId() + "] E0004. no request data.");
                errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0004", "", "", "invalid request data"));
            } else {
                try {
                    // A body that is the JSON literal null yields a null reqDto, and the
                    // dereference on the log line below then throws a NullPointerException that
                    // the catch reports as E0004.
                    reqDto = mMapper.readValue(requestData, LiveMonitorReqDto.class);
                    
                    // These user properties are the ones open() logs; any key beginning with sid_
                    // supplies the session ID.
                    Map<String, Object> userProperties = session.getUserProperties();
                    
                    // A sid_ property overrides whatever sessionId the JSON carried; if several
                    // such keys exist, the last one the iteration reaches wins.
                    if( userProperties.size() != 0 ){
                    	for( Map.Entry<String, Object> entry: userProperties.entrySet() ){
                    		if( entry.getKey().startsWith("sid_") ){
                    			reqDto.setSessionId( ((String) entry.getValue()) );
                    			log.info("SessionId was in Cookie.");
                    		}
                    	}
                    }else{
                    	log.warn("OnOpen: UserProperties is none.");
                    }

                    log.info("OnMessage: Request. sessionId=[" + reqDto.getSessionId() + "] groupId=" + reqDto.getGroupId() + " enable=" + reqDto.isEnable());
                } catch (IOException | NullPointerException e) {
                    log.error("OnMessage: [" + session.getId() + "] E0004. invalid requestData=" + requestData, e);
                    errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0004", "", "", "invalid request data"));
                }
            }

            // Runs only after a successful parse, so reqDto is non-null here; both missing fields
            // can be reported in one response.
            if( errResDto.getErrorList().size()==0 ){
                if (reqDto.getSessionId() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. sessionId=[" + reqDto.getSessionId() + "]");
                    errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0011", "sessionId", "", "missing parameter"));
                }
                if (reqDto.getGroupId() == null) {
                    log.error("OnMessage: [" + session.getId() + "] E0011. missing parameter. groupId=" + reqDto.getGroupId());
                    errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0011", "groupId", "", "missing parameter"));
                }
            }

            // Short-circuit evaluation keeps checkSession from being called with a null sessionId
            // or after an earlier failure.
            if (errResDto.getErrorList().size() == 0 && ! sessionService.checkSession( reqDto.getSessionId() )) {
                log.error("OnMessage: [" + session.getId() + "] E0021 or E0026. invalid or timed-out sessionId=[" + reqDto.getSessionId() + "]");
                errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0021", "", "", "invalid sessionId"));
            }

            // Reached only for a parsed request with a valid session, so reqDto.getGroupId() is
            // non-null below.
            if (errResDto.getErrorList().size() == 0) {
                GroupDBService groupDBService = new GroupDBService();

                // ログインユーザーのグループIDを取得
                loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());

                //監視対象のグループIDがLoginIDの上位グループかチェック
                checkGroupId = reqDto.getGroupId().toString();
                // A true result from containsUpperSpecifiedGroupId for the login group and the
                // requested group rejects the request with E0050.
                if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
                    log.error("OnMessage: [" + session.getId() + "] E0050. Bad LoginID. loginGroupId=" + loginGroupId + " groupId=" + checkGroupId);
                    errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0050", "groupId", "", "Bad LoginID"));
                }
            }
        } catch (IPauDBErrorException | NullPointerException e) {
            log.error("OnMessage: " + session.getId() + " E0001. Exception.", e);
            errResDto.getErrorList().add(new srdm.cloud.common.mib.bean.ErrorBean("E0001", "", "", "DB Error"));
        }

        // All collected errors go out as one message, and the subscriber map is left untouched.
        if (errResDto.getErrorList().size() > 0) {
            sendError(session, errResDto);
            return;
        }

        // The block below locks the wrapper itself, which is the mutex synchronizedMap uses
        // internally, so the lookup, the group change and the put happen as one step against close
        // and send.
        Map<String, SubscriberWebsocketSession> map = syncSessionRequestDataMap;

        // Holding the map lock while editing the group list also keeps send's snapshot copy from
        // running halfway through the change.
        synchronized (map) {
            // モニター対象グループの登録、削除
            SubscriberWebsocketSession subscriberSession;
            String logMsg;
            // An existing entry keeps the sessionId from its first request; later requests only
            // change its group list.
            if (map.containsKey(session.getId())) {
                subscriberSession = map.get(session.getId());
                logMsg = "Adding";
            } else {
                // A new entry binds this WebSocket session to the login session ID that
                // sendDeviceCount later uses for counting.
                subscriberSession = new SubscriberWebsocketSession();
                subscriberSession.setSession(session);
                subscriberSession.setSessionId(reqDto.getSessionId());
                logMsg = "Updating";
            }

            // targetGroupId: 監視対象のgroupId
            if (reqDto.isEnable()) {
                subscriberSession.addGroupId(reqDto.getGroupId());
            } else {
                subscriberSession.deleteGroupId(reqDto.getGroupId());
            }

            log.info("OnMessage: " + logMsg + " subscriber [" + session.getId() + "]: sessionId=[" + reqDto.getSessionId() + "] loginGroupId=" + loginGroupId + " groupId=" + reqDto.getGroupId() + " [" + (reqDto.isEnable() ? "start" : "stop") + "]"
                    + " groupIdList=" + subscriberSession.getGroupIdList());
            // Re-putting an existing entry is harmless; for a new one this is the registration.
            syncSessionRequestDataMap.put(session.getId(), subscriberSession);
        }
    }

    /**
     * バイナリデータを受信するメソッド
     * 
     * @param session サブスクライバーのセッション(WebSocket)
     * @param byteMessage サブスクライバーから送信されてきたバイナリデータ
     * @param last サブスクライバーから送信されてきたデータメッセージの内容が全て同時に渡されたか
     */
    @OnMessage
    public void binaryMessage(Session session, ByteBuffer byteMessage, boolean last) {
        // 受け取ったsession, last, messageの内容をtraceログに書き込む
        log.info("OnMessage(binary): session [" + (session != null ? session.getId() : "???") + "] (last=" + last + "): " + byteMessage);
    }

    /**
     * ping/pong処理を受信するメソッド
     * 
     * @param session サブスクライバーのセッション（WebSocket)
     * @param pongMessage サブスクライバーから送信されてきたポンメッセージの内容
     */
    @OnMessage
    public void pongMessage(Session session, PongMessage pongMessage) {
        // 受け取ったpongMessageをtraceログに書き込む
        log.info("OnMessage(pong): session [" + (session != null ? session.getId() : "???") + "] " + (pongMessage != null ? pongMessage.getApplicationData() : "Null"));
    }

    /**
     * WebSocketに接続があった場合の処理
     * 
     * @param session 対象のセッション
     */
    @OnOpen
    public void open(Session session, EndpointConfig cnfg) {
        // Only logs; registration happens on the first valid text message, not on open.
        log.info("OnOpen: The connection [" + (session != null ? session.getId() : "???") + "]" + "  is opened at Websocket server");

        // Only sid_ keys are logged, matching the keys textMessage reads as the session ID.
        if( session != null ){
            Map<String, Object> userProperties = session.getUserProperties();
            if (userProperties.size() != 0) {
                userProperties.forEach((k,v) -> {
                	if( k.startsWith("sid_") ){
                		log.info("OnOpen: UserProperties key[" + k + "], value[" + v + "]");
                	}});
            } else {
                log.warn("OnOpen: UserProperties is zero.");
            }  
        }
    }

    /**
     * WebSocketのクライアントが切断した場合の、cleanup処理
     * 「syncSessionRequestDataMap」から接続が切れたクライアントの情報を削除する
     * 
     * @param session 対象のセッション
     * @param reason 切断理由
     */
    @OnClose
    public void close(Session session, CloseReason reason) {
        // 受け取ったsession, reasonの内容をtraceログに書き込む
        log.info("OnClose: session [" + (session != null ? session.getId() : "???") + "] " + reason);

        // syncSessionRequestDataMapから削除する
        if (session != null) {
            // After removal, later send calls no longer target this client.
            log.info("OnClose: Removing subscriber [" + session.getId() + "] from the list.");
            // Entries already in the delayed-count queue are not touched here; the timer drains
            // them.
            syncSessionRequestDataMap.remove(session.getId());
        }
    }

    /**
     * WebSocketのエラーに対応するメソッド
     * 詳細はtraceログ参照
     * 
     * @param session 対象のセッション
     * @param error サーバー側でエラーした原因
     */
    @OnError
    public void onError(Session session, Throwable error) {
        // error関連をtraceログに書き込む
        log.error("OnError: session [" + (session != null ? session.getId() : "???") + "]", error);
    }

    /**
     * autoRegister decides both whether counts are sent and whether they are delayed;
     * deviceFoundFlag makes send target the upstream groups of groupId, so groupId must be
     * non-null.
     */
    public static void notifyDeviceDiscoveryBasicInfo(Long groupId, String deviceId, boolean autoRegister) {
        log.info("notifyDeviceDiscoveryBasicInfo: groupId=" + groupId + " deviceId=[" + deviceId + "] autoRegister=" + autoRegister);
        // The result equals autoRegister itself.
        boolean bCountFlag = autoRegister ? true : false;
        // Besides any count, send emits one event message per matched group carrying deviceId as
        // newDeviceId.
        send(bCountFlag, false, false, null, groupId, null, deviceId, true, false, false, bCountFlag);
    }

    /**
     * Sends a status-update event for deviceId to the groups the device belongs to, or to groupId
     * if it belongs to none.
     */
    public static void notifyDeviceDiscoveryDetailInfo(Long groupId, String deviceId, boolean result, boolean autoRegister) {
        log.info("notifyDeviceDiscoveryDetailInfo: groupId=" + groupId + " deviceId=[" + deviceId + "] result=" + result + " autoRegister=" + autoRegister);
        boolean bCountFlag = autoRegister ? true : false;
        // deviceFoundFlag is false here, so the event carries deviceId as the status-update target
        // and result as the outcome.
        send(bCountFlag, false, false, null, groupId, null, deviceId, false, true, result, bCountFlag);
    }

    /**
     * Same routing as the discovery detail case, but counts are always sent and always through the
     * delayed queue.
     */
    public static void notifyStatusUpdate(Long groupId, String deviceId, boolean result) {
        log.info("notifyStatusUpdate: groupId=" + groupId + " deviceId=[" + deviceId + "] result=" + result);
        send(true, false, false, null, groupId, null, deviceId, false, true, result, true);
    }

    /**
     * Targets every group returned for each listed device, with no event message; returns true
     * only if a DB error aborted the pass.
     */
    public static boolean notifyDeviceCountForDevice(List<String> deviceIdList, boolean delayedDeviceCount) {
        log.info("notifyDeviceCountForDevice: deviceIdList.size()=" + (deviceIdList != null ? deviceIdList.size() : "null") + " delayedDeviceCount=" + delayedDeviceCount);

        return send(true, false, false, deviceIdList, null, null, null, false, false, false, delayedDeviceCount);
    }

    /**
     * Targets groupId and its upstream groups, plus its managed child groups when
     * downstreamGroupUpdateFlag is true.
     */
    public static boolean notifyDeviceCountForGroup(Long groupId, boolean downstreamGroupUpdateFlag, boolean delayedDeviceCount) {
        log.info("notifyDeviceCountForGroup: groupId=" + groupId + " delayedDeviceCount=" + delayedDeviceCount);

        return send(true, true, downstreamGroupUpdateFlag, null, groupId, null, null, false, false, false, delayedDeviceCount);
    }

    /**
     * Targets both groups and the upstream groups of both, without downstream groups.
     */
    public static boolean notifyDeviceCountForGroupMove(Long srcGroupId, Long dstGroupId, boolean delayedDeviceCount) {
        log.info("notifyDeviceCountForGroupMove: srcGroupId=" + srcGroupId + " dstGroupId=" + dstGroupId + " delayedDeviceCount=" + delayedDeviceCount);

        return send(true, true, false, null, srcGroupId, dstGroupId, null, false, false, false, delayedDeviceCount);
    }

    /**
     * Like the group move, but downstream is true, so the managed children of srcGroupId are added
     * too; children of dstGroupId are not.
     */
    public static boolean notifyDeviceCountForDeviceMove(Long srcGroupId, Long dstGroupId, boolean delayedDeviceCount) {
        log.info("notifyDeviceCountForGroupMove: srcGroupId=" + srcGroupId + " dstGroupId=" + dstGroupId + " delayedDeviceCount=" + delayedDeviceCount);

        return send(true, true, true, null, srcGroupId, dstGroupId, null, false, false, false, delayedDeviceCount);
    }

    /**
     * Counts are sent at once rather than queued.
     */
    public static boolean notifyDeviceCountForImport(Long groupId) {
        log.info("notifyDeviceCount: groupId=" + groupId);

        return send(true, true, false, null, groupId, null, null, false, false, false, false);
    }

    /**
     * Returns true only when an IPauDBErrorException stops the pass; maintenance, an empty
     * subscriber map and per-message send failures all return false.
     */
    private static boolean send(
            boolean deviceCountFlag,
            boolean groupUpdateFlag,
            boolean downstreamGroupUpdateFlag,
            List<String> deviceIdList,
            Long groupId,
            Long groupId2,
            String targetDeviceId,
            boolean deviceFoundFlag,
            boolean statusUpdateFlag,
            boolean statusUpdateResult,
            boolean delayedDeviceCount
    ) {
        // Also the value for the early maintenance returns, so callers cannot tell maintenance
        // apart from success.
        boolean bError = false;

        if (MaintenanceStatus.isInMaintenance()) {
            log.error("send: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " deviceCountFlag=" + deviceCountFlag + " groupUpdateFlag=" + groupUpdateFlag + " deviceIdList=" + deviceIdList + " groupId=" + groupId + " groupId2="
                    + groupId2 + " targetDeviceId=[" + targetDeviceId + "] deviceFoundFlag=" + deviceFoundFlag + " statusUpdateFlag=" + statusUpdateFlag + " statusUpdateResult=" + statusUpdateResult + " delayedDeviceCount=" + delayedDeviceCount);
            return bError;
        }

        // With no subscribers, no DB lookups are made.
        if (syncSessionRequestDataMap.size() > 0) {
            boolean bMaintenanceMode = false;

            // Only IPauDBErrorException is caught here, so it stops every remaining subscriber,
            // while other runtime exceptions propagate to the caller.
            try {
                // デバイスとグループを取得するインスタンス
                DeviceDBService deviceDBService = new DeviceDBService();
                GroupDBService groupDBService = new GroupDBService();

                Map<String, SubscriberWebsocketSession> map;
                // The copy is taken under the shared map's lock so that DB queries and sends below
                // run without holding it; subscribers added or removed afterwards are not seen in
                // this pass.
                synchronized (syncSessionRequestDataMap) {
                    map = Collections.synchronizedMap(new HashMap<>(syncSessionRequestDataMap));
                }

                // The copy is local to this call, so this lock guards nothing other threads use;
                // the SubscriberWebsocketSession values are still the shared objects.
                synchronized (map) {
                    for (Map.Entry<String, SubscriberWebsocketSession> entry : map.entrySet()) {
                        String subscriberSessionId = entry.getKey();
                        if (subscriberSessionId == null) {
                            log.error("send: subscriberSessionId is null.");
                            continue;
                        }

                        SubscriberWebsocketSession subscriberSession = entry.getValue();
                        if (subscriberSession == null) {
                            log.error("send: subscriberSession is null. subscriberSessionId=[" + subscriberSessionId + "]");
                            continue;
                        }
                        
                        Session session = subscriberSession.getSession();
                        if (session == null) {
                            log.error("send: session is null. subscriberSessionId=[" + subscriberSessionId + "]");
                            continue;
                        }

                        // Rechecked per subscriber, per subscribed group and per device so a long
                        // pass stops soon after maintenance begins; the return runs the finally
                        // block, which logs the abort.
                        if (MaintenanceStatus.isInMaintenance()) {
                            bMaintenanceMode = true;
                            return bError;
                        }

                        // Collects the subscribed groups of this subscriber that the change
                        // reaches; it becomes the destination list for counts and events.
                        List<Long> listTargetGroupId = new ArrayList<>();

                        // 送信先を取得する
                        Set<String> targetGroupIdSet = new HashSet<>();
                        // 送信先の購読グループを取得する
                        List<Long> subscriberGroupIdList = subscriberSession.getGroupIdList();
                        for (Long subscriberGroupId : subscriberGroupIdList) {
                            if (subscriberGroupId == null) {
                                continue;
                            }

                            if (MaintenanceStatus.isInMaintenance()) {
                                bMaintenanceMode = true;
                                return bError;
                            }

                            // 変化したグループとその上流グループを送信先に追加する
                            boolean bUpperGroups = false; // 送信先に上流グループも含めるか
                            boolean bLowerGroups = false; // 送信先に下流グループも含めるか
                            // A group change always reaches upstream groups, and reaches
                            // downstream groups only when downstreamGroupUpdateFlag is set.
                            if (groupUpdateFlag && groupId != null) {
                                targetGroupIdSet.add(groupId.toString());
                                bUpperGroups = true;
                                if (downstreamGroupUpdateFlag) {
                                    bLowerGroups = true;
                                }
                            }

                            // ステータス変化したデバイスとその所属グループを送信先に追加する
                            if (deviceIdList != null) {
                                log.info("send: deviceCount check. subscriberSessionId=[" + subscriberSessionId + "] subscriberGroupId=" + subscriberGroupId + " deviceIdList.size()=" + deviceIdList.size());
                                // ステータス変化したデバイスの所属グループを送信先に追加する
                                List<String> groupIdList;
                                for (String deviceId : deviceIdList) {
                                    if (MaintenanceStatus.isInMaintenance()) {
                                        bMaintenanceMode = true;
                                        return bError;
                                    }

                                    // 所属グループ取得
                                    groupIdList = deviceDBService.getGroupList(deviceId);
                                    targetGroupIdSet.addAll(groupIdList);
                                }
                            } else if (deviceFoundFlag) {
                                // Device Discoveryで発見したデバイスに対応
                                // 発見したデバイスを登録可能なグループ(購読しているグループの上流グループ)を検索
                                bUpperGroups = true;
                            } else if (statusUpdateFlag) {
                                // ステータス更新が終わったデバイスに対応
                                List<String> groupIdList = deviceDBService.getGroupList(targetDeviceId);
                                if (groupIdList.size() > 0) {
                                    // そのデバイスの所属グループを検索
                                    targetGroupIdSet.addAll(groupIdList);
                                } else {
                                    // そのデバイスがまだどのグループにも所属していない（Device Discoveryで新規登録したデバイス）場合、
                                    // そのデバイスを登録可能なグループ(購読しているグループ)を検索
                                    targetGroupIdSet.add(groupId.toString());
                                }
                            } else if (groupId == null) {
                                targetGroupIdSet.add(subscriberGroupId.toString());
                            }

                            // 出力経路上の上流グループを送信先に追加する
                            if (bUpperGroups) {
                                List<Long> gidList = new ArrayList<>();
                                gidList.add(groupId);
                                targetGroupIdSet.add(groupId.toString());
                                if (groupId2 != null) {
                                    gidList.add(groupId2);
                                    targetGroupIdSet.add(groupId2.toString());
                                    if (downstreamGroupUpdateFlag) {
                                        bLowerGroups = true;
                                    }
                                }
                                // One query for both groups; for example, a device move from 3 to
                                // 7 returning [1, 5] gives targets {3, 7, 1, 5} plus the managed
                                // children of 3.
                                List<Long> targetGroupIds = groupDBService.getUpStreamGroupIds(gidList);
                                for (Long gid : targetGroupIds) {
                                    if (gid != null) {
                                        targetGroupIdSet.add(gid.toString());
                                    }
                                }
                            }

                            // 出力経路上の下流グループを送信先に追加する
                            if (bLowerGroups) {
                                List<Long> children = groupDBService.getDownStreamChildGroupIds(groupId, "managed");
                                for (Long gid : children) {
                                    if (gid == null) {
                                        continue;
                                    }
                                    targetGroupIdSet.add(gid.toString());
                                }
                            }

                            // 送信先の中に購読グループが存在している場合、購読グループを送信先に追加する
                            if ((targetGroupIdSet.size() > 0) && targetGroupIdSet.contains(subscriberGroupId.toString())) {
                                log.info("send: notification destination. subscriberSessionId=[" + subscriberSessionId + "] subscriberGroupId=" + subscriberGroupId + " targetGroupIds=" + targetGroupIdSet);
                                listTargetGroupId.add(subscriberGroupId);
                            }
                        }

                        // 送信先の中に購読グループが存在している場合、購読グループに結果を送信する
                        if (deviceCountFlag) {
                            if (delayedDeviceCount) {
                                enqueueDeviceCount(subscriberSession, listTargetGroupId);
                            } else {                            
                                sendDeviceCount(subscriberSession, listTargetGroupId);
                            }
                            // Pure count notifications stop here; discovery and status
                            // notifications continue and also send an event message.
                            if (!deviceFoundFlag && !statusUpdateFlag) {
                                continue;
                            }
                        }

                        // 送信メッセージを形成する
                        LiveMonitorResDto resDto;
                        // One event message per matched group; countFlag false tells the client it
                        // carries no counts.
                        for (Long targetGroupId : listTargetGroupId) {
                            resDto = new LiveMonitorResDto();
                            resDto.setCountFlag(false);
                            resDto.setGroupId(targetGroupId);
                            try {
                                resDto.setDeviceFoundFlag(deviceFoundFlag);
                                // newDeviceId is filled only for discovery, and the status target
                                // only for status updates, so the other field stays null.
                                if (deviceFoundFlag) {
                                    resDto.setNewDeviceId(targetDeviceId);
                                } else {
                                    resDto.setNewDeviceId(null);
                                }
                                resDto.setStatusUpdateFlag(statusUpdateFlag);
                                if (statusUpdateFlag) {
                                    // The device ID is trimmed, and a null ID becomes an empty
                                    // string.
                                    resDto.setStatusUpdateTargetDevice(targetDeviceId != null ? targetDeviceId.trim() : "");
                                } else {
                                    resDto.setStatusUpdateTargetDevice(null);
                                }
                                resDto.setStatusUpdateResult(statusUpdateResult);
                                String json = mMapper.writeValueAsString(resDto);
                                sendText(session, json);
                            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                                log.error("send: E0001. subscriberSessionId=[" + subscriberSessionId + "] session=" +session, e);
                            }
                        }
                    }
                }
            } catch (IPauDBErrorException e) {
                log.error("send: Sending the response to the subscriber is failed." + " deviceCountFlag=" + deviceCountFlag + " groupUpdateFlag=" + groupUpdateFlag + " deviceIdList=" + deviceIdList + " groupId=" + groupId + " groupId2=" + groupId2
                        + " targetDeviceId=[" + targetDeviceId + "] deviceFoundFlag=" + deviceFoundFlag + " statusUpdateFlag=" + statusUpdateFlag + " statusUpdateResult=" + statusUpdateResult + " delayedDeviceCount=" + delayedDeviceCount, e);
                bError = true;
            } finally {
                // Set only by the mid-loop maintenance returns, so this logs those aborts, not DB
                // errors.
                if (bMaintenanceMode) {
                    log.error("send: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " deviceCountFlag=" + deviceCountFlag + " groupUpdateFlag=" + groupUpdateFlag + " deviceIdList=" + deviceIdList + " groupId=" + groupId + " groupId2="
                            + groupId2 + " targetDeviceId=[" + targetDeviceId + "] deviceFoundFlag=" + deviceFoundFlag + " statusUpdateFlag=" + statusUpdateFlag + " statusUpdateResult=" + statusUpdateResult + " delayedDeviceCount=" + delayedDeviceCount + " bMaintenanceMode=" + bMaintenanceMode);
                }
            }
        } else {
            log.info("send: There are no clients subscribed for device status count. deviceCountFlag=" + deviceCountFlag + " groupUpdateFlag=" + groupUpdateFlag + " deviceIdList=" + deviceIdList + " groupId=" + groupId + " groupId2=" + groupId2
                    + " targetDeviceId=[" + targetDeviceId + "] deviceFoundFlag=" + deviceFoundFlag + " statusUpdateFlag=" + statusUpdateFlag + " statusUpdateResult=" + statusUpdateResult + " delayedDeviceCount=" + delayedDeviceCount);
        }

        return bError;
    }

    /**
     * A single lock for all sessions, so writes to the same session never overlap, and a slow
     * client also delays sends to the others.
     */
    private static Object mLockSendText = new Object();
	/**
	 * getBasicRemote().sendText blocks until the frame is written, so the lock is held for the
	 * whole write.
	 */
	private static void sendText( Session session, String text ) {
        if( session != null ){
            try {
                synchronized(mLockSendText){
                    session.getBasicRemote().sendText( text );
                }
            } catch (IOException | IllegalStateException e) {
                log.error("sendText: subscriberSessionId=[" + session.getId() + "] text=" + text, e);
            }
        }
    }

	/**
	 * エラー情報を送信する
	 * 
	 * @param session          Session
	 * @param errResDto        LiveMonitorErrorResDto
	 */
    private static void sendError(Session session, LiveMonitorErrorResDto errResDto) {
        // Serializes the collected errors into one JSON message and sends it through the shared
        // sendText lock.
        if ( session == null ) {
            log.error("sendError: session is null. errResDto=" + errResDto);
            return;
        }

        try {
			String json = mMapper.writeValueAsString(errResDto);
			sendText(session, json);
		} catch (IOException e) {
			// Only serialization failures reach this catch, because sendText handles its own write
			// errors.
			log.error("sendError: failed to send error message. session=" + session + " errResDto=" + errResDto, e);
		}
    }

    /**
     * デバイス数を取得する
     * 
     * @param sessionId
     * @param groupId
     * @return 取得に失敗した場合はnull
     */
    private static LiveMonitorResDto getDeviceCount(String sessionId, Long groupId) {
        // Requests every count category for the managed attribute of groupId, authorised by the
        // subscriber's login session ID.
        GetDeviceCountReqBean tmpReqDto = new GetDeviceCountReqBean();
        tmpReqDto.setSessionId(sessionId);
        tmpReqDto.setGroupId(groupId);
        tmpReqDto.setAttribute("managed");
        tmpReqDto.setTotalFlag(true);
        tmpReqDto.setErrorFlag(true);
        tmpReqDto.setWarningFlag(true);
        tmpReqDto.setNoResponseFlag(true);
        tmpReqDto.setNormalFlag(true);
        tmpReqDto.setPrinterErrorFlag(true);
        tmpReqDto.setPaperNotAvailableFlag(true);
        tmpReqDto.setTonerLowFlag(true);
        tmpReqDto.setTonerNotAvailableFlag(true);
        tmpReqDto.setNearOverduePreventMaintenanceFlag(true);
        tmpReqDto.setOverduePreventMaintenanceFlag(true);
        tmpReqDto.setPaperJamFlag(true);

        DeviceCountUtil deviceCountUtil = new DeviceCountUtil();
        GetDeviceCountResBean tmpResDto;
        try {
            // A SrdmGeneralException makes the method return null, and sendDeviceCount then skips
            // that group.
            tmpResDto = deviceCountUtil.doDeviceCounts(tmpReqDto);
        } catch (srdm.common.exception.SrdmGeneralException e) {
            log.error("getDeviceCount: conversion error.", e);
            return null;
        }

        // Copies the twelve counts one by one into the client-facing response.
        LiveMonitorResDto resDto = new LiveMonitorResDto();
        resDto.setCount(new LiveMonitorResDto.Count());
        resDto.getCount().setTotalCount(tmpResDto.getTotalCount());
        resDto.getCount().setErrorCount(tmpResDto.getErrorCount());
        resDto.getCount().setWarningCount(tmpResDto.getWarningCount());
        resDto.getCount().setNoResponseCount(tmpResDto.getNoResponseCount());
        resDto.getCount().setNormalCount(tmpResDto.getNormalCount());
        resDto.getCount().setPrinterErrorCount(tmpResDto.getPrinterErrorCount());
        resDto.getCount().setPaperNotAvailableCount(tmpResDto.getPaperNotAvailableCount());
        resDto.getCount().setTonerLowCount(tmpResDto.getTonerLowCount());
        resDto.getCount().setTonerNotAvailableCount(tmpResDto.getTonerNotAvailableCount());
        resDto.getCount().setNearOverduePreventMaintenanceCount(tmpResDto.getNearOverduePreventMaintenanceCount());
        resDto.getCount().setOverduePreventMaintenanceCount(tmpResDto.getOverduePreventMaintenanceCount());
        resDto.getCount().setPaperJamCount(tmpResDto.getPaperJamCount());
        // countFlag true marks a count message, against the countFlag false of event messages from
        // send.
        resDto.setCountFlag(true);
        resDto.setGroupId(groupId);

        return resDto;
    }
	
	/**
     * ・遅延デバイス数取得対象キュー
     * 
     * <p><b>概要</b>
     * <pre>
     * 遅延デバイス数取得対象の送信先とグループIDリストを格納する。
     * 
     * ・キータイプ
     *   SubscriberWebsocketSession ... 送信対象のセッション
     *   List&lt;Long&gt; ... 送信対象のグループIDリスト
     * </pre>
     */
    private static Map<SubscriberWebsocketSession, List<Long>> mMapTargetSessionQueue = new HashMap<>();
    /**
     * Guards mMapTargetSessionQueue, a plain HashMap keyed by subscriber; enqueueDeviceCount and
     * the timer task access it only while holding this lock.
     */
    private static Object mLockMapTargetSessionQueue = new Object();

    /**
     * DeviceCountTaskTimerインスタンス
     */
    private static Timer mDeviceCountTaskTimer = null;

    /**
     * DeviceCountTaskTimerのdelay
     */
    private static int mDeviceCountTaskTimerDelay = 1000;

    /**
     * DeviceCountTaskTimerのタイマーの間隔
     */
    private static int mDeviceCountTaskTimerPeriod = 1000;

    /**
     * DeviceCountTaskTimerのタイマーを開始する
     */
    private static synchronized void startDeviceCountTaskTimer() {
        // Locks the class, so two concurrent enqueues cannot create two timers; a running timer is
        // left as it is.
        if (mDeviceCountTaskTimer != null) {
            return;
        }

        // Each tick moves all queued entries out under the lock and sends counts after releasing
        // it, so DB work does not block enqueues.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // キューに溜まっている、デバイスカウントを必要とする接続先を取得する
                Map<SubscriberWebsocketSession, List<Long>> mapTargetSessionQueue = new HashMap<>();
                synchronized(mLockMapTargetSessionQueue) {
                    if (mMapTargetSessionQueue.size() > 0) {
                        // Iterates a copy so that removing from the queue during the loop cannot
                        // throw ConcurrentModificationException.
                        Map<SubscriberWebsocketSession, List<Long>> map = new HashMap<>(mMapTargetSessionQueue);

                        for (Map.Entry<SubscriberWebsocketSession, List<Long>> entry : map.entrySet()) {
                            SubscriberWebsocketSession subscriberSession = entry.getKey();
                            List<Long> listTargetGroupId = entry.getValue();

                            // 送信先キューに登録、キューから削除する
                            mapTargetSessionQueue.put(subscriberSession, listTargetGroupId);
                            mMapTargetSessionQueue.remove(subscriberSession);
                        }
                    } else {
                        // キューがなかったら、タスクを停止する
                        mDeviceCountTaskTimer.cancel();
                        mDeviceCountTaskTimer = null;

                        log.info("DeviceCountTaskTimer: stopped. queue is empty.");
                    }
                }

                // 送信先のセッションにデバイス数を送信する
                if (mapTargetSessionQueue.size() > 0) {
                    for (Map.Entry<SubscriberWebsocketSession, List<Long>> entry : mapTargetSessionQueue.entrySet()) {
                        SubscriberWebsocketSession subscriberSession = entry.getKey();
                        List<Long> listTargetGroupId = entry.getValue();

                        sendDeviceCount(subscriberSession, listTargetGroupId);
                    }
                }
            }
        };

        // A fresh Timer gets its own background thread, and the task runs on that thread.
        mDeviceCountTaskTimer = new Timer();
        // schedule with a period runs at a fixed delay, so a tick slowed by DB queries shifts the
        // later ticks rather than bunching them up.
        mDeviceCountTaskTimer.schedule(task, mDeviceCountTaskTimerDelay, mDeviceCountTaskTimerPeriod);

        log.info("DeviceCountTaskTimer: started. delay=" + mDeviceCountTaskTimerDelay + " period=" + mDeviceCountTaskTimerPeriod);
    }

    /**
     * 遅延デバイス数取得を必要とする、送信先キューにエンキューする
     * 
     * @param subscriberSession
     * @param listTargetGroupId
     */
    private static void enqueueDeviceCount(SubscriberWebsocketSession subscriberSession, List<Long> listTargetGroupId) {
        // The early returns leave the method entirely, so an empty list from send never starts the
        // timer.
        synchronized(mLockMapTargetSessionQueue) {
            if (subscriberSession == null) {
                log.error("enqueueDeviceCount: subscriberSession is null.");
                return;
            }

            if (listTargetGroupId == null) {
                log.error("enqueueDeviceCount: listTargetGroupId is null.");
                return;
            }

            if (listTargetGroupId.size() == 0) {
                log.error("enqueueDeviceCount: listTargetGroupId is empty.");
                return;
            }

            // キューに登録する
            List<Long> curTargetIdList = mMapTargetSessionQueue.get(subscriberSession);
            // The caller's own list is stored for a first entry; send builds a fresh list per
            // subscriber, so it is not reused afterwards.
            if (curTargetIdList == null || curTargetIdList.size() == 0) {
                // まだキューに登録されていない場合、そのまま登録する
                mMapTargetSessionQueue.put(subscriberSession, listTargetGroupId);
            } else {
                // すでにキューに登録されていた場合、重複がなければ追加する
                List<Long> newTargetIdList = new ArrayList<>(curTargetIdList);
                boolean bAdded = false;
                for (Long groupId: listTargetGroupId) {
                    if (groupId == null) {
                        continue;
                    }

                    if (! newTargetIdList.contains(groupId)) {
                        newTargetIdList.add(groupId);
                        bAdded = true;
                    }
                }

                if (bAdded) {
                    // 違うgroupIdがあった場合のみ登録する
                    mMapTargetSessionQueue.put(subscriberSession, newTargetIdList);
                }
            }
        }

        // キューにエンキューした後、タイマーを起動する
        startDeviceCountTaskTimer();
    }

    /**
     * SubscriberSessionオブジェクトを出力用文字列に変換する
     * 
     * @param subscriberSession
     * @return
     */
    private static String subscriberSessionToString(SubscriberWebsocketSession subscriberSession) {
        // Formats a subscriber for log lines as { session.id=… sessionId=[…] groupIdList=[…] } and
        // tolerates a null session or null ID.
        if (subscriberSession == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        sb.append("{");

        Session session = subscriberSession.getSession();
        if (session == null) {
            sb.append(" session=null");
        } else {
            sb.append(" session.id=");
            String id = session.getId();
            if (id == null) {
                sb.append("null");
            } else {
                sb.append(id);
            }
        }

        String sessionId = subscriberSession.getSessionId();
        sb.append(" sessionId=[").append(sessionId).append("]");

        List<Long> groupIdList = subscriberSession.getGroupIdList();
        sb.append(" groupIdList=").append(groupIdList);

        sb.append(" }");

        return sb.toString();
    }

    /**
     * 送信先のセッションにデバイス数を送信する
     * 
     * @param subscriberSession
     * @param listTargetGroupId
     */
    private static void sendDeviceCount(SubscriberWebsocketSession subscriberSession, List<Long> listTargetGroupId) {
        // Each guard logs and returns before any DB call, including during maintenance and when
        // the subscriber has no groups left.
        if (subscriberSession == null) {
            log.error("sendDeviceCount: subscriberSession is null.");
            return;
        }

        if (listTargetGroupId == null) {
            log.error("sendDeviceCount: listTargetGroupId is null. subscriberSession=" + subscriberSessionToString(subscriberSession));
            return;
        }

        if (listTargetGroupId.size() == 0) {
            log.error("sendDeviceCount: listTargetGroupId is emtpry. subscriberSession=" + subscriberSessionToString(subscriberSession));
            return;
        }

        Session session = subscriberSession.getSession();
        if (session == null) {
            log.error("sendDeviceCount: session is null. subscriberSession=" + subscriberSessionToString(subscriberSession) + " listTargetGroupId=" + listTargetGroupId);
            return;
        }

        if (MaintenanceStatus.isInMaintenance()) {
            log.error("sendDeviceCount: Maintenance Mode. subscriberSession=" + subscriberSessionToString(subscriberSession) + " listTargetGroupId=" + listTargetGroupId);
            return;
        }

        // The subscriber's stored login session ID, not the WebSocket session ID, authorises the
        // count query.
        String sessionId = subscriberSession.getSessionId();
        if (sessionId == null) {
            log.error("sendDeviceCount: sessionId is null. subscriberSession=" + subscriberSessionToString(subscriberSession) + " listTargetGroupId=" + listTargetGroupId);
            return;
        }

        // 送信先の購読グループを取得する
        List<Long> subscriberGroupIdList = subscriberSession.getGroupIdList();
        if (subscriberGroupIdList == null) {
            log.error("sendDeviceCount: groupIdList is null. subscriberSession=" + subscriberSessionToString(subscriberSession) + " listTargetGroupId=" + listTargetGroupId);
            return;
        }

        if (subscriberGroupIdList.size() == 0) {
            log.error("sendDeviceCount: groupIdList is empty. subscriberSession=" + subscriberSessionToString(subscriberSession) + " listTargetGroupId=" + listTargetGroupId);
            return;
        }

        // A null entry is skipped and the remaining group IDs in the list are still processed.
        for (Long targetGroupId: listTargetGroupId) {
            if (targetGroupId == null) {
                log.warn("sendDeviceCount: [skip] targetGroupId is null. subscriberSession=" + subscriberSessionToString(subscriberSession));
                continue;
            }

            // Groups unsubscribed after being queued are dropped here, so delayed counts reach
            // only groups still subscribed.
            if (! subscriberGroupIdList.contains(targetGroupId)) {
                log.info("sendDeviceCount: [skip] targetGroupId=" + targetGroupId + " Not in the subscriberGroupIdList. subscriberSession=" + subscriberSessionToString(subscriberSession));
                continue;
            }

            // デバイス数を取得し、メッセージを形成する
            LiveMonitorResDto resDto = getDeviceCount(sessionId, targetGroupId);
            if (resDto == null) {
                log.info("sendDeviceCount: [skip] targetGroupId=" + targetGroupId + " deviceCount result for live updates is empty. subscriberSession=" + subscriberSessionToString(subscriberSession));
                continue;
            }

            try {
                String json = mMapper.writeValueAsString(resDto);
                sendText(session, json);
            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                log.error("sendDeviceCount: E0001. subscriberSession=" + subscriberSessionToString(subscriberSession), e);
            }
        }
    }
}
