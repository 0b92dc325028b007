/*
 * Handles POST requests to /stop by reading globalDeviceId from a JSON body and building a stop
 * command with an empty secret. The command is queued only on an AgentApp already registered in
 * the shared AgentAppStore for that id. Unknown devices are logged and otherwise ignored.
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
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppParam;
import jp.co.welrirel.uniAgent.launcher.agent.AgentAppStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a servlet class for The Launcher Application Stop API.
 */
@WebServlet(urlPatterns = {"/stop", "/stop/"})
public class AppStopServlet extends HttpServlet {

  /** seri */
  private static final long serialVersionUID = -8509674213238787310L;
  /** For logging */
  private static final Logger log = LogManager.getLogger(AppStopServlet.class);

  /**
   * Shutdown Supervisor.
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
    // Malformed JSON makes readTree throw, and doPost ends before any queueing takes place.
    JsonNode node = mapper.readTree(jsonRequest);
    // A missing or non-string globalDeviceId yields a null textValue() and takes the error branch.
    JsonNode globalDeviceId = node.at("/globalDeviceId");
    if(globalDeviceId.textValue() == null || globalDeviceId.textValue().isEmpty()) {
      // globalDeviceId is null
      log.error("globalDeviceId is null.");
    } else {
      // Prepare input data
      AgentAppParam param = AgentAppParam.builder() // Create AgentAppParam
          .command(AppConstants.AgentAppCmd.stop)
          .iotAccessSecret("") // set empty
          .build();
      // Unlike /start, this only looks up the store, so a stop for an unregistered device creates
      // and starts nothing.
      AgentAppStore agentAppStore = AgentAppStore.getInstance();
      Optional<AgentApp> optAgentApp = agentAppStore.getAgentApp(globalDeviceId.textValue());
      if(optAgentApp.isPresent()) {
        // Instance is exists.
        log.info("AgentAppControler instance is exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
        AgentApp agentApp = optAgentApp.get();
        // The stop command joins the instance's queue behind any start commands already there, so
        // it runs after them in sequence.
        agentApp.addQueue(param); // queuing
        log.info("Added the stop command to the queue.");
      } else {
        // Instance is not exists.
        log.info("AgentAppControler instance is not exists. globalDeviceId[" + globalDeviceId.textValue() + "]");
      }
    }
  }
}
