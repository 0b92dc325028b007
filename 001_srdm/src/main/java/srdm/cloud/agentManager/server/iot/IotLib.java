/*
 * Sends commands to agent launchers and virtual agents over publish/subscribe topics and tracks
 * which of them are awake. Most public operations build a topic suffix with Topic and a payload
 * with PayloadPub, often from settings loaded through GroupDbLib, AgentDbLib, DeviceDbLib or
 * ServerDbLib, and then hand both to startPublish, which retries every five seconds until the
 * publish succeeds, shutdown starts or the thread is interrupted. startup subscribes to every
 * topic through startSubscribe, which uses a single-thread subscribe executor plus a pool of Paho
 * threads; shutdown sets a flag, closes all clients and stops all three executors, and the retry
 * loops check that flag before each attempt. Two static lists, each guarded by its own lock
 * object, record woken agent launchers and initialized virtual agents, and the device-type
 * broadcasts walk a snapshot of the second list.
 */
package srdm.cloud.agentManager.server.iot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleInitItem;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleSetupItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;
import srdm.cloud.agentManager.app.bean.iot.sub.SubWakeupDto;
import srdm.cloud.agentManager.server.iot.client.ClientManager;
import srdm.cloud.agentManager.server.iot.common.Mnsn;
import srdm.cloud.agentManager.server.iot.common.Topic;
import srdm.cloud.agentManager.server.iot.db.AgentDbLib;
import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.iot.db.DbDiscoverSettings;
import srdm.cloud.agentManager.server.iot.db.DbDiscoveryConditionList;
import srdm.cloud.agentManager.server.iot.db.DbIgnoreIp;
import srdm.cloud.agentManager.server.iot.db.DbScheduleSetting;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.iot.db.ServerDbLib;
import srdm.cloud.agentManager.server.iot.pub.PayloadPub;
import srdm.cloud.agentManager.server.iot.pub.PublishExecutor;
import srdm.cloud.agentManager.server.iot.sub.PayloadSub;
import srdm.cloud.agentManager.server.iot.sub.SubscribeExecutor;

/**
 * Almost everything is static; an instance is needed only for the methods that turn database rows
 * into payload beans through mMapper, which are initVirtualAgent, the four setupVirtualAgent
 * wrappers and their helpers.
 */
public class IotLib {
    private static final Logger log = Logger.getLogger(IotLib.class);

    /**
     * Per-instance mapper that serializes database rows to a JSON string, which DbConvUtil then
     * converts into payload beans; the constructor switches on indented output.
     */
    private ObjectMapper mMapper = new ObjectMapper();

    /**
     * Set to true by shutdown and never cleared in this class, so any retry loop that starts after
     * shutdown returns at once without publishing or subscribing.
     */
    private static boolean mbShutdown = false;
    /**
     * Core thread count for the Paho pool, used both when the class is initialized and whenever
     * startSubscribe re-creates that pool.
     */
    private static final int PAHO_CORE_POOL_SIZE = 5;

    /**
     * Names threads "PahoExecutor-" plus a running number and marks them as daemons, so these pool
     * threads never keep the JVM alive on their own.
     */
    private static class PahoExecutorThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory instance shares it and the numbering carries on after a
         * re-created pool; with five threads already made, the first thread of a new pool is
         * PahoExecutor-6, not PahoExecutor-1.
         */
        private static final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            int n;
            try {
                // The catch below falls back to the number 0 if incrementing throws, so the thread
                // is still created, only with a possibly repeated name.
                n = counter.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }
        
            Thread thread = new Thread(runnable, "PahoExecutor-" + n);
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * These three fields are not final because startPublish and startSubscribe swap in fresh
     * executors once the old ones have terminated.
     */
    private static ScheduledExecutorService mPublishExecutorService = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledExecutorService mSubscribeExecutorService = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledExecutorService mPahoExecutorService = Executors.newScheduledThreadPool(PAHO_CORE_POOL_SIZE, new PahoExecutorThreadFactory());

    /**
     * Guards mListAgentId; every read and write of that list takes this lock.
     */
    private static Object mLockAgentd = new Object();
    /**
     * Ids of agent launchers that createVirtualAgent has addressed; addAgentId keeps each id in it
     * at most once, and nothing in this class ever removes one.
     */
    private static List<Long> mListAgentId = new ArrayList<Long>();

    /**
     * The contains check and the add run under one lock, so two threads adding the same id still
     * leave a single entry.
     */
    private static void addAgentId(Long agentId) {
        synchronized (mLockAgentd) {
            if (mListAgentId.contains(agentId) == false) {
                mListAgentId.add(agentId);
            }
        }
    }

    /**
     * True once createVirtualAgent has run for this id, and it stays true from then on; only boxed
     * primitive ids are ever added, so a null argument yields false.
     */
    public static boolean isAgentLauncherWokenUp(Long agentId) {
        boolean woken = false;
        synchronized (mLockAgentd) {
            woken = mListAgentId.contains(agentId);
        }

        return woken;
    }

    /**
     * Record of one virtual agent that initVirtualAgent has set up; Lombok generates its getters,
     * setters and toString.
     */
    @Setter
    @Getter
    @ToString
    private static class VirtualAgentInfo {
        private long agentId;
        private long groupId;
        private String virtualAgentId;
        private String iotAccessSecret;

        public VirtualAgentInfo(long agentId, long groupId, String virtualAgentId, String iotAccessSecret) {
                this.agentId = agentId;
                this.groupId = groupId;
                this.virtualAgentId = virtualAgentId;
                this.iotAccessSecret = iotAccessSecret;
        }
    }

    /**
     * Guards mListVirtualAgentInfo; getVirtualAgentInfoList copies the list under it so that
     * callers can work on the copy without holding the lock.
     */
    private static Object mLockVirtualAgentInfo = new Object();
    /**
     * May hold duplicates, since adding never checks for an existing entry and each removal takes
     * out only one match.
     */
    private static List<VirtualAgentInfo> mListVirtualAgentInfo = new ArrayList<VirtualAgentInfo>();

    // const (for device type: topic hierarchy)
    public static final String VIRTUAL_AGENT_TYPE_MIB = "MIB";
    public static final String VIRTUAL_AGENT_TYPE_IDP = "IDP";

    public static final String ENTRY_POINT_MIB = "/uniAgentMIB";
    public static final String ENTRY_POINT_IDP = "/uniAgentIDP";

    public static final String ENTRY_POINT_START = "/start";
    public static final String ENTRY_POINT_STOP = "/stop";    

    /**
     * Appends without any check, so initializing the same agent and group twice leaves two entries
     * behind.
     */
    private static void addVirtualAgentInfo(long agentId, long groupId, String virtualAgentId, String iotAccessSecret) {
        synchronized (mLockVirtualAgentInfo) {
            mListVirtualAgentInfo.add(new VirtualAgentInfo(agentId, groupId, virtualAgentId, iotAccessSecret));
        }
    }

    /**
     * Removes at most one entry per call: the first entry whose agentId matches and whose groupId
     * is in the list. With entries (1,10) and (1,20) and groupIdList [10, 20], only (1,10) goes. A
     * null list leaves the registry unchanged.
     */
    private static void removeVirtualAgentInfo(long agentId, List<Long> groupIdList) {

        if (groupIdList == null) {
            return;
        }

        // --- clean up (for Virtual Agent only) ---
        synchronized (mLockVirtualAgentInfo) {
            
            for (VirtualAgentInfo agent : mListVirtualAgentInfo) {
                if ( (agent.getAgentId() == agentId) && (groupIdList.contains(agent.getGroupId())) ) {
                    // remove first entry matched only one
                    mListVirtualAgentInfo.remove(agent);
                    // The break has to follow the remove directly, because advancing a for-each
                    // iterator after the list has been changed throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Returns a copy taken under the lock, so the device-type broadcasts can publish, which may
     * block during retries, without holding the lock or seeing concurrent edits.
     */
    private static List<VirtualAgentInfo> getVirtualAgentInfoList() {
        List<VirtualAgentInfo> listVirtualAgentInfo = new ArrayList<VirtualAgentInfo>();
        synchronized (mLockVirtualAgentInfo) {
            listVirtualAgentInfo.addAll(mListVirtualAgentInfo);
        }
        return listVirtualAgentInfo;
    }

    public static boolean isVirtualAgentWokenUp(String virtualAgentId) {

        // A null or blank id matches nothing, so the method returns before taking the lock.
        if (virtualAgentId == null || virtualAgentId.trim().length() == 0) {
            return false;
        }

        synchronized (mLockVirtualAgentInfo) {
            for (VirtualAgentInfo agent : mListVirtualAgentInfo) {
                if (virtualAgentId.equals(agent.getVirtualAgentId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isVirtualAgentWokenUp(Long agentId, Long groupId) {
        // Resolves the virtual agent id from the database, then checks only the in-memory
        // registry; a null id from the lookup gives false.
        String virtualAgentId = new GroupDbLib().getVirtualAgentId(agentId, groupId);
        return isVirtualAgentWokenUp(virtualAgentId);
    }

    /**
     * True while at least one virtual agent entry remains, including duplicate entries for the
     * same agent.
     */
    public static boolean isAnyVirtualAgentWokenUp() {
        boolean woken = false;
        synchronized (mLockVirtualAgentInfo) {
            woken = !mListVirtualAgentInfo.isEmpty();
        }
        return woken;
    }

    public IotLib() {
        // Indentation only changes the layout of the intermediate JSON that DbConvUtil parses.
        mMapper.enable(SerializationFeature.INDENT_OUTPUT);
    }

    /**
     * Blocks the calling thread until the subscription to the catch-all suffix succeeds, shutdown
     * begins or the thread is interrupted, because startSubscribe loops until one of those
     * happens.
     */
    public static void startup() {
        log.info("*** Startup ***");

        String topicPolicySuffix = Topic.makeSubAll();
        startSubscribe(topicPolicySuffix);
    }

    /**
     * The flag is set first so the retry loops stop at their next check; clients are closed next,
     * and only then are the executors stopped with shutdownNow, which interrupts any running
     * tasks. Because the loops check the flag before the terminated check, they never re-create
     * these executors afterwards.
     */
    public static synchronized void shutdown() {
        log.info("shutdown: *** Start ***");
        mbShutdown = true;

        log.info("shutdown: Subscribers");
        ClientManager.closeAll();

        log.info("shutdown: PublishExecutorService");
        mPublishExecutorService.shutdownNow();

        log.info("shutdown: SubscribeExecutorService");
        mSubscribeExecutorService.shutdownNow();

        log.info("shutdown: PahoExecutorService");
        mPahoExecutorService.shutdownNow();
        
        log.info("shutdown: *** Finished ***");
    }

    public static boolean isShutdown() {
        return mbShutdown;
    }

    /*
     * retries every 5 seconds until the publish succeeds, shutdown starts or the thread is interrupted.
     */
    @SuppressWarnings("BusyWait")
    public static void startPublish(String topicPolicySuffix, String payload) {
        while (true) {
            if (isShutdown()) {
                log.info("shutdown: canceled.");
                break;
            }

            // isTerminated is true only after shutdown has finished and no task is still running.
            // When it is true, a new single-thread executor takes over and the cached client for
            // this topic is dropped, so the next attempt builds a new connection.
            if (mPublishExecutorService.isTerminated()) {
                    mPublishExecutorService = Executors.newSingleThreadScheduledExecutor();
                    // remove from cache (for reconnect at retry)
                    String clientKey = ClientManager.getClientKey(topicPolicySuffix);
                    ClientManager.removeClient(clientKey);

                    log.info("PublishExecutorService re-created.");
                }

            // Each attempt uses a new PublishExecutor on the shared executor; the caller's own
            // thread does the waiting, so every public method that publishes may block for as long
            // as the retries go on.
            boolean bResult = (new PublishExecutor(mPublishExecutorService)).execute(topicPolicySuffix, payload);
            if (bResult) {
                break;
            }

            try {
                // 5 × 1000 gives the 5000 ms pause that the log message announces.
                final long WAIT = 5 * 1000;
                log.info("will re-create the PublishExecutorService after 5000 ms. topicPolicySuffix=[" + topicPolicySuffix + "]");
                Thread.sleep(WAIT); 
            } catch (InterruptedException e) {
                log.error("interrupted.", e);
                break;
            }
        }
    }

    /*
     * subscribes to messages published by virtual agents; retries every 5 seconds until it succeeds,
     * shutdown starts or the thread is interrupted.
     */
    @SuppressWarnings("BusyWait")
    public static void startSubscribe(String topicPolicySuffix) {
        while (true) {
            if (isShutdown()) {
                log.info("shutdown: canceled.");
                break;
            }

            // Both executors are replaced together when either one has terminated, and the one
            // still alive is shut down first so its threads do not linger next to the new pair;
            // the cached client is dropped for the same reason as in startPublish.
            if (mSubscribeExecutorService.isTerminated() || mPahoExecutorService.isTerminated()) {
                if (mSubscribeExecutorService.isTerminated() == false) {
                    mSubscribeExecutorService.shutdownNow();
                }
                    mSubscribeExecutorService = Executors.newSingleThreadScheduledExecutor();
                if (mPahoExecutorService.isTerminated() == false) {
                    mPahoExecutorService.shutdownNow();
                }
                    mPahoExecutorService = Executors.newScheduledThreadPool(PAHO_CORE_POOL_SIZE, new PahoExecutorThreadFactory());
                    // remove from cache (for reconnect at retry)
                    String clientKey = ClientManager.getClientKey(topicPolicySuffix);
                    ClientManager.removeClient(clientKey);

                    log.info("SubscribeExecutorService and PahoExecutorService re-created.");
            }

            // SubscribeExecutor gets both the subscribe executor and the Paho pool; a true result
            // ends the loop.
            boolean bResult =  (new SubscribeExecutor(mSubscribeExecutorService, mPahoExecutorService)).execute(topicPolicySuffix);
            if (bResult) {
                break;
            }

            try {
                final long WAIT = 5 * 1000;
                log.info("will re-create the SubscribeExecutorService after 5000 ms. topicPolicySuffix=[" + topicPolicySuffix + "]");
                Thread.sleep(WAIT);
            } catch (InterruptedException e) {
                log.error("interrupted.", e);
                break;
            }
        }
    }

    /**
     * Checks the inputs in order and returns false at the first failure: null id, blank payload,
     * unparseable payload, blank version. Only when all pass does it write the version and return
     * the database call's result.
     */
    public static boolean updateAgentVersion(Long agentId, String payload) {

        if (agentId == null) {
            log.error("updateAgentVersion: agentId is null.");
            return false;
        }

        if (payload == null || payload.trim().length() == 0) {
            log.error("updateAgentVersion: payload is empty. agentId=" + agentId + " payload:\n" + payload);
            return false;
        }

        PayloadSub ps = new PayloadSub();
        // A null result from parseWakeup counts as an unreadable payload.
        SubWakeupDto dto = ps.parseWakeup(payload);
        if (dto == null) {
            log.error("updateAgentVersion: can't get agentVersion from payload. agentId=" + agentId + " payload:\n" + payload);
            return false;
        }

        String agentVersion = dto.getVersion();
        if (agentVersion == null || agentVersion.trim().length() == 0) {
            log.error("updateAgentVersion: version is empty. agentId=" + agentId + " payload:\n" + payload);
            return false;
        }

        return new AgentDbLib().setAgentVersion(agentId, agentVersion);
    }

    public static String getParentOfEntryPoint(String virtualAgentType) {
        String parentOfEntryPoint = null;

        // "MIB" maps to "/uniAgentMIB" and "IDP" to "/uniAgentIDP"; any other type is logged and
        // gives null, and a null type throws NullPointerException, as a switch on a String always
        // does.
        switch (virtualAgentType) {
            case VIRTUAL_AGENT_TYPE_MIB:
                parentOfEntryPoint = ENTRY_POINT_MIB;
                break;
            case VIRTUAL_AGENT_TYPE_IDP:
                parentOfEntryPoint = ENTRY_POINT_IDP;
                break;
            default:
                log.error("getParentOfEntryPoint: unsupported virtualAgentType. [" + virtualAgentType + "]");
                break;
        }

        return parentOfEntryPoint;
    }

    public static boolean createVirtualAgent(long agentId, String agentLauncherId, List<GlobalDeviceItem> globalDeviceList) {

        // The launcher is recorded as woken before the payload is built, so the id stays recorded
        // even when payload creation fails and the method returns false. True means startPublish
        // returned, which also happens when it gave up because of shutdown or interruption.
        log.info("createVirtualAgent: creating a virtual agent: agentLauncherId=[" + agentLauncherId + "] globalDeviceList=" + globalDeviceList);

        // mark the agent launcher as woken up
        IotLib.addAgentId(agentId);

        // This topic is keyed by the launcher's string id, while removeVirtualAgent builds the
        // same kind of topic from the numeric agentId.
        String topicPolicySuffix = Topic.makePubAgentPolicy(agentLauncherId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeCreateVirtualAgent(globalDeviceList);

        if (payload == null) {
            log.error("createVirtualAgent: payload error. agentLauncherId=[" + agentLauncherId + "] globalDeviceList=" + globalDeviceList);
            return false;
        }

        startPublish(topicPolicySuffix, payload);
        return true;
    }

    public static boolean removeVirtualAgent(long agentId, List<Long> groupIdList) {

        // Removal does not touch mListAgentId, so the launcher still reports as woken afterwards.
        log.info("removeVirtualAgent: deleting a virtual agent: agentId=" + agentId + " groupIdList=" + groupIdList);

        String topicPolicySuffix = Topic.makePubAgentPolicy(agentId);

        PayloadPub pp = new PayloadPub();
        // The removal payload lists only the devices that the database returns as trashed for the
        // given groups.
        List<GlobalDeviceItem> globalDeviceList = new GroupDbLib().getTrashedGlobalDeviceListByGroupIdList(agentId, groupIdList);
        String payload = pp.makeRemoveVirtualAgent(globalDeviceList);

        if (payload == null) {
            log.error("removeVirtualAgent: payload error. agentId=" + agentId + " groupIdList=" + groupIdList);
            return false;
        }

        // The local entry is dropped only after the publish loop returns; when the payload cannot
        // be built, the method returns early and the entry stays.
        startPublish(topicPolicySuffix, payload);
        
        // --- clean up (for Virtual Agent only) ---
        removeVirtualAgentInfo(agentId, groupIdList);

        return true;
    }

    // init setting
    public boolean initVirtualAgent(long agentId, long groupId, String virtualAgentId, String iotAccessSecret) {

        // Gathers six kinds of settings, builds one init payload, publishes it to the group's
        // setup topic and registers the agent afterwards. A JSON or payload failure returns false
        // and registers nothing.
        log.info("initVirtualAgent: initializing a virtual agent: agentId=" + agentId
                    + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] iotAccessSecret=[***]");

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        List<ScheduleInitItem> scheduleList = null;
        List<DiscoveryCondition> discoveryConditionList = null;
        List<String> ignoreList = null;
        List<TargetDevice> targetDeviceList = null;
        SnmpSetting snmpSetting = null;
        List<DeviceType> deviceTypeList = null;

        // A JsonProcessingException from any of the three mapper-based helpers aborts the whole
        // init; null lists returned by the helpers are passed unchanged to makeScheduleInit.
        try {            
            scheduleList            = getScheduleItemList(groupId);
            
            discoveryConditionList  = getDiscoveryConditionList(groupId);
            ignoreList              = getIgnoreList(groupId);
            
            targetDeviceList        = new DeviceDbLib().getTargetDeviceList(agentId, groupId);
            
            snmpSetting             = getSnmpSetting(agentId);

            deviceTypeList          = new ServerDbLib().getDeviceTypeList();

        } catch (JsonProcessingException e) {
            log.error("initVirtualAgent: agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId 
                            + "] iotAccessSecret=[***]", e);
            return false;
        }

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeScheduleInit(scheduleList, discoveryConditionList, ignoreList, targetDeviceList, snmpSetting, deviceTypeList);

        if (payload == null) {
            log.error("initVirtualAgent: payload error. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId 
                            + "] iotAccessSecret=[***]");
            return false;
        }

        // The registry entry is added only once startPublish has returned, so
        // isVirtualAgentWokenUp becomes true after that point, even when the loop stopped because
        // of shutdown or interruption.
        startPublish(topicPolicySuffix, payload);

        // --- register (for Virtual Agent only) ---
        addVirtualAgentInfo(agentId, groupId, virtualAgentId, iotAccessSecret);

        return true;
    }

    // setup
    public void setupVirtualAgent(long agentId, long groupId) {

        // The flags (true, true, true) lead setupVirtualAgentSetup to makeScheduleSetup with
        // schedules, discovery conditions, ignore list and SNMP setting.
        log.info("setupVirtualAgent: setup the virtual agent: agentId=" + agentId + " groupId=" + groupId);

        // setup #1:  have schedule setting, do device discovery and set snmp setting
        setupVirtualAgentSetup(agentId, groupId, true, true, true);

    }

    public void setupVirtualAgentSchedule(long agentId, long groupId) {

        // The flags (true, false, false) lead setupVirtualAgentSetup to makeScheduleSetupSchedule
        // with the schedule list alone.
        log.info("setupVirtualAgentSchedule: setup the virtual agent schedule: agentId=" + agentId + " groupId=" + groupId);

        // setup #2:  schedule setting only
        setupVirtualAgentSetup(agentId, groupId, true, false, false);

    }

    public void setupVirtualAgentDiscoverCondition(long agentId, long groupId) {

        // The flags (false, true, false) lead setupVirtualAgentSetup to
        // makeScheduleSetupDiscoverCondition with conditions and ignore list, and no database read
        // for SNMP.
        log.info("setupVirtualAgentDiscoverCondition: setup the virtual agent schedule: agentId=" + agentId + " groupId=" + groupId);

        // setup #3:  do device discovery and no snmp setting
        setupVirtualAgentSetup(agentId, groupId, false, true, false);

    }

    public void setupVirtualAgentDiscoverSetting(long agentId, long groupId) {

        // The flags (false, true, true) lead setupVirtualAgentSetup to
        // makeScheduleSetupDiscoverSetting, which adds the agent-level SNMP setting to the
        // conditions and ignore list.
        log.info("setupVirtualAgentDiscoverSetting: setup the virtual agent schedule: agentId=" + agentId + " groupId=" + groupId);

        // setup #4:  do device discovery and set snmp setting
        setupVirtualAgentSetup(agentId, groupId, false, true, true);

    }

    /**
     * Publishes an "addDevice" action carrying the given devices to the group's setup topic; if
     * the payload cannot be built it only logs and returns, so callers get no failure signal.
     */
    public static void setupVirtualAgentAddDevice(long agentId, long groupId, List<TargetDevice> listTargetDevice) {

        log.info("setupVirtualAgentAddDevice: setting up a virtual agent: agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeScheduleAddDevice("addDevice", listTargetDevice);

        if (payload == null) {
            log.error("setupVirtualAgentAddDevice: payload error. agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    /**
     * An update sends exactly the same "addDevice" payload as an add.
     */
    public static void setupVirtualAgentUpdateDevice(long agentId, long groupId, List<TargetDevice> listTargetDevice) {

        log.info("setupVirtualAgentUpdateDevice: redirect to setupVirtualAgentAddDevice");

        setupVirtualAgentAddDevice(agentId, groupId, listTargetDevice);
    }

    /**
     * Same builder as the add path, but with the "setDevice" action.
     */
    public static void setupVirtualAgentSetDevice(long agentId, long groupId, List<TargetDevice> listTargetDevice) {

        log.info("setupVirtualAgentSetDevice: setting up a virtual agent: agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeScheduleAddDevice("setDevice", listTargetDevice);

        if (payload == null) {
            log.error("setupVirtualAgentSetDevice: payload error. agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);
            return;
        }

        startPublish(topicPolicySuffix, payload);

    }

    /**
     * Deletion identifies devices by mnsn strings rather than TargetDevice objects.
     */
    public static void setupVirtualAgentDelDevice(long agentId, long groupId, List<String> targetMnsnList) {

        log.info("setupVirtualAgentDelDevice: setting up a virtual agent: agentId=" + agentId + " groupId=" + groupId + " targetMnsnList=" + targetMnsnList);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeScheduleDelDevice(targetMnsnList);

        if (payload == null) {
            log.error("setupVirtualAgentDelDevice: payload error. agentId=" + agentId + " groupId=" + groupId + " targetMnsnList=" + targetMnsnList);
            return;
        }

        startPublish(topicPolicySuffix, payload);

    }

    /**
     * SNMP setting changes travel as the same "addDevice" payload that setupVirtualAgentAddDevice
     * sends, carrying the devices with their settings.
     */
    public static void setupVirtualAgentDeviceSnmpSetting(long agentId, long groupId, List<TargetDevice> listTargetDevice) {

        log.info("setupVirtualAgentDeviceSnmpSetting: setting up a virtual agent: agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeScheduleAddDevice("addDevice", listTargetDevice);

        if (payload == null) {
            log.error("setupVirtualAgentDeviceSnmpSetting: payload error. agentId=" + agentId + " groupId=" + groupId + " listTargetDevice=" + listTargetDevice);
            return;
        }

        startPublish(topicPolicySuffix, payload);

    }

    // *** internal ***

    private static List<ScheduleInitItem> getScheduleItemList(Long groupId) {

        // A null result from the database is returned as null, not as an empty list, and
        // initVirtualAgent passes it on to the payload builder.
        List<DbScheduleSetting> dbScheduleSettingList = (new GroupDbLib()).getAgentScheduleList(groupId);
        List<ScheduleInitItem> scheduleList = null;

        // This Group can have multiple schedules
        if (dbScheduleSettingList != null) {

            scheduleList = (new DbConvUtil()).convScheduleInitList(dbScheduleSettingList);
        }

        return scheduleList;
    }

    private static List<ScheduleSetupItem> getScheduleSetupList(Long groupId) {

        // Reads the same schedule rows as getScheduleItemList but converts them to setup items;
        // setupVirtualAgentSetup uses this form, while initVirtualAgent uses the init form.
        List<DbScheduleSetting> dbScheduleSettingList = (new GroupDbLib()).getAgentScheduleList(groupId);
        List<ScheduleSetupItem> scheduleList = null;

        // This Group can have multiple schedules
        if (dbScheduleSettingList != null) {

            scheduleList = (new DbConvUtil()).convScheduleSetupList(dbScheduleSettingList);
        }

        return scheduleList;
    }

    /**
     * Converts in two steps, rows to JSON through mMapper and then JSON to beans through
     * DbConvUtil; a serialization failure reaches the caller as JsonProcessingException and aborts
     * its whole payload.
     */
    private List<DiscoveryCondition> getDiscoveryConditionList(Long groupId) throws JsonProcessingException {
        List<DiscoveryCondition> discoveryConditionList = null;

        List<DbDiscoveryConditionList> dbDiscoveryConditionList = (new GroupDbLib()).getDiscoveryConditionList(groupId);
        if (dbDiscoveryConditionList != null) {
            String strDiscoveryConditionList = mMapper.writeValueAsString(dbDiscoveryConditionList);

            discoveryConditionList = (new DbConvUtil()).convDiscoveryConditionList(strDiscoveryConditionList);
        }

        return discoveryConditionList;
    }

    /**
     * The single ignore record for the group is converted into a list of strings; with no record
     * the result is null.
     */
    private List<String> getIgnoreList(Long groupId) throws JsonProcessingException {
        List<String> ignoreList = null;

        DbIgnoreIp dbIgnoreIp = (new GroupDbLib()).getDiscoveryIgnore(groupId);
        if (dbIgnoreIp != null) {

            String strIgnoreIp = mMapper.writeValueAsString(dbIgnoreIp);
            ignoreList = (new DbConvUtil()).convIgnoreList(strIgnoreIp);
        }

        return ignoreList;
    }

    /**
     * SNMP settings are read per agent, not per group, so every group of one agent receives the
     * same setting.
     */
    private SnmpSetting getSnmpSetting(Long agentId) throws JsonProcessingException {
        SnmpSetting snmpSetting = null;

        DbDiscoverSettings dbDiscoverSettings = (new AgentDbLib()).getDiscoverSettings(agentId);
        if (dbDiscoverSettings != null) {
            String strDiscoverSettings = mMapper.writeValueAsString(dbDiscoverSettings);
            snmpSetting = (new DbConvUtil()).convSnmpSetting(strDiscoverSettings);
        }

        return snmpSetting;
    }

    /**
     * Loads only the parts whose flag is set, leaving the others null, then picks a payload
     * builder from the flag combination.
     */
    private void setupVirtualAgentSetup(Long agentId, Long groupId, boolean bSchedule, boolean bDiscovery, boolean bSnmp) {

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        List<ScheduleSetupItem> scheduleList = null;
        List<DiscoveryCondition> discoveryConditionList = null;
        List<String> ignoreList = null;
        SnmpSetting snmpSetting = null;

        try {
            if (bSchedule) {
                scheduleList            = getScheduleSetupList(groupId);
            }
            
            if (bDiscovery) {
                discoveryConditionList  = getDiscoveryConditionList(groupId);
                ignoreList              = getIgnoreList(groupId);
            }

            if (bSnmp) {
                snmpSetting             = getSnmpSetting(agentId);
            }
            
        } catch (JsonProcessingException e) {
            log.error("setupVirtualAgentSetup: agentId=" + agentId + " groupId=" + groupId + " bSchedule=" + bSchedule + " bDiscovery=" + bDiscovery + " bSnmp=" + bSnmp, e);
            return;
        }

        PayloadPub pp = new PayloadPub();
        String payload = null;

        // Of the eight combinations of schedule, discovery and SNMP, four yield a payload: all
        // three; schedule alone; discovery alone; discovery with SNMP. The other four (schedule
        // with discovery but no SNMP, schedule with SNMP, SNMP alone, nothing at all) leave
        // payload null.
        if (bSchedule == true) {

            if (bDiscovery == true) {

                if (bSnmp == true) {

                    payload = pp.makeScheduleSetup(scheduleList, discoveryConditionList, ignoreList, snmpSetting);

                } else {

                    // not supported
                    payload = null;
                }
            } else {
                
                if (bSnmp == false) {

                    payload = pp.makeScheduleSetupSchedule(scheduleList);
                } else {

                    // not supported
                    payload = null;
                }
            }

        } else {

            if (bDiscovery == true) {

                if (bSnmp == false) {

                    payload = pp.makeScheduleSetupDiscoverCondition(discoveryConditionList, ignoreList);
                } else {

                    payload = pp.makeScheduleSetupDiscoverSetting(discoveryConditionList, ignoreList, snmpSetting);
                }
            }
        }

        // A builder that returns null is reported here under the same "Unsupported pattern"
        // message as a combination with no builder.
        if (payload == null) {
            log.error("setupVirtualAgentSetup: Unsupported pattern. agentId=" + agentId + " groupId=" + groupId + " bSchedule=" + bSchedule 
                        + " bDiscovery=" + bDiscovery + " bSnmp=" + bSnmp);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    //  *** deviceTypeList ***
    public static void setupAllVirtualAgentsAddDeviceType(List<DeviceType> deviceTypeList) {

        // Publishes to each agent in the snapshot one after another; every startPublish may block
        // while it retries, so one unreachable agent holds up the rest, and a duplicated entry
        // gets the message twice.
        List<VirtualAgentInfo> virtualAgentList = getVirtualAgentInfoList();

        if (virtualAgentList.isEmpty()) {
            log.warn("setupAllVirtualAgentsAddDeviceType: No Virtual Agents exist.");
        } else { 
            for (VirtualAgentInfo agent : virtualAgentList) {
                setupVirtualAgentAddDeviceType(agent.getAgentId(), agent.getGroupId(), deviceTypeList);
            }
        }
    }

    public static void setupAllVirtualAgentsSetDeviceType(List<DeviceType> deviceTypeList) {

        // Same loop as the add broadcast, with the "setDeviceType" action.
        List<VirtualAgentInfo> virtualAgentList = getVirtualAgentInfoList();

        if (virtualAgentList.isEmpty()) {
            log.warn("setupAllVirtualAgentsSetDeviceType: No Virtual Agents exist.");
        } else { 
            for (VirtualAgentInfo agent : virtualAgentList) {
                setupVirtualAgentSetDeviceType(agent.getAgentId(), agent.getGroupId(), deviceTypeList);
            }
        }
    }

    public static void setupAllVirtualAgentsDelDeviceType(List<String> deviceTypeIdList) {

        // Same loop again, sending device type ids to delete instead of full DeviceType objects.
        List<VirtualAgentInfo> virtualAgentList = getVirtualAgentInfoList();

        if (virtualAgentList.isEmpty()) {
            log.warn("setupAllVirtualAgentsDelDeviceType: No Virtual Agents exist.");
        } else { 
            for (VirtualAgentInfo agent : virtualAgentList) {
                setupVirtualAgentDelDeviceType(agent.getAgentId(), agent.getGroupId(), deviceTypeIdList);
            }
        }
    }

    /**
     * Sends the "addDeviceType" action on the group's setup topic; a null payload is only logged.
     */
    private static void setupVirtualAgentAddDeviceType(long agentId, long groupId, List<DeviceType> deviceTypeList) {

        log.info("setupVirtualAgentAddDeviceType: setting up a virtual agent: agentId=" + agentId 
                    + " groupId=" + groupId + " deviceTypeList=" + deviceTypeList);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeDeviceTypeAdd("addDeviceType", deviceTypeList);

        if (payload == null) {
            log.error("setupVirtualAgentAddDeviceType: payload error. agentId=" + agentId 
                        + " groupId=" + groupId + " deviceTypeList=" + deviceTypeList);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    /**
     * Uses the same builder as the add path, with the "setDeviceType" action.
     */
    private static void setupVirtualAgentSetDeviceType(long agentId, long groupId, List<DeviceType> deviceTypeList) {

        log.info("setupVirtualAgentSetDeviceType: setting up a virtual agent: agentId=" + agentId 
                    + " groupId=" + groupId + " deviceTypeList=" + deviceTypeList);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeDeviceTypeAdd("setDeviceType", deviceTypeList);

        if (payload == null) {
            log.error("setupVirtualAgentSetDeviceType: payload error. agentId=" + agentId 
                        + " groupId=" + groupId + " deviceTypeList=" + deviceTypeList);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    /**
     * Deletes by device type id through makeDeviceTypeDel, on the same setup topic.
     */
    private static void setupVirtualAgentDelDeviceType(long agentId, long groupId, List<String> deviceTypeIdList) {

        log.info("setupVirtualAgentDelDeviceType: setting up a virtual agent: agentId=" + agentId 
                    + " groupId=" + groupId + " deviceTypeIdList=" + deviceTypeIdList);

        String topicPolicySuffix = Topic.makePubVirtualAgentSetup(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeDeviceTypeDel(deviceTypeIdList);

        if (payload == null) {
            log.error("setupVirtualAgentDelDeviceType: payload error. agentId=" + agentId 
                        + " groupId=" + groupId + " deviceTypeIdList=" + deviceTypeIdList);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    // *** requestDeviceDiscovery ***

    public static void requestDeviceDiscovery(Long agentId, Long groupId, List<String> targetSmsProperties, List<DiscoveryCondition> discoveryConditionList, 
                                                    List<String> ignoreList, SnmpSetting snmpSetting) {
                
        // Publishes to the discovery topic for this agent and group; unlike the setup methods, the
        // caller supplies the conditions, ignore list and SNMP setting rather than having them
        // read from the database.
        log.info("requestDeviceDiscovery: agentId=" + agentId + " groupId=" + groupId + " targetSmsProperties=" + targetSmsProperties
                    + " discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList + " snmpSetting=" + snmpSetting);

        String topicPolicySuffix = Topic.makePubDeviceDiscovery(agentId, groupId);

        PayloadPub pp = new PayloadPub();
        String payload = pp.makeDeviceDiscovery(targetSmsProperties, discoveryConditionList, ignoreList, snmpSetting);

        if (payload == null) {
            log.error("requestDeviceDiscovery: payload error. agentId=" + agentId + " groupId=" + groupId + " targetSmsProperties=" + targetSmsProperties
                        + " discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList + " snmpSetting=" + snmpSetting);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }

    // *** requestStatusUpdate ***

    public static void requestStatusUpdate(String deviceId, Long agentId, Long groupId, String targetAddress,
                                            String familyId, String scheduleName, List<String> targetSmsProperties, 
                                            SnmpCredential snmpCredential, long snmpTimeout, long snmpRetry) {

        log.info("requestStatusUpdate: deviceId=[" + deviceId + "] agentId=" + agentId + " groupId=" + groupId + 
                        " targetAddress=[" + targetAddress + "] familyId=[" + familyId + "] scheduleName=[" + scheduleName + 
                        "] targetSmsProperties=" + targetSmsProperties + " snmpCredential=" + snmpCredential + 
                        " snmpTimeout=" + snmpTimeout + " snmpRetry=" + snmpRetry
                    );

        // The topic is built from the raw deviceId before conversion, so it is built even when the
        // conversion below fails and nothing is sent.
        String topicPolicySuffix = Topic.makePubStatusUpdate(agentId, groupId, deviceId);

        // A null mnsn means the device id could not be converted, and the request ends without
        // publishing.
        String mnsn = Mnsn.convertDeviceIdToMnsn(deviceId);

        if (mnsn == null) {
            log.error("requestStatusUpdate: mnsn error. deviceId=[" + deviceId + "] agentId=" + agentId + " groupId=" + groupId + 
                        " targetAddress=[" + targetAddress + "] familyId=[" + familyId + "] scheduleName=[" + scheduleName + 
                        "] targetSmsProperties=" + targetSmsProperties + " snmpCredential=" + snmpCredential + 
                        " snmpTimeout=" + snmpTimeout + " snmpRetry=" + snmpRetry
                    );
            return;
        }
        log.info("requestStatusUpdate: deviceId=[" + deviceId + "] mnsn=[" + mnsn + "]");

        PayloadPub pp = new PayloadPub();
        // The payload identifies the device by its mnsn, while the topic uses the original
        // deviceId.
        String payload = pp.makeStatusUpdate(scheduleName, targetSmsProperties, mnsn, targetAddress, familyId, snmpCredential, snmpTimeout, snmpRetry);

        if (payload == null) {
            log.error("requestStatusUpdate: payload error. deviceId=[" + deviceId + "] agentId=" + agentId + " groupId=" + groupId + 
                        " targetAddress=[" + targetAddress + "] familyId=[" + familyId + "] scheduleName=[" + scheduleName + 
                        "] targetSmsProperties=" + targetSmsProperties + " snmpCredential=" + snmpCredential + 
                        " snmpTimeout=" + snmpTimeout + " snmpRetry=" + snmpRetry);
            return;
        }

        startPublish(topicPolicySuffix, payload);
    }
}
