/*
 * Drives one agent through a state machine using two single-thread workers. The command worker
 * takes start, stop and none commands from a bounded queue and turns them into events, and emits a
 * queue-timeout event after 60 idle seconds. The event worker hands each event to the current
 * State, which calls back through the Context methods here to change state, build, start, stop or
 * remove the ServiceManager, and pause, resume or stop the command worker. ServiceManager
 * notifications also become events, and stopAgentApp queues DESTROY and blocks until
 * notifyTerminated or a destroyed state.
 */
package jp.co.welrirel.uniAgent.launcher.agent;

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
import jp.co.welrirel.uniAgent.launcher.AppConstants;
import jp.co.welrirel.uniAgent.launcher.agent.state.State;
import jp.co.welrirel.uniAgent.launcher.agent.state.StateDestroyed;
import jp.co.welrirel.uniAgent.launcher.agent.state.StateInitial;
import jp.co.welrirel.uniAgent.launcher.custom.CustomConstants;
import jp.co.welrirel.uniAgent.launcher.custom.CustomData;
import jp.co.welrirel.uniAgent.launcher.custom.callback.AgentRequestCallback;
import jp.co.welrirel.uniAgent.launcher.custom.callback.AppCustomCallback;
import jp.co.welrirel.uniAgent.launcher.custom.callback.JobScheduleExecCallback;
import jp.co.welrirel.uniAgent.launcher.properties.AppConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UNI エージェントに対してコマンド要求を行うクラス。
 *
 */
public class AgentAppImpl implements AgentApp, Context {

    // ロガー
    private static final Logger log = LogManager.getLogger(AgentAppImpl.class);

    /**
     * Capacity of the command queue, so add throws IllegalStateException once 10 commands are
     * waiting; it is also the pool size used when UA_LCH_THREADMAX is unset.
     */
    private static final int QUEUE_SIZE = 10;

    /**
     * ExecutorService
     */
    private final ExecutorService executor;

    /**
     * ExecutorService
     */
    private final ExecutorService eventExecutor;

    /**
     * コマンドキュー
     */
    private final BlockingQueue<AgentAppParam> queue;

    /**
     * イベントキュー
     */
    private final BlockingQueue<AgentAppEvent> eventQueue;

    /**
     * 状態
     */
    private State state = StateInitial.getInstance();

    /**
     * ReentrantLock
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 一時停止中フラグ
     */
    private boolean isPause = false;

    /**
     * 一時停止アクションcondition
     */
    private final Condition pause = lock.newCondition();

    /**
     * STOP状態遷移完了コンディション
     */
    private final Condition waitTerminate = lock.newCondition();

    /**
     * STOP状態遷移完了フラグ
     */
    private boolean terminated = false;

    /**
     * 機器アカウント
     */
    private final String globalDeviceId;

    /**
     * IoTアクセスシークレット
     */
    private String iotAccessSecret;

    /**
     * ランチャー機器アカウント
     */
    private String launcherGlobalDeviceId;

    /**
     * UNIアプリ用の固定スレッドEcecutor
     */
    private ExecutorService appExecutorService = null;

    /**
     * Uniエージェントサービス（FCFエージェントのController）
     */
    private ServiceManager serviceManager = null;

    /**
     * AgentApp配下の任意コンテナ
     */
    private CustomData customData;


    /**
     * コンストラクタ<br>
     * <br>
     * ランチャー管理下におけるUNIエージェントと同数のアプリ数分<br>
     * コンストラクタを呼び出す。UNIエージェントと1:1の関係<br>
     *
     * @param globalDeviceId  機器アカウント
     */
    public AgentAppImpl(String globalDeviceId) {
        this.globalDeviceId = globalDeviceId;
        // Each instance owns its own worker threads; each executor receives a single task and is
        // shut down right after it, so startWorker and startEventWorker can each run only once per
        // instance.
        executor = Executors.newSingleThreadExecutor(new AgentAppWorkerThreadFactory());
        // Commands are bounded to 10, while events are unbounded so that callbacks and workers
        // adding events never fail for lack of room.
        queue = new LinkedBlockingQueue<>(QUEUE_SIZE);
        eventQueue = new LinkedBlockingQueue<>();
        eventExecutor = Executors.newSingleThreadExecutor(new AgentAppEventThreadFactory());
    }

    /**
     * AgentAppEventWorker起動子
     */
    private void startEventWorker() {
        // The loop ends on a destroyed state or an interrupt; any other exception from a state
        // handler is logged and the loop goes on.
        eventExecutor.execute(() -> {
            /** このループ処理が、StateManager相当。Stateへのイベントキック */
            while (true) {
                try {
                    // Destroyed状態の場合、イベント処理ワーカーを停止する。
                    if (state instanceof StateDestroyed) {
                        log.info("AgentApp state is Destroyed. AgentAppEvent is stopped.");
                        // Interrupts the command worker and waits for it to end, so no more
                        // commands become events once the app is destroyed.
                        stopWorker();
                        break;
                    }
                    // イベントキューから取り出してイベント処理実行
                    AgentAppEvent event = null;
                    try {
                        // The 60-second timeout lets the loop recheck the destroyed state even
                        // when no events arrive.
                        event = eventQueue.poll(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        log.info("AgentAppEvent queue take interrupted.");
                        break;
                    }

                    if (event != null) {
                        // An event built with a source that is not an AgentAppEventType fails this
                        // cast and is logged by the outer catch.
                        AgentAppEventType eventType = (AgentAppEventType) event.getSource();
                        switch (eventType) {
                        case CREATE:
                            // Every case delegates to the State read at dispatch time, so a
                            // changeState made while handling one event applies to the next.
                            state.doCreate(this);
                            break;
                        case DESTROY:
                            state.doDestroy(this);
                            break;
                        case CMD_START:
                            state.doStart(this);
                            break;
                        case CMD_STOP:
                            state.doStop(this);
                            break;
                        case TAKE_QUEUE_TIMEOUT:
                            state.doTakeQueueTimeout(this);
                            break;
                        case STARTUP_COMPLETE:
                            state.doStartupComplete(this);
                            break;
                        case STARTUP_FAILED:
                            state.doStartupFailed(this);
                            break;
                        case CONNECTION_LOST:
                            state.doConnectLost(this);
                            break;
                        case SERVICE_STOPPED:
                            state.doServiceStopped(this);
                            break;
                        default:
                            // 想定外のイベントは不正イベントとしてエラーログを表示する。
                            log.error("Invalid event. event[" + event + "]");
                            break;
                        }
                    } else {
                        log.debug("Event Queue is empty. ");
                    }
                } catch (Exception e) {
                    log.error( "*** AgentAppEventWorker catch Exception!! ***", e);
                }
            }
        });
        // shutdown only refuses new submissions; the loop already submitted keeps running until it
        // breaks.
        eventExecutor.shutdown();
    }

    @Override
    public void startAgentApp() {
        /** イベントワーカー起動 */
        startEventWorker();

        // Queues CREATE for the current State to handle once the event worker is running.
        eventQueue.add(new AgentAppEvent(AgentAppEventType.CREATE));
    }

    @Override
    public void stopAgentApp() {
        // The wait below ends only when event handling leads to notifyTerminated or a
        // StateDestroyed state; until then this call blocks.
        eventQueue.add(new AgentAppEvent(AgentAppEventType.DESTROY));
        // Waits for notifyTerminated unless already destroyed; the condition is rechecked under
        // the lock, so a signal sent before await is not lost.
        if (!(state instanceof StateDestroyed)) {
            lock.lock();
            try {
                while (!terminated && !(state instanceof StateDestroyed)) {
                    waitTerminate.await();
                }
            } catch (InterruptedException e) {
                log.warn("stopAgentApp waitTerminate is interrupt.");
                // 割込みステータスを再度有効化
                Thread.currentThread().interrupt();
            } finally {
                lock.unlock();
            }
        } else {
            log.info("AgentApp state is destroyed.");
        }
    }

    @Override
    public void addQueue(AgentAppParam param) {
        queue.add(param);
    }

    @Override
    public Optional<ServiceManager> getServiceManager() {
        // Empty until createUniAgentService runs and again after removeUniAgentService.
        return Optional.ofNullable(serviceManager);
    }

    @Override
    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    @Override
    public ExecutorService getAppExecutorService() {
        // Null before createUniAgentService and after stopUniAgentService.
        return appExecutorService;
    }

    @Override
    public CustomData getCustomData() {
        return customData;
    }

    //-----------------------------------Context----------------------------------------------------

    @Override
    public void changeState(State state) {
        log.info("AgentApp Change Status " + this.state + " to " + state);
        // Both worker loops read this field for their destroyed check.
        this.state = state;
    }

    @Override
    public void removeFromMap() {
        AgentAppStore.getInstance().removeAgentApp(globalDeviceId);
    }

    /**
     * Only commands still waiting are dropped; one the worker has already taken is still
     * processed.
     */
    @Override
    public void discardQueue() {
        // キューを全て削除
        queue.clear();

    }

    @Override
    public void createUniAgentService() {
        // The guard stops a second call from replacing a live manager; once removeUniAgentService
        // resets it to null, a fresh manager, pool and CustomData are built.
        if (serviceManager == null) {
            // The secret and launcher device ID used here are those stored by the last start or
            // stop command the command worker took.
            log.info("create ServiceManager. globalDeviceId["+globalDeviceId+"]");

            // 固定スレッド作成
            Optional<Integer> optInt = AppConfig.getIntValue("UA_LCH_THREADMAX");
            // Pool size comes from UA_LCH_THREADMAX, e.g. 4 gives four threads, and falls back to
            // 10 when the key is absent.
            appExecutorService = Executors.newFixedThreadPool(optInt.orElse(QUEUE_SIZE), new AgentAppThreadFactory());
            // AppCustomData作成
            customData = new CustomData();

            // サービスマネージャのイベントリスナを設定
            serviceManager = ServiceManagerFactory.getFactory().getServiceManager(globalDeviceId, iotAccessSecret,
                    launcherGlobalDeviceId, AppConstants.PROTOCOL_REQUEST, AppConstants.PROTOCOL_REPORT, "AGENT_LAUNCHER",
                    new ServiceManagerActionListener() {
                        // Each notification only queues an event, so the reaction runs on the
                        // event thread under the current State rather than on the caller's thread.
                        @Override
                        public void doStartupComplete() {
                            eventQueue.add(new AgentAppEvent(AgentAppEventType.STARTUP_COMPLETE));
                        }
                        @Override
                        public void doStartupFailed() {
                            eventQueue.add(new AgentAppEvent(AgentAppEventType.STARTUP_FAILED));
                        }
                        @Override
                        public void doConnectionLost() {
                            eventQueue.add(new AgentAppEvent(AgentAppEventType.CONNECTION_LOST));
                        }
                        @Override
                        public void doServiceStopped() {
                            eventQueue.add(new AgentAppEvent(AgentAppEventType.SERVICE_STOPPED));
                        }
            });
            // コールバックを設定
            serviceManager.setAgentRequestCallback(new AgentRequestCallback(this));
            serviceManager.setAgentCustomCallback(new AppCustomCallback(this));
            serviceManager.setJobScheduleExecCallback(new JobScheduleExecCallback(this));
        } else {
            log.warn("ServiceManager is already created. globalDeviceId["+globalDeviceId+"]");
        }
    }

    @Override
    public void startUniAgentService() {
        log.info("start ServiceManager. globalDeviceId["+globalDeviceId+"]");
        // 購読リスト
        List<String> subscribeList = new ArrayList<>();
        // Common commands come first, then custom ones; serviceManager must already exist, so
        // createUniAgentService has to run before this.
        subscribeList.addAll(AppConstants.commonCommandList);
        subscribeList.addAll(CustomConstants.customCommandList);
        // UA_LCH_CLIENTIDUUID defaults to false when unset, and the third start argument is always
        // false.
        Optional<Boolean> optBoolean = AppConfig.getBooleanValue("UA_LCH_CLIENTIDUUID");
        serviceManager.start(subscribeList.toArray(new String[subscribeList.size()]), optBoolean.orElse(false),
                false, CustomConstants.initialSetTypes.toArray(new String[CustomConstants.initialSetTypes.size()]));
    }

    @Override
    public void stopUniAgentService() {
        // Seconds that running app tasks get to finish before shutdownNow interrupts them.
        long Timeout = 120L;
        boolean interrupted = false;

        // UNIアプリスレッド停止
        log.info("stop serviceManager. globalDeviceId["+globalDeviceId+"]");
        // Scheduled jobs are stopped first, then the pool stops taking tasks and waits for running
        // ones.
        serviceManager.stopSchedule();
        appExecutorService.shutdown();
        try {
            if (!appExecutorService.awaitTermination(Timeout, TimeUnit.SECONDS)) {
                appExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            log.error("appExecutorService.awaitTermination error.", e);
            appExecutorService.shutdownNow();
            // The interrupt is recorded and restored only after serviceManager.stop, so the agent
            // stop still runs when the wait is interrupted.
            interrupted = true;
        }
        // getAppExecutorService returns null from here until createUniAgentService builds a new
        // pool.
        appExecutorService = null;

        // UNIエージェント停止
        serviceManager.stop();
        if (interrupted) {
            log.warn("This thread is interrupt.");
            // 割込みステータスを再度有効化
            Thread.currentThread().interrupt();
        }
        log.info("serviceManager stoped. globalDeviceId["+globalDeviceId+"]");
    }

    @Override
    public void removeUniAgentService() {
        serviceManager.destroy();
        // With the manager dropped, the next createUniAgentService passes its null check and
        // builds a new one.
        serviceManager = null;
        customData = null;
    }

    @Override
    public void startWorker() {
        // Each pass honours a pause, stops if destroyed, then waits up to 60 seconds for a
        // command; interrupts from stopWorker's shutdownNow also end the loop.
        executor.execute(() -> {
            while (true) {

                // 一時停止指示があった場合は一時停止
                if (isPause) {
                    log.info("worker paused.");
                    // isPause is rechecked after every wakeup, so only resumeWorker clearing the
                    // flag lets the worker continue.
                    lock.lock();
                    try {
                        while (isPause) {
                            pause.await();
                        }
                    } catch (InterruptedException e) {
                        log.info("Suspended AgentAppWorker is interrupted.");
                        break;
                    } finally {
                        lock.unlock();
                    }
                    log.info("worker resumed.");
                }

                // Destroyed状態の場合、ワーカーを停止する。
                if (state instanceof StateDestroyed) {
                    log.info("AgentApp state is Destroyed. AgentAppWorker is stopped.");
                    break;
                }

                // キューから取り出して、処理
                AgentAppParam param = null;
                try {
                    param = queue.poll(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log.info("AgentAppWorker queue take interrupted.");
                    break;
                }

                if (param != null) {
                    if (param.getCommand().equals(AppConstants.AgentAppCmd.start)) {
                        log.info("Accept start command.");
                        // Start and stop commands both store the secret and launcher device ID for
                        // the next createUniAgentService.
                        iotAccessSecret = param.getIotAccessSecret();
                        launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
                        // イベントをエンキュー
                        eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_START));
                    } else if (param.getCommand().equals(AppConstants.AgentAppCmd.stop)) {
                        log.info("Accept stop command.");
                        iotAccessSecret = param.getIotAccessSecret();
                        launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
                        // イベントをエンキュー
                        eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_STOP));
                    } else if (param.getCommand().equals(AppConstants.AgentAppCmd.none)) {
                        // 何もしない。
                        log.info("Accept none command.");
                    } else {
                        // 想定外のコマンドは不正コマンドとしてエラーログを表示する。
                        log.warn("Invalid command. command[" + param.getCommand() + "]");
                    }
                } else {
                    // An idle gap of 60 seconds gives the State a TAKE_QUEUE_TIMEOUT tick, e.g.
                    // four ticks over four idle minutes.
                    log.debug("Queue is empty. ");
                    // イベントをエンキュー
                    eventQueue.add(new AgentAppEvent(AgentAppEventType.TAKE_QUEUE_TIMEOUT));
                }
                // Catches an interrupt that arrived while handling a command rather than during
                // poll, which would have thrown instead.
                if (Thread.currentThread().isInterrupted()) {
                    log.info("AgentAppWorker is interrupted.");
                    break;
                }
            }
        });
        // As with the event executor, no second task can be submitted after this.
        executor.shutdown();
    }

    @Override
    public void pauseWorker() {
        // 一時停止フラグON
        isPause = true;

        // The none command wakes a worker blocked in poll at once rather than after the timeout;
        // it loops back, sees isPause and waits. If 10 commands are already waiting, add throws.
        AgentAppParam param = AgentAppParam.builder().command(AppConstants.AgentAppCmd.none).iotAccessSecret("").build();
        queue.add(param);
    }

    @Override
    public void resumeWorker() {
        lock.lock();

        try {
            // The flag is cleared under the lock before the signal; the worker rechecks it after
            // waking.
            // 一時停止フラグOFF
            isPause = false;
            pause.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void stopWorker() {
        log.info("stop AgentAppWorker.");
        // Skipped once the worker task has already ended.
        if (!executor.isTerminated()) {
            // 実行中の場合、シャットダウン。
            executor.shutdownNow();
            // 完了を待つ
            try {
                // shutdownNow interrupts the worker's poll or pause wait; this then waits with no
                // practical limit for the loop to exit.
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                log.warn("AgentAppExecutor is interrupt.");
                // 割込みステータスをクリア
                Thread.interrupted();
            }
        }
        log.info("stopped AgentAppWorker.");
    }

    @Override
    public void nothing() {
        log.info("Do nothing. [" + state + "]");
    }

    @Override
    public void notifyTerminated() {
        lock.lock();
        try {
            // terminated is never reset, so any later stopAgentApp call returns without waiting;
            // signal wakes one waiting caller.
            terminated = true;
            waitTerminate.signal();
        } finally {
            lock.unlock();
        }
    }

    // スレッド名をつけるFactory
    static class AgentAppThreadFactory implements ThreadFactory {
        /**
         * The counter is static and shared by all instances, so pool threads are numbered across
         * agents (AgentAppExecutor-1, -2, ...); daemon threads do not keep the JVM alive.
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n;
            try {
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }
            Thread thread = new Thread(r, "AgentAppExecutor-" + n);
            thread.setDaemon(true);
            return thread;
        }
    }

    // スレッド名をつけるFactory
    static class AgentAppWorkerThreadFactory implements ThreadFactory {
        /**
         * Shared static counter: the second instance's command worker is named AgentAppWorker-2.
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n;
            try {
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }
            Thread thread = new Thread(r, "AgentAppWorker-" + n);
            thread.setDaemon(true);
            return thread;
        }
    }

    // スレッド名をつけるFactory
    static class AgentAppEventThreadFactory implements ThreadFactory {
        /**
         * Same naming scheme for event workers, numbered across all instances.
         */
        private static final AtomicInteger i = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int n;
            try {
                n = i.incrementAndGet();
            } catch (Exception e) {
                n = 0;
            }
            Thread thread = new Thread(r, "AgentAppEvent-" + n);
            thread.setDaemon(true);
            return thread;
        }
    }
}
