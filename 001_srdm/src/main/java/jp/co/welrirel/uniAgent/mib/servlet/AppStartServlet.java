/*
 * Handles POST /start by parsing the JSON body, requiring a text globalDeviceId, and building a
 * start command that carries the secret and the launcher id. The command is queued on the AgentApp
 * that the shared AgentAppStore holds under that id. When no app is registered yet, the one
 * obtained from AgentAppFactory is added and its thread started before the command is queued.
 * Nothing is written to the response on any path.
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
import jp.co.welrirel.uniAgent.mib.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.mib.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 指定のAgentAppに起動コマンドを送る
 * 指定のAgentAppが存在しない場合には、AgentAppを生成・起動してからコマンドを依頼する。
 */
@WebServlet(urlPatterns = {"/start", "/start/"})
public class AppStartServlet extends HttpServlet {

    private static final long serialVersionUID = 2778710655710155506L;
    private static final Logger log = LogManager.getLogger(AppStartServlet.class);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("Request: " + request.getRequestURL());
 
        String jsonRequest = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        ObjectMapper mapper = new ObjectMapper();
        // Malformed JSON throws a Jackson exception, which is an IOException, out of doPost; at()
        // takes JSON Pointer paths and gives a missing node rather than null for absent keys.
        JsonNode node = mapper.readTree(jsonRequest);
        JsonNode globalDeviceId = node.at("/globalDeviceId");
        JsonNode iotAccessSecret = node.at("/iotAccessSecret");
        JsonNode launcherGlobalDeviceId = node.at("/launcherGlobalDeviceId");
        
        log.info("globalDeviceId: "+ globalDeviceId);
        // シークレットの値はログに出力しない
        log.info("iotAccessSecret: "+ (iotAccessSecret.isMissingNode() || iotAccessSecret.isNull() ? iotAccessSecret : "****"));
        log.info("launcherGlobalDeviceId: "+ launcherGlobalDeviceId);
  
        // 必須チェック
        if(globalDeviceId.textValue()==null || globalDeviceId.textValue().isEmpty()) {
            // textValue() is null for a missing, null, numeric or object node, so a body like
            // {"globalDeviceId":123} is rejected here just like an absent key.
            log.error("globalDeviceId is null.");
            return;
        }

        // AgentAppStore取得
        AgentAppStore agentAppStore = AgentAppStore.getInstance();

        // 起動コマンドを作成
        AgentAppParam param = AgentAppParam.builder()
                    .command(AppConstants.AgentAppCmd.start)
                    .iotAccessSecret(iotAccessSecret.textValue())
                    .launcherGlobalDeviceId(launcherGlobalDeviceId.textValue())
                    .build();

        // A candidate app is obtained before the store is asked; if addAgentApp returns a value,
        // another instance already holds this id, and the candidate is dropped without being
        // started.
        AgentApp agentApp = AgentAppFactory.getFactory().getAgentApp(globalDeviceId.textValue());
        Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId.textValue(), agentApp);
        if(optAgentApp.isPresent()) {
            agentApp = optAgentApp.get();
            log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
        }else {
            // AgentAppのスレッドを開始
            agentApp.startAgentApp();
            log.info("Create AgentApp instance. globalDeviceId[" + globalDeviceId.textValue() + "]");
        }

        // キューに追加
        agentApp.addQueue(param);
        log.info("Added the start command to the queue.");
    }
}
