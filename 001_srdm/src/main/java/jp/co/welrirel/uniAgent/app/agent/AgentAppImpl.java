/*
 * Runs one device's ServiceManager through two single-thread loops. A worker thread polls the
 * command queue, which holds at most 10 entries, and turns commands and empty polls into events.
 * An event thread takes those events in order and hands each one to the current State, which calls
 * back through the Context methods here. The ServiceManager listener also reports only through the
 * event queue, so all state handling runs on the event thread. startAgentApp must run first.
 * stopAgentApp queues DESTROY and then blocks until notifyTerminated sets the terminated flag.
 */
package jp.co.welrirel.uniAgent.app.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.ServiceManagerActionListener;
import jp.co.welrirel.uniAgent.ServiceManagerFactory;
import jp.co.welrirel.uniAgent.app.AppConstants;
import jp.co.welrirel.uniAgent.app.agent.state.State;
import jp.co.welrirel.uniAgent.app.agent.state.StateDestroyed;
import jp.co.welrirel.uniAgent.app.agent.state.StateInitial;
import jp.co.welrirel.uniAgent.app.custom.CustomConstants;
import jp.co.welrirel.uniAgent.app.custom.CustomData;
import jp.co.welrirel.uniAgent.app.custom.callback.AgentRequestCallback;
import jp.co.welrirel.uniAgent.app.custom.callback.AppCustomCallback;
import jp.co.welrirel.uniAgent.app.custom.callback.JobScheduleExecCallback;
import jp.co.welrirel.uniAgent.app.properties.AppConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AgentApp の実装クラス.
 */
public class AgentAppImpl implements AgentApp, Context {

    /** ログ */
    private static final Logger log = LogManager.getLogger(AgentAppImpl.class);

    /** キューサイズ */
    private static final int QUEUE_SIZE = 10;

    /** Worker実行用Executor */
    private final ExecutorService executor;

    /** イベント受信実行用Executor */
    private final ExecutorService eventExecutor;

    /** キュー */
    private final BlockingQueue<AgentAppParam> queue;

    /** イベントキュー */
    private final BlockingQueue<AgentAppEvent> eventQueue;

    /** ステート */
    private State state = StateInitial.getInstance();

    /** ロック */
    private final ReentrantLock lock = new ReentrantLock();

    /** ポーズFlg */
    private volatile boolean isPause = false;

    /** ポーズ */
    private final Condition pause = lock.newCondition();

    /** サービス終了待ち */
    private final Condition waitTerminate = lock.newCondition();

    /** サービス終了Flg */
    private boolean terminated = false;

    /** グローバルデバイスID */
    private final String globalDeviceId;

    /** ServiceManager Service開始用パラメータ */
    private String iotAccessSecret;
    
    /**
     * Copied from the most recent start or stop command by the worker and passed on when the
     * ServiceManager is built; it may be null.
     */
    private String launcherGlobalDeviceId;

    /** UniAgentService が使用するExecutorService */
    private ExecutorService appExecutorService = null;

    /** ServiceManager */
    private ServiceManager serviceManager = null;

    /** UniAgentの情報を格納したデータ集 */
    private CustomData customData;

    /**
     * コンストラクタ.
     * 
     * @param globalDeviceId
     */
    public AgentAppImpl(String globalDeviceId) {
        this.globalDeviceId = globalDeviceId;
        // Both executors are created here, but no thread runs until startEventWorker or
        // startWorker submits its loop.
        executor = Executors.newSingleThreadExecutor(new AgentAppWorkerThreadFactory());
        // Bounded to QUEUE_SIZE, so an eleventh pending command makes add throw
        // IllegalStateException; the event queue below has no bound.
        queue = new LinkedBlockingQueue<AgentAppParam>(QUEUE_SIZE);
        eventQueue = new LinkedBlockingQueue<AgentAppEvent>();
        eventExecutor = Executors.newSingleThreadExecutor(new AgentAppEventThreadFactory());
    }

    /**
     * イベント受信実行Thread.
     */
    private void startEventWorker() {

        /*
         * イベント受信
         */
        eventExecutor.execute(() -> {

            AgentAppEvent event;

            while (true) {

                try {

                    // Destroyed is checked before every poll, and on that state the worker is shut
                    // down before this loop ends.
                    if (state instanceof StateDestroyed) {
                        log.info("AgentApp state is Destroyed. AgentAppEvent is stopped.");
                        this.stopWorker();
                        break;
                    }

                    try {

                        // The 60-second timeout makes the loop re-check for Destroyed at least
                        // once a minute even when no events arrive.
                        event = eventQueue.poll(60, TimeUnit.SECONDS);

                    } catch (InterruptedException e) {
                        log.info("AgentAppEvent queue take interrupted.");
                        break;
                    }

                    if (event != null) {
                        // The source must be an AgentAppEventType; any other object throws
                        // ClassCastException, which the outer catch logs before continuing.
                        AgentAppEventType eventType = (AgentAppEventType) event.getSource();

                        // Each case only forwards to the current State; moving to another state
                        // happens when that State calls changeState.
                        switch (eventType) {
                        case CREATE:
                            /*
                             * ServiceManagerの生成。
                             */
                            state.doCreate(this);
                            break;

                        case DESTROY:
                            /*
                             * ServiceManagerの廃棄。
                             */
                            state.doDestroy(this);
                            break;

                        case CMD_START:
                            /*
                             * ServiceManagerの開始コマンドを受信した。
                             */
                            state.doStart(this);
                            break;

                        case CMD_STOP:
                            /*
                             * ServiceManagerの停止コマンドを受信した。
                             */
                            state.doStop(this);
                            break;

                        case TAKE_QUEUE_TIMEOUT:
                            /*
                             * Queueのタイムアウトを受信した。
                             */
                            state.doTakeQueueTimeout(this);
                            break;

                        case STARTUP_COMPLETE:
                            /*
                             * ServiceManagerの開始完了通知を受信した。
                             */
                            state.doStartupComplete(this);
                            break;

                        case STARTUP_FAILED:
                            /*
                             * ServiceManagerの開始失敗通知を受信した。
                             */
                            state.doStartupFailed(this);
                            break;

                        case CONNECTION_LOST:
                            /*
                             * 通信の切断通知を受信した。
                             */
                            state.doConnectLost(this);
                            break;

                        case SERVICE_STOPPED:
                            /*
                             * ServiceManagerのサービスが停止した。
                             */
                            state.doServiceStopped(this);
                            break;
                        // Reached only for an enum value that has no case above.
                        default:
                            log.error("Invalid event. event[" + event + "]");
                            break;
                        }

                    } else {
                        /*
                         * イベント無し
                         */
                        log.debug("Event Queue is empty. ");
                    }

                } catch (Exception e) {
                    // Any exception from a handler is logged and the loop goes on, so only
                    // Destroyed or an interrupt during poll ends it.
                    log.error("*** AgentAppEventWorker catch Exception!! ***", e);
                    continue;
                }
            }
        });
        // shutdown lets the loop already submitted keep running but refuses new tasks, so a second
        // startEventWorker call would be rejected.
        eventExecutor.shutdown();
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.AgentApp#startAgentApp()
     */
    @Override
    public void startAgentApp() {

        /*
         * イベンド受信Thread起動
         */
        startEventWorker();

        /*
         * ServiceManager生成イベント
         */
        eventQueue.add(new AgentAppEvent(AgentAppEventType.CREATE));

    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.AgentApp#stopAgentApp()
     */
    @Override
    public void stopAgentApp() {

        /*
         * ServiceManager廃棄イベント
         */
        eventQueue.add(new AgentAppEvent(AgentAppEventType.DESTROY));

        // サービス終了待ち
        if (!(state instanceof StateDestroyed)) {
            // Waits until notifyTerminated is called. The flag is re-checked under the lock before
            // each wait, so a signal sent before this thread starts waiting is not lost.
            lock.lock();
            // The state is read before the lock is taken, so an app that is already Destroyed
            // returns at once without waiting.
            try {

                while (!terminated) {
                    waitTerminate.await();
                }
            } catch (InterruptedException e) {
                log.warn("stopAgentApp waitTerminate is interrupt.");
                Thread.currentThread().interrupt();
                // On interrupt this returns without waiting further and leaves the thread's
                // interrupt flag set.
                return;

            } finally {
                lock.unlock();
            }
        } else {
            log.info("AgentApp state is destroyed.");
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.AgentApp#addQueue()
     */
    @Override
    public void addQueue(AgentAppParam param) {
        // Throws IllegalStateException when 10 commands are already pending, because add does not
        // wait for space.
        queue.add(param);
    }

    @Override
    public Optional<ServiceManager> getServiceManager() {
        // Empty before the CREATE event has been handled and after removeUniAgentService.
        return Optional.ofNullable(serviceManager);
    }

    @Override
    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    @Override
    public ExecutorService getAppExecutorService() {
        // Null before createUniAgentService and again after stopUniAgentService.
        return appExecutorService;
    }

    @Override
    public CustomData getCustomData() {
        return customData;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#changeState()
     */
    @Override
    public void changeState(State state) {
        log.info("AgentApp Change Status " + this.state + " to " + state);
        // Called by State objects during event handling; the worker and stopAgentApp read this
        // field to detect Destroyed.
        this.state = state;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#removeFromMap()
     */
    @Override
    public void removeFromMap() {
        AgentAppStore.getInstance().removeAgentApp(globalDeviceId);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#discardQueue()
     */
    @Override
    public void discardQueue() {
        queue.clear();
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#createUniAgentService()
     */
    @Override
    public void createUniAgentService() {

        // The guard keeps a repeated CREATE from replacing a manager that already exists; it only
        // logs a warning.
        if (serviceManager == null) {

            log.info("create ServiceManager. " + "globalDeviceId[" + globalDeviceId + "]");

            Optional<Integer> optInt = AppConfig.getIntValue("UA_IDP_THREADMAX");
            // The pool size comes from UA_IDP_THREADMAX and falls back to QUEUE_SIZE, so 10
            // threads are used when the key is unset.
            appExecutorService = Executors.newFixedThreadPool(optInt.orElse(QUEUE_SIZE),
                    new AgentAppThreadFactory());

            customData = new CustomData();

            // Uses the secret and launcher id that the worker last copied from a command, so both
            // are null if no start or stop command has been taken yet.
            serviceManager = ServiceManagerFactory.getFactory().getServiceManager(globalDeviceId, iotAccessSecret,
            		launcherGlobalDeviceId, AppConstants.PROTOCOL_REQUEST, AppConstants.PROTOCOL_REPORT,
                    "AGENT_IDP", new ServiceManagerActionListener() {

                        /**
                         * ServiceManagerの開始完了通知を受信した。
                         */
                        @Override
                        public void doStartupComplete() {

                            // The listener methods only queue events, so the State reacts on the
                            // event thread whatever thread the ServiceManager calls them from.
                            eventQueue.add(new AgentAppEvent(AgentAppEventType.STARTUP_COMPLETE));

                        }

                        /**
                         * ServiceManagerの開始失敗通知を受信した。
                         */
                        @Override
                        public void doStartupFailed() {

                            eventQueue.add(new AgentAppEvent(AgentAppEventType.STARTUP_FAILED));

                        }

                        /**
                         * 通信の切断通知を受信した。
                         */
                        @Override
                        public void doConnectionLost() {

                            eventQueue.add(new AgentAppEvent(AgentAppEventType.CONNECTION_LOST));

                        }

                        /**
                         * ServiceManagerのサービスが停止した。
                         */
                        @Override
                        public void doServiceStopped() {

                            eventQueue.add(new AgentAppEvent(AgentAppEventType.SERVICE_STOPPED));

                        }

                    });

            // Each callback receives this instance so it can reach the app through its accessors.
            serviceManager.setAgentRequestCallback(new AgentRequestCallback(this));
            serviceManager.setAgentCustomCallback(new AppCustomCallback(this));
            serviceManager.setJobScheduleExecCallback(new JobScheduleExecCallback(this));

        } else {
            log.warn("ServiceManager is already created. " + "globalDeviceId[" + globalDeviceId + "]");
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.welrirel.uniAgent.app.agent.Context#startUniAgentService()
     */
    @Override
    public void startUniAgentService() {

        log.info("start ServiceManager. " + "globalDeviceId[" + globalDeviceId + "]");

        // The subscription list holds the common commands followed by the custom ones, and
        // duplicates are kept.
        List<String> subscribeList = new ArrayList<>();
        subscribeList.addAll(AppConstants.commonCommandList);
        subscribeList.addAll(CustomConstants.customCommandList);

        // Defaults to false when UA_IDP_CLIENTIDUUID is not configured.
        Optional<Boolean> optBoolean = AppConfig.getBooleanValue("UA_IDP_CLIENTIDUUID");

        // Requires createUniAgentService to have run first, or serviceManager is null.
        serviceManager.start(subscribeList.toArray(new String[subscribeList.size()]), optBoolean.orElse(false), false,
                CustomConstants.initialSetTypes
                        .toArray(new String[CustomConstants.initialSetTypes.size()]));

    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.welrirel.uniAgent.app.agent.Context#stopUniAgentService()
     */
    @Override
    public void stopUniAgentService() {

        boolean interrupted = false;
		long Timeout = 120L;
        
        log.info("stop serviceManager. " + "globalDeviceId[" + globalDeviceId + "]");

        // Scheduling stops before the pool shuts down, so the pool can drain without new scheduled
        // work arriving.
        serviceManager.stopSchedule();

        appExecutorService.shutdown();
        try {
            // Running tasks get up to 120 seconds to finish, and shutdownNow then interrupts any
            // that remain.
            if (!appExecutorService.awaitTermination(Timeout, TimeUnit.SECONDS)) {
                appExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            log.error("appExecutorService.awaitTermination error.", e);
            appExecutorService.shutdownNow();
            // The interrupt is recorded here and restored only after serviceManager.stop, so the
            // stop still runs on an interrupted thread.
            interrupted = true;
        }

        appExecutorService = null;
        serviceManager.stop();

        if (interrupted) {
            log.warn("This thread is interrupt.");
            Thread.currentThread().interrupt();
        }

        log.info("serviceManager stoped. globalDeviceId[" + this.globalDeviceId + "]");

    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.welrirel.uniAgent.app.agent.Context#removeUniAgentService()
     */
    @Override
    public void removeUniAgentService() {

        // Requires a ServiceManager to exist; afterwards getServiceManager is empty and
        // getCustomData returns null.
        serviceManager.destroy();
        serviceManager = null;
        customData = null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#startWorker()
     */
    @Override
    public void startWorker() {

        /*
         * キュー処理
         */
        executor.execute(() -> {

            // The loop runs until the thread is interrupted; shutdownNow in stopWorker causes this
            // while poll or await is blocked, and both of those paths return.
            do {
                // isPause is re-checked under the lock before each wait, so a resume signal sent
                // before this await begins is not lost.
                if (isPause) {
                    log.info("worker paused.");

                    lock.lock();
                    try {
                        while (isPause) {
                            pause.await();
                        }
                    } catch (InterruptedException e1) {
                        log.info("Suspended AgentAppWorker is interrupted.");
                        return;

                    } finally {
                        lock.unlock();
                    }
                    log.info("worker resumed.");
                }

                // Checked once per pass after any pause, so a worker resumed after Destroyed stops
                // without taking more commands.
                if (state instanceof StateDestroyed) {
                    log.info("AgentApp state is Destroyed. AgentAppWorker is stopped.");
                    return;
                }

                AgentAppParam param;

                try {
                    // Blocks for up to 60 seconds; a null result means no command came and is
                    // turned into a timeout event below.
                    param = queue.poll(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log.info("AgentAppWorker queue take interrupted.");
                    return;
                }

                if (param != null) {
                    if (param.getCommand().equals(AppConstants.AgentAppCmd.start)) {

                        log.info("Accept start command.");

                        // The values are stored before the event is queued, so the State handling
                        // CMD_START sees this command's secret and launcher id.
                        iotAccessSecret = param.getIotAccessSecret();
                        launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
                        eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_START));

                    } else if (param.getCommand().equals(AppConstants.AgentAppCmd.stop)) {

                        log.info("Accept stop command.");

                        iotAccessSecret = param.getIotAccessSecret();
                        launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
                        eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_STOP));

                    } else if (param.getCommand().equals(AppConstants.AgentAppCmd.none)) {
                        // The none command only wakes the poll; pauseWorker uses it so the loop
                        // reaches the pause check at once.
                        log.info("Accept none command.");

                    } else {
                        log.warn("Invalid command. command[" + param.getCommand() + "]");
                    }

                } else {
                    /*
                     * キュー無し
                     */
                    log.debug("Queue is empty. ");
                    // One TAKE_QUEUE_TIMEOUT is queued for each empty minute, so an idle app sends
                    // its State a timeout about every 60 seconds.
                    eventQueue.add(new AgentAppEvent(AgentAppEventType.TAKE_QUEUE_TIMEOUT));

                }

            } while (!Thread.currentThread().isInterrupted());

            log.info("AgentAppWorker is interrupted.");
            return;
        });

        // As with the event executor, the submitted loop keeps running and any later startWorker
        // call would be rejected.
        executor.shutdown();

    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#pauseWorker()
     */
    @Override
    public void pauseWorker() {
        // The flag is set before the none command is queued, so the woken worker sees it on its
        // next pass. For example, a worker blocked in poll takes none, loops back and waits on
        // pause instead of staying in poll for up to 60 seconds.
        isPause = true;

        AgentAppParam param = AgentAppParam.builder().command(AppConstants.AgentAppCmd.none).iotAccessSecret(
                "").build();

        // Like addQueue, this throws IllegalStateException when the command queue is full.
        queue.add(param);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#resumeWorker()
     */
    @Override
    public void resumeWorker() {

        lock.lock();
        try {
            // The flag is cleared before the signal; the woken worker re-checks it before
            // continuing.
            isPause = false;
            // A single signal is enough because only the one worker thread waits on this
            // condition.
            pause.signal();
        } finally {
            lock.unlock();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#stopWorker()
     */
    @Override
    public void stopWorker() {

        log.info("stop AgentAppWorker.");

        // shutdownNow interrupts the worker and the wait below has no real limit; this is called
        // from the event thread when it finds Destroyed.
        if (!executor.isTerminated()) {

            executor.shutdownNow();
            try {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

            } catch (InterruptedException e) {
                log.warn("AgentAppExecutor is interrupt.");
                // An interrupt during the wait is cleared rather than kept, so the calling event
                // loop does not see it.
                Thread.interrupted();
            }
        }

        log.info("stopped AgentAppWorker.");
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#nothing()
     */
    @Override
    public void nothing() {
        log.info("Do nothing. [" + state + "]");

    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.app.agent.Context#notifyTerminated()
     */
    @Override
    public void notifyTerminated() {

        lock.lock();
        try {
            // terminated is never reset, so once it is set any later stopAgentApp call passes its
            // wait loop at once.
            terminated = true;
            waitTerminate.signal();

        } finally {
            lock.unlock();
        }
    }

    /**
     * ThreadFactory.
     */
    static class AgentAppThreadFactory implements ThreadFactory {

        /**
         * threadnumber
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n = 0;

            try {
                // The counter is static and shared by every AgentApp, so numbering runs across
                // apps; the second pool thread created in the process is named AgentAppExecutor-2.
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }

            Thread thread = new Thread(r, "AgentAppExecutor-" + n);

            // Daemon threads do not keep the JVM running if an app is never stopped.
            thread.setDaemon(true);

            return thread;
        }
    }

    /**
     * ThreadFactory.
     */
    static class AgentAppEventThreadFactory implements ThreadFactory {

        /**
         * threadnumber
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n = 0;

            try {
                // The same shared numbering applies to event threads, one for each AgentApp that
                // starts its event loop.
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }

            Thread thread = new Thread(r, "AgentAppEvent-" + n);

            thread.setDaemon(true);

            return thread;
        }
    }

    /**
     * ThreadFactory.
     */
    static class AgentAppWorkerThreadFactory implements ThreadFactory {

        /**
         * threadnumber
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n = 0;

            try {
                // Worker threads are numbered across all apps as well, one for each AgentApp whose
                // worker is started.
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }

            Thread thread = new Thread(r, "AgentAppWorker-" + n);

            thread.setDaemon(true);

            return thread;
        }
    }

}
