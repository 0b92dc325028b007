/*
 * Receives messages from the agent request topic and, for the fnd and dev topic types, hands them
 * to a PmRequester run on the application's executor service, so this callback returns without
 * waiting for that work.
 */
package jp.co.welrirel.uniAgent.mib.custom.callback;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.PmRequester;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Agent-Request-Topicのコールバッククラス.
 *
 */
public class AgentRequestCallback implements IAgentRequestCallback {
    /** Apache log4j2. */
    private static final Logger log = LogManager.getLogger(AgentRequestCallback.class);

    /** Agentアプリケーション class. */
    private final AgentApp mibApp;

    /**
     * Constructor.
     * @param mibApp Agentアプリケーション class
     */
    public AgentRequestCallback(final AgentApp mibApp) {

        this.mibApp = mibApp;
    }

    @Override
    public void exec(final String[] topic, final String strMessage) {
        log.debug("MIB request exec. [" + this.mibApp.getGlobalDeviceId() + "]");

        // トピックによって実行の可否を判断.
        String topicType = topic[5];
            // The sixth topic segment selects the handling, and any other type is silently
            // ignored. The topic array must have at least six elements, or the index throws.
            if (topicType.equals("fnd")
                    || topicType.equals("dev")) {
                this.mibApp.getAppExecutorService()
                        .execute(new PmRequester(this.mibApp, topicType, strMessage));
            }
    }

}
