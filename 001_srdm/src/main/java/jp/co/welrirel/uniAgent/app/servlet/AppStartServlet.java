/*
 * Handles POST /start by queuing a start command on the AgentApp kept for the device's
 * globalDeviceId in the shared AgentAppStore. A fresh AgentApp from AgentAppFactory is offered to
 * the store. If the store already holds one for that id, the stored one is used and the fresh one
 * is neither started nor kept. A missing or empty id is only logged.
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
import jp.co.welrirel.uniAgent.app.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.app.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.app.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebServlet(urlPatterns = { "/start", "/start/" })
public class AppStartServlet extends HttpServlet {

    /** Serial Version UID. */
    private static final long serialVersionUID = 2778710655710155506L;

    /** ログオブジェクト */
    private static final Logger log = LogManager.getLogger(AppStartServlet.class);

    /**
     * uniAgentアプリ起動API
     * 
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException, IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("Request: " + request.getRequestURL());

        // The body is joined into one string so Jackson can parse it in a single readTree call.
        // Input that is not JSON makes readTree throw out of doPost.
        String jsonRequest = request.getReader().lines()
                .collect(Collectors.joining(System.lineSeparator()));

        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(jsonRequest);

        // 各パラメータ取得
        JsonNode globalDeviceId = node.at("/globalDeviceId");
        // at() with a JSON Pointer does not return null. For an absent field, textValue() below
        // gives null, so the builder may receive null secrets or ids.
        JsonNode iotAccessSecret = node.at("/iotAccessSecret");
        JsonNode launcherGlobalDeviceId = node.at("/launcherGlobalDeviceId");

        log.info("globalDeviceId: " + globalDeviceId);
        // Only a mask is logged, so the secret's value stays out of the log output.
        log.info("iotAccessSecret: ****");
        log.info("launcherGlobalDeviceId: " + launcherGlobalDeviceId);

        // textValue() is non-null only for a JSON string. So {"globalDeviceId":123} is rejected in
        // the same way as an absent or empty id.
        if (globalDeviceId.textValue() != null && !globalDeviceId.textValue().isEmpty()) {

            AgentAppStore agentAppStore = AgentAppStore.getInstance();

            AgentAppParam param = AgentAppParam.builder()
                    .command(AppConstants.AgentAppCmd.start)
                    .iotAccessSecret(iotAccessSecret.textValue())
                    .launcherGlobalDeviceId(launcherGlobalDeviceId.textValue()).build();

            AgentApp agentApp = AgentAppFactory.getFactory()
                    .getAgentApp(globalDeviceId.textValue());

            // AgentAppをMapにセット
            Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId.textValue(),
                    agentApp);

            // すでにセット済みの場合は既存のインスタンスを使用する
            if (optAgentApp.isPresent()) {
                agentApp = optAgentApp.get();
                log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
            } else {
                // Only an instance that this request put into the store is started. A repeated
                // /start for the same device therefore does not start a second app.
                agentApp.startAgentApp();
                log.info("Create AgentApp instance. globalDeviceId[" + globalDeviceId.textValue()
                        + "]");
            }

            // The command is queued in both branches, so an app that already exists still receives
            // this request's secret and launcher id.
            agentApp.addQueue(param);
            log.info("Added the start command to the queue.");

        } else {
            log.error("globalDeviceId is null.");
        }
    }

}
