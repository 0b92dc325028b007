/*
 * Handles POST requests to /start by reading a JSON body with globalDeviceId, iotAccessSecret and
 * launcherGlobalDeviceId. When globalDeviceId is a non-empty string, it builds a start command and
 * obtains the AgentApp for that device from the shared AgentAppStore, registering and starting a
 * new one if needed. It then queues the command on that instance. No status or body is written to
 * the response here.
 */
package jp.co.welrirel.uniAgent.launcher.servlet;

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

import jp.co.welrirel.uniAgent.launcher.AppConstants;
import jp.co.welrirel.uniAgent.launcher.agent.AgentApp;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppFactory;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a servlet class for The Launcher Application Startup API.
 */
@WebServlet(urlPatterns = {"/start", "/start/"})
public class AppStartServlet extends HttpServlet {

  /** seri */
  private static final long serialVersionUID = 2778710655710155506L;
  /** For logging */
  private static final Logger log = LogManager.getLogger(AppStartServlet.class);

  /**
   * Startup Supervisor.
   * Recived requests are queued and executed sequentially.
   */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // Log the request URL
    log.info("Request: " + request.getRequestURL());
    // Get the request body
    String jsonRequest = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
    ObjectMapper mapper = new ObjectMapper();
    // Malformed JSON makes readTree throw, and doPost exits before anything reaches the store.
    JsonNode node = mapper.readTree(jsonRequest);
    // at() on an absent path gives a missing node whose textValue() is null, and so does a number
    // or object, so any such globalDeviceId falls into the error branch below.
    JsonNode globalDeviceId = node.at("/globalDeviceId");
    JsonNode iotAccessSecret = node.at("/iotAccessSecret");
    JsonNode launcherGlobalDeviceId = node.at("/launcherGlobalDeviceId");
    log.info("globalDeviceId: " + globalDeviceId);
    // The secret itself is never written to the log
    log.info("iotAccessSecret: [masked]");
    log.info("launcherGlobalDeviceId: " + launcherGlobalDeviceId);
    if(globalDeviceId.textValue() == null || globalDeviceId.textValue().isEmpty()) {
      // globalDeviceId is null
      log.error("globalDeviceId is null.");
    } else {
      // Prepare input data
      AgentAppStore agentAppStore = AgentAppStore.getInstance();
      // Absent secret or launcher id fields reach the builder as null text values and are passed
      // on unchanged.
      AgentAppParam param = AgentAppParam.builder() // Create AgentAppParam
          .command(AppConstants.AgentAppCmd.start)
          .iotAccessSecret(iotAccessSecret.textValue())
          .launcherGlobalDeviceId(launcherGlobalDeviceId.textValue())
          .build();
      // AgentApp obj.
      AgentApp agentApp =  AgentAppFactory.getFactory().getAgentApp(globalDeviceId.textValue());
      // The new instance is offered to the store; a present result means another instance is
      // already registered for this id, and that one is used instead.
      Optional<AgentApp> optAgentApp = agentAppStore.addAgentApp(globalDeviceId.textValue(), agentApp);
      if(optAgentApp.isPresent()) {
        // Instance is exists.
        agentApp = optAgentApp.get();
        // The existing instance is not started again here; only the command is queued on it.
        log.info("AgentApp is exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
      } else {
        // Instance is not exists.
        agentApp.startAgentApp();
        // Only an instance that the store has just accepted is started, and it is started before
        // the command is queued.
        log.info("Create AgentApp instance. globalDeviceId[" + globalDeviceId.textValue() + "]");
      }
      // queuing
      agentApp.addQueue(param);
      // The command always goes to the instance registered in the store, whether it is new or
      // existing.
      log.info("Added the start command to the queue.");
    }
  }
}
