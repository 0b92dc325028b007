/*
 * Handles POST /stop by parsing the JSON body, requiring a text globalDeviceId, and queuing a stop
 * command on the AgentApp already registered in AgentAppStore under that id. Unlike /start, it
 * never creates or starts an app, so a stop for an unknown id is only logged. The response is left
 * untouched.
 */
package jp.co.welrirel.uniAgent.mib.servlet;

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

import jp.co.welrirel.uniAgent.mib.AppConstants;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 指定のAgentAppに停止コマンドを送る
 * 指定のAgentAppが存在しない場合は、停止コマンドを追加しない
 */
@WebServlet(urlPatterns = {"/stop", "/stop/"})
public class AppStopServlet extends HttpServlet {

    private static final long serialVersionUID = -8509674213238787310L;
    private static final Logger log = LogManager.getLogger(AppStopServlet.class);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("Request: " + request.getRequestURL());

        String jsonRequest = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        ObjectMapper mapper = new ObjectMapper();
        // Parse errors propagate as IOException; a body whose globalDeviceId is absent, null or
        // not a string yields a null textValue and ends the request at the check below.
        JsonNode node = mapper.readTree(jsonRequest);
        JsonNode globalDeviceId = node.at("/globalDeviceId");
        
        // 必須チェック
        if(globalDeviceId.textValue()==null || globalDeviceId.textValue().isEmpty()) {
            log.error("globalDeviceId is null.");
            return;
        }
        
        // 停止コマンド
        AgentAppParam param =  AgentAppParam.builder()
                .command(AppConstants.AgentAppCmd.stop)
                .iotAccessSecret("")
                .build();

        // The stop command is built before the lookup; it holds an empty secret and does not set
        // launcherGlobalDeviceId.
        AgentAppStore agentAppStore = AgentAppStore.getInstance();
        // This is a lookup only: an empty Optional means no app is registered for this id, and the
        // command is discarded.
        Optional<AgentApp> optAgentApp = agentAppStore.getAgentApp(globalDeviceId.textValue());

        // AgentAppがない場合は、停止コマンドを追加しない
        if(optAgentApp.isPresent()) {
            log.info("AgentAppControler instance is exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
            AgentApp agentApp = optAgentApp.get();
            // キューに停止コマンドを追加
            agentApp.addQueue(param);
            log.info("Added the stop command to the queue.");
        }else {
            log.info("AgentAppControler instance is not exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
        }
    }
}
