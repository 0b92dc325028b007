/*
 * Runs one device's agent as a state machine driven by two single-thread workers. The command
 * worker takes AgentAppParam entries from a bounded queue and turns start and stop into events, or
 * into a timeout event after a minute with no command. The event worker takes events from an
 * unbounded queue and calls the matching method of the current State, which drives this object
 * through its Context methods. ServiceManager notifications also enter as events, so all state
 * handling runs on the event thread. One lock backs both pausing the command worker and waking a
 * caller blocked in stopAgentApp.
 */
package jp.co.welrirel.uniAgent.mib.agent;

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
import jp.co.welrirel.uniAgent.mib.AppConstants;
import jp.co.welrirel.uniAgent.mib.AppConstants.AgentAppCmd;
import jp.co.welrirel.uniAgent.mib.agent.state.State;
import jp.co.welrirel.uniAgent.mib.agent.state.StateDestroyed;
import jp.co.welrirel.uniAgent.mib.agent.state.StateInitial;
import jp.co.welrirel.uniAgent.mib.custom.CustomConstants;
import jp.co.welrirel.uniAgent.mib.custom.CustomData;
import jp.co.welrirel.uniAgent.mib.custom.callback.AgentRequestCallback;
import jp.co.welrirel.uniAgent.mib.custom.callback.AppCustomCallback;
import jp.co.welrirel.uniAgent.mib.custom.callback.JobScheduleExecCallback;
import jp.co.welrirel.uniAgent.mib.properties.AppConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AgentApp 実行クラス
 * 処理の流れ：<br>
 * event_queue→event_worker→StateDestroyedなら終了、なければEventTypeによりStateの各処理を呼び出す<br>
 * ＝＞外部からはAgentAppParamをqueueに入れ、workerがqueueをpollし、コマンドに応じたイベントをevent_queueに入れる。<br>
 * ＝＞ServiceManagerからの通知（startup_complete, connection_lostなど）もevent_queueに入れる。<br>
 * イベントスレッド：workerはイベントキューのイベントをpollし、現在のState処理を呼ぶ。Stateの処理は必ず短時間で終了すること、終了するまでは次のイベントを待つ。 <br>
 */
public class AgentAppImpl implements AgentApp, Context {
  private static final Logger log = LogManager.getLogger(AgentAppImpl.class);

  /** コマンドピックアップキュー生成時のサイズ。無制限ではない。 */
  private static final int QUEUE_SIZE = 10;
  /** コマンド処理スレッド生成用 ExecutorService */
  private final ExecutorService executor;
  /** イベント処理スレッド生成用 ExecutorService */
  private final ExecutorService eventExecutor;
  /** AgentAppParamのキュー for AgentApp */
  private final BlockingQueue<AgentAppParam> queue;
  /** AgentAppEventのキュー for AgentApp */
  private final BlockingQueue<AgentAppEvent> eventQueue;
  /** AgentApp固有のState */
  private State state;
  /** コマンドの実行を中断するためのロック for {@link #pause} */
  private final ReentrantLock lock;
  /** コマンドの実行を中断中かどうか **/
  private volatile boolean isPause;
  /** コマンド実行中断時に使用するCondition{@link #lock} */
  private final Condition pause;
  /** stop後URC/UAC Serviceが止まるのを待つCondition{@link AgentAppImpl#stopAgentApp()} */
  private final Condition waitTerminate;

  /** AgentAppが紐づくDevice のglobalDeviceId （AGENT MIBの端末識別用ID） */
  private final String globalDeviceId;

  /** AgentAppが紐づくDevice のiotAccessSecret */
  private String iotAccessSecret;

  /** AgentAppが紐づくDevice のlauncherGlobalDeviceId */
  private String launcherGlobalDeviceId;

  /** 自身が起動したURC/UAC Serviceが共通で利用するThreadPoolExecutor */
  private ExecutorService appExecutorService = null;

  /** URC/UAC Service 起動用 ServiceManager */
  private ServiceManager serviceManager = null;

  /** AgentApp上のURC/UAC Serviceが起動したRunnableに渡すユーザデータ */
  private CustomData customData;

  /**
   * コンストラクタ。
   */
  public AgentAppImpl(String globalDeviceId) {
    // The state machine starts in StateInitial. The executors made below start no thread until a
    // task is submitted by startAgentApp or startWorker.
    this.state = StateInitial.getInstance();
    this.lock = new ReentrantLock();
    this.isPause = false;
    this.pause = lock.newCondition();
    this.waitTerminate = lock.newCondition();
    this.globalDeviceId = globalDeviceId;

    // コマンド処理スレッド生成。1で固定する
    this.executor = Executors.newSingleThreadExecutor(new AgentAppWorkerThreadFactory());
    // コマンドキュー生成。10で固定
    this.queue = new LinkedBlockingQueue<AgentAppParam>(QUEUE_SIZE);
    // This queue has no capacity limit, so the add calls from the listener callbacks and the
    // command worker do not fail for size.
    this.eventQueue = new LinkedBlockingQueue<AgentAppEvent>();
    // イベント処理スレッド生成
    this.eventExecutor = Executors.newSingleThreadExecutor(new AgentAppEventThreadFactory());
  }

  /**
   * イベント用ワーカーのキューをpollし、状態に応じた処理を行う
   */
  private void startEventWorker() {
    // The only thread that reads events and calls State methods, so state handlers never run at
    // the same time as each other.
    eventExecutor.execute(() -> {
      AgentAppEvent event;
      for (;;) {
        try {
          // 終了チェック。イベントキューより取出した後にチェックすると、StateDestroyedが取れず、永遠に待つ事になるのでここに書く。
          if (state instanceof StateDestroyed) {
            log.info("AgentApp state is Destroyed. AgentAppEvent is stopped.");
            // Before exiting, the event thread shuts down the command worker, so reaching
            // StateDestroyed ends both threads.
            stopWorker();
            break;
          }

          try {
            // The 60-second timeout returns null when nothing arrives, so the loop logs an empty
            // queue and runs the destroyed check again.
            event = eventQueue.poll(60, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
            log.info("AgentAppEvent queue take interrupted.");
            break;
          }
          if (event != null) {
            // Every event built in this class passes an AgentAppEventType as its source, which is
            // what makes this cast hold.
            AgentAppEventType eventType = (AgentAppEventType)event.getSource();
            switch (eventType) {
            case CREATE:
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
              log.error("Invalid event. event[" + event + "]");
            }
          } else {
            log.debug("Event Queue is empty. ");
          }
        } catch (Exception e) {
          log.error("*** AgentAppEventWorker catch Exception!! ***", e);
        }
      }
    });
    // shutdown lets the task already submitted keep running but rejects new ones. A second
    // startEventWorker call on the same instance therefore fails in execute.
    eventExecutor.shutdown();
  }


  /**
   * AgentAppの開始
   */
  @Override
  public void startAgentApp() {
    // イベント処理スレッド開始
    this.startEventWorker();
    // Queued after the worker is submitted; the queue buffers it if the thread has not started
    // polling yet.
    eventQueue.add(new AgentAppEvent(AgentAppEventType.CREATE));
  }

  /**
   * AgentAppの停止
   */
  @Override
  public void stopAgentApp() {

    // イベントを上げる
    this.lock.lock();
    try {
      eventQueue.add(new AgentAppEvent(AgentAppEventType.DESTROY));
      // The lock is held from before the event is queued until await begins, so notifyTerminated
      // cannot signal before this caller is waiting.
      if (!(state instanceof StateDestroyed)) {
        // await releases the lock while waiting, which lets notifyTerminated take it and signal.
        // The call returns only after that signal or an interrupt.
        waitTerminate.await();
      } else {
        log.info("AgentApp state is destroyed.");
      }
    } catch (InterruptedException e) {
      log.warn("stopAgentApp waitTerminate is interrupt.");
      // Restores the interrupt flag so the caller can still see the interrupt after this method
      // returns normally.
      Thread.currentThread().interrupt();
    } finally {
      this.lock.unlock();
    }
  }

  /**
   * コマンドキューに追加
   */
  @Override
  public void addQueue(AgentAppParam param) {
    // Never blocks. With 10 entries already pending it throws instead of waiting, and a pause
    // marker takes one of those slots too.
    this.queue.add(param);
  }

  /**
   * URC/UAC ServiceManager
   */
  @Override
  public Optional<ServiceManager> getServiceManager(){
    // Empty before createUniAgentService runs and again after removeUniAgentService clears the
    // field.
    return Optional.ofNullable(this.serviceManager);
  }

  /**
   * AgentAppが紐づくDevice のglobalDeviceId （AGENT MIBの端末識別用ID）
   */
  @Override
  public String getGlobalDeviceId(){
    return this.globalDeviceId;
  }

  /**
   * 自身が起動したURC/UAC Serviceが共通で利用するThreadPoolExecutor
   */
  @Override
  public ExecutorService getAppExecutorService() {
    // Null before createUniAgentService and after stopUniAgentService.
    return this.appExecutorService;
  }

  /**
   * AgentApp上のURC/UAC Serviceが起動したRunnableに渡すユーザデータ
   */
  @Override
  public CustomData getCustomData() {
    return customData;
  }

  // [State Pattern]
  @Override
  public void changeState(State state) {
    log.info("AgentApp Change Status " + this.state + " to " + state);
    // Only swaps the field. The event currently being handled keeps the old state's method, and
    // the next event goes to the new state.
    this.state = state;
  }

  @Override
  public void removeFromMap() {
    AgentAppStore agentAppStore = AgentAppStore.getInstance();
    // Removes this app from the shared store by its device id, so a later lookup for the id no
    // longer finds it.
    agentAppStore.removeAgentApp(globalDeviceId);
  }

  @Override
  public void discardQueue() {
    // Drops every pending command, including a pause marker that has not been taken yet.
    queue.clear();
  }

  @Override
  public void createUniAgentService() {
    // A second call while a manager exists only logs a warning, and the existing manager, pool and
    // user data are kept. A fresh set is built only after removeUniAgentService has cleared
    // serviceManager.
    if (this.serviceManager == null) {
      log.info("create ServiceManager. globalDeviceId[" + this.globalDeviceId + "]");
      // URC/UAC Service用スレッド生成
      Optional<Integer> optInt = AppConfig.getIntValue("UA_MIB_THREADMAX");
      // The pool size comes from UA_MIB_THREADMAX, and falls back to 10 threads when that setting
      // is absent.
      this.appExecutorService =
              Executors.newFixedThreadPool(optInt.orElse(10), new AgentAppThreadFactory());

      // 空のユーザデータを生成
      this.customData = new CustomData();

      // The secret and launcher id passed here come from the most recent start or stop command the
      // worker took. They are null if no such command has been taken yet.
      this.serviceManager = ServiceManagerFactory.getFactory().getServiceManager(
              this.globalDeviceId
              , iotAccessSecret
              , this.launcherGlobalDeviceId
              , AppConstants.PROTOCOL_REQUEST
              , AppConstants.PROTOCOL_REPORT
              , "AGENT_MIB"
              , new ServiceManagerActionListener() {
                // Each callback only enqueues an event, so the matching state handler runs later
                // on the event thread, not on the thread that made the callback.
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
      // AGENT MIBのPublishのカスタムcallbackに自身を設定
      {
        // All three callbacks get this instance, which lets incoming requests reach the app's
        // executor and user data.
        serviceManager.setAgentRequestCallback(new AgentRequestCallback(this));
        serviceManager.setAgentCustomCallback(new AppCustomCallback(this));
        serviceManager.setJobScheduleExecCallback(new JobScheduleExecCallback(this));
      }
    } else {
      log.warn("ServiceManager is already created. globalDeviceId[" + this.globalDeviceId + "]");
    }
  }

  @Override
  public void startUniAgentService() {
    log.info("start ServiceManager. globalDeviceId[" + this.globalDeviceId + "]");
    // MQTTのSubscribeトピックのtopicTypeをstartに渡す
    List<String> subscribeList = new ArrayList<String>();
    // The subscribed topic types are the common ones (currently "set") followed by every custom
    // command.
    subscribeList.addAll(AppConstants.commonCommandList);
    subscribeList.addAll(CustomConstants.customCommandList);
    // Client id generation follows UA_MIB_CLIENTIDUUID, which defaults to false when the setting
    // is absent.
    Optional<Boolean> optBoolean= AppConfig.getBooleanValue("UA_MIB_CLIENTIDUUID");
    serviceManager.start(
            subscribeList.toArray(new String[subscribeList.size()])  // topicTypes
            , optBoolean.orElse(false)                               // isClientIdUUID
            , false
            , CustomConstants.initialSetTypes.toArray(new String[CustomConstants.initialSetTypes.size()]) // initialSetTypes
            );
  }

  @Override
  public void stopUniAgentService() {
    //  ExecutorServiceが終了していない場合に待つタイムアウト時間、120秒
    final long Timeout = 120;

    // スケジュールを停止し、スレッドが終了するまで待ってからクライアントを停止する
    boolean interrupted = false;
    log.info("stop serviceManager. globalDeviceId[" + this.globalDeviceId + "]");
    serviceManager.stopSchedule();
    this.appExecutorService.shutdown();
    try {
      // Waits up to 120 seconds for running tasks. If any are still running after that,
      // shutdownNow interrupts them, and the stop goes ahead either way.
      if (!this.appExecutorService.awaitTermination(Timeout, TimeUnit.SECONDS)) {
        appExecutorService.shutdownNow();
      }
    } catch (InterruptedException e) {
      log.error("appExecutorService.awaitTermination error.", e);
      appExecutorService.shutdownNow();
      // The interrupt is remembered rather than acted on at once, so the pool is still cleared and
      // the manager still stopped before the flag is restored.
      interrupted = true;
    }
    // Clearing the pool here makes getAppExecutorService return null until createUniAgentService
    // builds a new one.
    appExecutorService = null;
    serviceManager.stop();
    if (interrupted) {
      log.warn("This thread is interrupt.");
      Thread.currentThread().interrupt();
    }
    log.info("serviceManager stoped. globalDeviceId[" + this.globalDeviceId + "]");
  }

  @Override
  public void removeUniAgentService() {
    // Expects a manager to exist. After destroying it, the manager and user data are cleared so
    // that createUniAgentService can build fresh ones.
    serviceManager.destroy();
    serviceManager = null;
    customData = null;
  }


  /**
   * コマンドキューをpollし、コマンドに応じたイベントをイベントキューに追加する。
   * 中断中は再開のシグナルを待ち、状態がStateDestroyedになるか割り込みを受けた場合に終了する。
   */
  @Override
  public void startWorker() {
    // The command worker loop. It ends on an interrupt while paused, on StateDestroyed, on an
    // interrupt during poll, or when the interrupt flag is set after handling an entry.
    executor.execute(() -> {
      AgentAppParam param;
      for (;;) {
        // isPause is rechecked under the lock, so a resume that happens before await is not missed.
        if (this.isPause) {
          log.info("worker paused.");
          this.lock.lock();
          try {
            // The while loop re-checks the flag after every wakeup, so only a real resume lets the
            // worker continue.
            while (this.isPause) {
              pause.await();
            }
          } catch (InterruptedException e1) {
            log.info("Suspended AgentAppWorker is interrupted.");
            break;
          } finally {
            this.lock.unlock();
          }
          log.info("worker resumed.");
        }

        // 終了チェック。
        if (state instanceof StateDestroyed) {
          log.info("AgentApp state is Destroyed. AgentAppWorker is stopped.");
          break;
        }

        // 1分でタイムアウト設定
        try {
          // An idle minute yields null, which becomes a TAKE_QUEUE_TIMEOUT event. This gives the
          // state a periodic tick while no commands arrive.
          param = queue.poll(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          log.info("AgentAppWorker queue take interrupted.");
          break;
        }

        if (param != null) {
          AgentAppCmd cmd = param.getCommand();
          // The credentials are copied before the event is queued, so the state handler that runs
          // for CMD_START or CMD_STOP already sees the new values.
          if (cmd.equals(AgentAppCmd.start)) {
            log.info("Accept start command.");
            iotAccessSecret = param.getIotAccessSecret();
            launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
            eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_START));
          } else if (cmd.equals(AgentAppCmd.stop)) {
            log.info("Accept stop command.");
            iotAccessSecret = param.getIotAccessSecret();
            launcherGlobalDeviceId = param.getLauncherGlobalDeviceId();
            eventQueue.add(new AgentAppEvent(AgentAppEventType.CMD_STOP));
          } else if (cmd.equals(AgentAppCmd.none)) {
            log.info("Accept none command.");
          } else {
            log.warn("Invalid command. command[" + cmd + "]");
          }
        } else {
          log.debug("Queue is empty. ");
          eventQueue.add(new AgentAppEvent(AgentAppEventType.TAKE_QUEUE_TIMEOUT));
        }

        // ThreadPoolExecutorがshutdownNowメソッドを呼び出すとthreadに対し中断シグナルが送信される。この場合は処理を中断し、shutdownを進める。
        if (Thread.currentThread().isInterrupted()) {
          log.info("AgentAppWorker is interrupted.");
          break;
        }
      }
    });

    // As with the event executor, shutdown lets this one loop keep running, but a second
    // startWorker call is rejected.
    executor.shutdown();
  }

  /**
   * AgentAppに中断シグナルを送る。
   * 中断用コマンドをキューに追加し、AgentApp側で中断を検知する。
   */
  @Override
  public void pauseWorker() {
    // The flag is set before the marker is queued, so by the time the worker takes the marker it
    // already sees the pause request. If 10 commands are pending, add throws.
    this.isPause = true;
    // AgentAppParamに中断コマンドを設定
    AgentAppParam param = AgentAppParam.builder().command(AgentAppCmd.none).iotAccessSecret("").build();
    // queueに追加
    queue.add(param);
  }

  /**
   * ワーカーに再開のシグナルを送り、処理を再開する。
   */
  @Override
  public void resumeWorker() {
    this.lock.lock();
    try {
      // isPause is cleared under the lock, so a worker that has not reached await yet skips waiting.
      this.isPause = false;
      // One signal is enough because the command executor has a single thread.
      pause.signal();
    } finally {
      this.lock.unlock();
    }
  }

  /**
   * コマンド処理ワーカーを終了する。
   */
  @Override
  public void stopWorker() {
    log.info("stop AgentAppWorker.");
    // shutdownNow interrupts the worker, which makes its poll or await throw and end the loop.
    // This thread then waits with no practical time limit until the worker has exited.
    if (!executor.isTerminated()) {
      executor.shutdownNow();
      try {
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        log.warn("AgentAppExecutor is interrupt.");
        Thread.interrupted();
      }
    }
    log.info("stopped AgentAppWorker.");
  }

  @Override
  public void nothing() {
    // A no-op state action that leaves only a log line.
    log.info("Do nothing. [" + this.state + "]");
  }

  @Override
  public void notifyTerminated() {
    this.lock.lock();
    try {
      // Condition.signal requires the lock to be held. It wakes the thread blocked in
      // stopAgentApp, if one is waiting.
      waitTerminate.signal();
    } finally {
      this.lock.unlock();
    }
  }

  /**
   * AgentAppに割り当てるスレッドの設定
   */
  static class AgentAppThreadFactory implements ThreadFactory {
    /**
     * The counter is static, so it is shared by every app in the process and thread names keep
     * rising across instances, e.g. AgentAppExecutor-1, then AgentAppExecutor-2. Daemon threads do
     * not keep the JVM running.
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

  /**
   * AgentAppEventWorkerに割り当てるスレッドの設定
   */
  static class AgentAppEventThreadFactory implements ThreadFactory {
    /**
     * Same numbering scheme as above, with its own counter, for the event thread of each app.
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

  /**
   * AgentAppWorkerに割り当てるスレッドの設定
   */
  static class AgentAppWorkerThreadFactory implements ThreadFactory {
    /**
     * Same numbering scheme as above, with its own counter, for the command worker thread of each
     * app.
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
}
