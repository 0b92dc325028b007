/*
 * On web application start, starts the scheduler and, for each configured agent whose protocol is
 * AGENT_LAUNCHER or unset, gets an agent app, registers it in AgentAppStore and queues a start
 * command. On shutdown it stops every stored app and then the scheduler. Agent settings come from
 * TargetVirtualAgent properties whose keys carry a 1-based index suffix.
 */
package jp.co.welrirel.uniAgent.launcher;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.util.Collection;
import java.util.Optional;

import jp.co.welrirel.uniAgent.SchedulerUtil;
import jp.co.welrirel.uniAgent.launcher.agent.AgentApp;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppStore;
import jp.co.welrirel.uniAgent.launcher.properties.TargetVirtualAgent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebListener
public class AppServletContextListener implements ServletContextListener {
    private static final Logger log = LogManager.getLogger(AppServletContextListener.class);

    /*
     * コンテナの初期化が完了したときに呼ばれる
     */
    public void contextInitialized(ServletContextEvent sce) {
        log.info("*** APP ServletContext ***  contextInitialized() start.");

        // Scheduler
        SchedulerUtil.start();

        // AgentApp数分UNIエージェント初期化
        AgentAppStore agentAppStore = AgentAppStore.getInstance();
        // Example: numberOfUniAgent=2 reads globalDeviceId1, protocol1 and so on, then the same
        // keys ending in 2; an index with no globalDeviceId is only logged and skipped.
        int agentNum = TargetVirtualAgent.getInstance().getPropInt("numberOfUniAgent");
        String key;
        for (int i = 0; i < agentNum; i++) {
            int index = i + 1;
            key = "globalDeviceId" + index;
            Optional<String> optGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);
            if (optGlobalDeviceId.isPresent()) {
                String globalDeviceId = optGlobalDeviceId.get();
                key = "protocol" + index;
                Optional<String> optProtocol = TargetVirtualAgent.getInstance().getPropString(key);
                if (optProtocol.isPresent()) {
                    String protocol = optProtocol.get();
                    // Matching ignores case; when the protocol key is missing this check is
                    // skipped, so that agent is treated as a launcher target.
                    if (!protocol.equalsIgnoreCase("AGENT_LAUNCHER")) {
                        log.info("It is not target protocol. index[" + index + "], protocol[" + protocol + "]");
                        continue;
                    }
                }
                key = "iotAccessSecret" + index;
                Optional<String> iotAccessSecret = TargetVirtualAgent.getInstance().getPropString(key);
                key = "launcherGlobalDeviceId" + index;
                Optional<String> launcherGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString(key);

                log.info( "It is target protocol. index[" + index + "], protocol[" + optProtocol.orElse("") + "], globalDeviceId[" + globalDeviceId + "]" );
                // Every target gets a start command; a missing secret becomes an empty string and
                // a missing launcher device ID stays null.
                AgentAppParam param = AgentAppParam.builder()
                        .command(AppConstants.AgentAppCmd.start)
                        .iotAccessSecret(iotAccessSecret.orElse(""))
                        .launcherGlobalDeviceId(launcherGlobalDeviceId.orElse(null))
                        .build();
                AgentApp agentApp = AgentAppFactory.getFactory().getAgentApp(globalDeviceId);
                // A present result is treated as an app already registered under this ID: that app
                // receives the command and the newly built instance is not started.
                Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId, agentApp);
                if (optAgentApp.isPresent()) {
                    agentApp = optAgentApp.get();
                    log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId);
                } else {
                    // startAgentApp starts the event worker and queues CREATE; the start command
                    // below is queued in both branches.
                    agentApp.startAgentApp();
                    log.info("Create AgentApp instance. globalDeviceId["+globalDeviceId+"]");
                }
                agentApp.addQueue(param);
            } else {
                log.info("Target is not present globalDeviceId. index["+index+"]");
            }
        }

        log.info("*** APP ServletContext ***  contextInitialized() end.");
    }


    /*
     * コンテナの初期化が破棄されたときに呼ばれる
     */
    public void contextDestroyed(ServletContextEvent sce) {
        log.info("*** APP ServletContext ***  contextDestroyed() start.");

        Collection<AgentApp> collection = AgentAppStore.getInstance().getAllAgentApp();
        // stopAgentApp blocks until each app reports termination or is destroyed, so apps stop one
        // after another and the scheduler stops only after all of them.
        collection.forEach(c -> c.stopAgentApp());

        // Scheduler
        SchedulerUtil.stop();

        log.info("*** APP ServletContext ***  contextDestroyed() end.");
    }

}
