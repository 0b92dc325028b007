/*
 * Starts the scheduler and one AgentApp per configured device when the web application starts, and
 * stops them when it is torn down. Devices are numbered from 1 to numberOfUniAgent, and each
 * number n is looked up through keys with n appended, such as globalDeviceId2 or protocol2. An
 * entry is used when its device id is present and its protocol is either absent or AGENT_IDP. Each
 * such app gets a start command carrying its secret and launcher id. At shutdown every stored app
 * is stopped first, and the scheduler is stopped after that.
 */
package jp.co.welrirel.uniAgent.app;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.util.Collection;
import java.util.Optional;

import jp.co.welrirel.uniAgent.SchedulerUtil;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.app.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.app.agent.AgentAppStore;
import jp.co.welrirel.uniAgent.app.properties.TargetVirtualAgent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * アプリ・ServletContextのListener.
 */
@WebListener
public class AppServletContextListener implements ServletContextListener {

    /** ログ */
    private static final Logger log = LogManager.getLogger(AppServletContextListener.class);

    /**
     * 初期化イベント.
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        log.info("*** APP ServletContext ***  contextInitialized() start.");

        // The scheduler is started before any AgentApp is created, and contextDestroyed stops it
        // only after the apps have been stopped.
        SchedulerUtil.start();

        AgentAppStore agentAppStore = AgentAppStore.getInstance();

        int agentNum = TargetVirtualAgent.getInstance().getPropInt("numberOfUniAgent");
        for (int i = 0; i < agentNum; i++) {

            // Device numbers start at 1, so numberOfUniAgent=3 reads the keys ending in 1, 2 and
            // 3; a value of zero or less creates no apps.
            int index = i + 1;
            String key = "globalDeviceId" + index;

            Optional<String> optGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);
            if (optGlobalDeviceId.isPresent()) {

                String globalDeviceId = optGlobalDeviceId.get();

                key = "protocol" + index;
                Optional<String> optProtocol = TargetVirtualAgent.getInstance().getPropString(key);
                if (optProtocol.isPresent()) {

                    String protocol = optProtocol.get();
                    // A missing protocol key does not skip the entry and counts as a target; only
                    // a present value other than AGENT_IDP (case ignored) skips it.
                    if (!protocol.equalsIgnoreCase("AGENT_IDP")) {
                        log.info("It is not target protocol. " + "index[" + index + "], protocol[" + protocol + "]");
                        continue;
                    }
                }

                key = "iotAccessSecret" + index;
                Optional<String> iotAccessSecret = TargetVirtualAgent.getInstance().getPropString(key);

                key = "launcherGlobalDeviceId" + index;
                Optional<String> launcherGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);

                log.info("It is target protocol. " + "index[" + index + "], protocol[" + optProtocol.orElse("")
                        + "], globalDeviceId[" + globalDeviceId + "]");

                // The builder rejects a null secret, so a missing secret becomes an empty string;
                // a missing launcher id stays null.
                AgentAppParam param = AgentAppParam.builder().command(AppConstants.AgentAppCmd.start)
                        .iotAccessSecret(iotAccessSecret.orElse("")).launcherGlobalDeviceId(launcherGlobalDeviceId.orElse(null)).build();

                // The factory builds a new instance on every call, so duplicate ids are handled by
                // the store below and not by the factory.
                AgentApp agentApp = AgentAppFactory.getFactory().getAgentApp(globalDeviceId);

                Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId, agentApp);
                // When the store already has an app for this id, that app is used and the newly
                // built one is dropped without being started.
                if (optAgentApp.isPresent()) {
                    agentApp = optAgentApp.get();
                    log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId);

                } else {
                    agentApp.startAgentApp();
                    log.info("Create AgentApp instance. " + "globalDeviceId[" + globalDeviceId + "]");
                }

                // The start command is queued in both branches, so a duplicate globalDeviceId
                // entry sends another start to the existing app.
                agentApp.addQueue(param);

            } else {
                log.info("Target is not present globalDeviceId. " + "index[" + index + "]");
            }
        }

        log.info("*** APP ServletContext ***  contextInitialized() end.");
    }

    /**
     * 廃棄イベント.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        log.info("*** APP ServletContext ***  contextDestroyed() start.");

        Collection<AgentApp> collection = AgentAppStore.getInstance().getAllAgentApp();
        // Apps are stopped one after another on this thread, and each stop call can block until
        // that app reports it has terminated.
        collection.forEach(c -> c.stopAgentApp());

        SchedulerUtil.stop();

        log.info("*** APP ServletContext ***  contextDestroyed() end.");
    }
}
