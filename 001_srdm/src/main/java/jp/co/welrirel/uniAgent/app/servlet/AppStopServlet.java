/*
 * Handles POST /stop by queuing a stop command on the AgentApp already kept for the body's
 * globalDeviceId in the shared AgentAppStore. Unlike /start, it only looks the app up and never
 * creates or stores one. A stop for an unknown device is only logged.
 */
package jp.co.welrirel.uniAgent.app.servlet;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Optional;
import java.util.stream.Collectors;

import jp.co.welrirel.uniAgent.app.AppConstants;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.app.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebServlet(urlPatterns = { "/stop", "/stop/" })
public class AppStopServlet extends HttpServlet {

    /** Serial Version UID. */
    private static final long serialVersionUID = -8509674213238787310L;

    /** ログオブジェクト */
    private static final Logger log = LogManager.getLogger(AppStopServlet.class);

    /**
     * uniAgentアプリ停止API
     * 
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException, IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("Request: " + request.getRequestURL());

        String jsonRequest = request.getReader().lines()
                .collect(Collectors.joining(System.lineSeparator()));

        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(jsonRequest);

        JsonNode globalDeviceId = node.at("/globalDeviceId");

        // textValue() is null for an absent field and for a non-string value such as a number.
        // Both cases fall through to the error log below.
        if (globalDeviceId.textValue() != null && !globalDeviceId.textValue().isEmpty()) {

            // The stop command gets an empty secret and leaves launcherGlobalDeviceId unset, since
            // the body supplies neither.
            AgentAppParam param = AgentAppParam.builder()
                    .command(AppConstants.AgentAppCmd.stop).iotAccessSecret("")
                    .build();

            AgentAppStore agentAppStore = AgentAppStore.getInstance();
            // The store is queried with getAgentApp, not addAgentApp, so this servlet never puts
            // an instance into it.
            Optional<AgentApp> optAgentApp = agentAppStore
                    .getAgentApp(globalDeviceId.textValue());

            if (optAgentApp.isPresent()) {
                log.info("AgentAppControler instance is exists. globalDeviceId["
                        + globalDeviceId.textValue() + "]");

                AgentApp agentApp = optAgentApp.get();
                agentApp.addQueue(param);
                log.info("Added the stop command to the queue.");

            } else {
                // A device that was never started is not treated as an error. Nothing is queued
                // and the call ends after this log line.
                log.info("AgentAppControler instance is not exists. globalDeviceId["
                        + globalDeviceId.textValue() + "]");
            }
        } else {
            log.error("globalDeviceId is null.");
        }
    }

}
