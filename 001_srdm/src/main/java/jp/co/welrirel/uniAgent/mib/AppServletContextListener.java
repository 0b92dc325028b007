/*
 * When the web app starts, this starts the scheduler and then builds one agent app per configured
 * device. For each index from 1 to numberOfUniAgent, it reads the device id, protocol, secret and
 * launcher id whose key ends with that index. It registers the app in the shared store, starts it
 * if it is new, and queues a start command. When the web app shuts down, it stops every stored app
 * first and only then stops the scheduler.
 */
package jp.co.welrirel.uniAgent.mib;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.util.Collection;
import java.util.Optional;

import jp.co.welrirel.uniAgent.SchedulerUtil;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppStore;
import jp.co.welrirel.uniAgent.mib.properties.TargetVirtualAgent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Webappの起動・終了時の動作を定義
 */
@WebListener
public class AppServletContextListener implements ServletContextListener {
  private static final Logger log = LogManager.getLogger(AppServletContextListener.class);

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    log.info("*** APP ServletContext ***  contextInitialized() start.");
    // start scheduler
    SchedulerUtil.start();

    // AgentApp の生成
    AgentAppStore agentAppStore = AgentAppStore.getInstance();
    // TargetVirtualAgent の設定値を元に生成(globalDeviceId単位)
    final int agentNum = TargetVirtualAgent.getInstance().getPropInt("numberOfUniAgent");
    // The keys are 1-based: numberOfUniAgent=2 reads globalDeviceId1 and globalDeviceId2. An index
    // without a globalDeviceId is logged and skipped, and the loop moves on to the next index.
    for (int i = 0; i < agentNum; i++) {
      final int index = i + 1;
      String key = "globalDeviceId" + index;
      Optional<String> optGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);
      String globalDeviceId = null;
      if (optGlobalDeviceId.isPresent()) {
        globalDeviceId = optGlobalDeviceId.get();
        key = "protocol" + index;
        Optional<String> optProtocol = TargetVirtualAgent.getInstance().getPropString(key);
        // A missing protocol entry does not skip the device. It is handled as AGENT_MIB, and the
        // log below shows an empty protocol.
        if (optProtocol.isPresent()) {
          String protocol = optProtocol.get();
          // 指定のプロトコルのみ処理する。
          if (!protocol.equalsIgnoreCase("AGENT_MIB")) {
            log.info("It is not target protocol. index[" + index + "], protocol[" + protocol + "]");
            continue;
          }
        }

        // 個別の値を取得
        key = "iotAccessSecret" + index;
        // When building the start parameter, a missing secret becomes an empty string, while a
        // missing launcher id stays null.
        Optional<String> iotAccessSecret = TargetVirtualAgent.getInstance().getPropString(key);
        key = "launcherGlobalDeviceId" + index;
        Optional<String> launcherGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);

        log.info("It is target protocol. index[" + index + "], protocol[" + optProtocol.orElse("") + "], globalDeviceId[" + globalDeviceId + "]");

        // AgentAppCmd.start 指定でパラメータを作成
        AgentAppParam param = AgentAppParam.builder().command(AppConstants.AgentAppCmd.start)
                .iotAccessSecret(iotAccessSecret.orElse(""))
                .launcherGlobalDeviceId(launcherGlobalDeviceId.orElse(null))
                .build();

        // AgentAppを生成してストアに追加。既に存在する場合は既存のものを使用する。
        AgentApp agentApp = AgentAppFactory.getFactory().getAgentApp(globalDeviceId);
        // If the store already holds an app for this id, that app gets the start command, and the
        // newly built one is dropped without ever being started. In both cases the command goes
        // into the app's bounded command queue, whose add throws if the queue is full.
        Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId, agentApp);
        if (optAgentApp.isPresent()) {
          agentApp = optAgentApp.get();
          log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId);
        } else {
          // AgentAppを起動
          agentApp.startAgentApp();
          log.info("Create AgentApp instance. globalDeviceId[" + globalDeviceId + "]");
        }

        // queueにAgentAppParamを追加
        agentApp.addQueue(param);
      } else {
        log.info("Target is not present globalDeviceId. index[" + index + "]");
      }
    }

    log.info("*** APP ServletContext ***  contextInitialized() end.");
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    log.info("*** APP ServletContext ***  contextDestroyed() start.");

    // AgentApp の stop を実行
    Collection<AgentApp> collection = AgentAppStore.getInstance().getAllAgentApp();
    // Each stopAgentApp call blocks until that app signals termination, or returns at once if the
    // app is already destroyed. So apps stop one after another, and the scheduler stops only after
    // all of them return.
    collection.forEach(c -> c.stopAgentApp());

    // stop scheduler
    SchedulerUtil.stop();

    log.info("*** APP ServletContext ***  contextDestroyed() end.");
  }

}
