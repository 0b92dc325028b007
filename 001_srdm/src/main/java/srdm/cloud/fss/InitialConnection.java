/*
 * Handles a device's first connection over SOAP and, on success, tells it where to poll and where
 * to send alerts. doPost rejects the request with a ServletException when the disk is full, and
 * returns silently in maintenance mode. It reads an optional gid query parameter, parses the SOAP
 * envelope, logs the device identity, and passes Command, Attachment and gid to
 * FssCommandAnalyzer, whose boolean return decides the outcome. On success the reply carries OK
 * plus the polling and alert-notify URLs from FssConfig; otherwise it carries NG with both URLs
 * empty.
 */
package srdm.cloud.fss;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import srdm.cloud.fss.config.FssConfig;
import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandAnalyzer;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponseInitialConnection;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.DiskUtil;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class InitialConnection
 */

public class InitialConnection extends HttpServlet {

  private static final long serialVersionUID = 1L;
    
  private static Logger log = Logger.getLogger(InitialConnection.class);

  /**
   * @see HttpServlet#doPost(HttpServletRequest
   *      request, HttpServletResponse response)
   */
  protected void doPost(HttpServletRequest argRequest, HttpServletResponse argResponse)
      throws ServletException, IOException {

    /**
     * Disk full check
     */
    DiskUtil util = new DiskUtil();
    // The disk check comes first, so a full disk yields a servlet error even during maintenance.
    if(util.isDiskFull(argRequest))
	{
		log.debug(this.getClass().getSimpleName() + ": Disk Full Error");
		throw new ServletException();
	}
    
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName());
			return;			
		}

      FssStringUtil.start(this.getClass().getSimpleName());

      // A missing gid reaches the analyzer as an empty string, never as null.
      String gid = argRequest.getParameter("gid");

      if (gid == null) {
		  gid = "";
      }

      log.debug("gid=[" + gid + "]");

      FssSoapParser parser = new FssSoapParser();
      boolean bResult = parser.parseSOAP(argRequest);
      ArrayList<String[]> headers = parser.getHeaders();

      String machineName = "";
      String serialNumber = "";
      String machineId = "";
      // Names are matched exactly, and a repeated header keeps its last value.
      for(int i = 0; i < headers.size(); i++) {
	String tmpName = headers.get(i)[0];
	String tmpValue = headers.get(i)[1];
	if ("ModelCode".equals(tmpName)) {
	  machineName = tmpValue;
	} else if ("SerialNumber".equals(tmpName)) {
	  serialNumber = tmpValue;
	} else if ("MachineID".equals(tmpName)) {
	  machineId = tmpValue;
	}
      }

      if (0 < machineId.length()) {
	  log.info("[" + machineName + "/" + serialNumber + "/" + machineId + "]");
      } else {
	  log.info("[" + machineName + "/" + serialNumber + "]");
      }

      String command = parser.getData("Command");
      String attachment = parser.getData("Attachment");

      FssCommandAnalyzer analyzer = new FssCommandAnalyzer();
      boolean bRet;
      try {
	  // Here the return value of analyze is itself the verdict, with no separate isOK call.
	  bRet = analyzer.analyze(command, attachment, gid);
      } catch (MaintenanceException me) {
	  log.error("analyze(): " + me);
	  return;
      }

		// These defaults form the failure reply and are replaced only when the analyzer accepts
		// the device.
		String result = "NG";
		String urlPolling = "";
		String urlAlert = "";
		
      if (bRet) {
		result = "OK";
		// Both URLs are obtained from FssConfig using the current request.
		urlPolling = FssConfig.getPollingHTTP(argRequest);
		urlAlert = FssConfig.getAlertNotify(argRequest);
	 }

      FssResponseInitialConnection res = new FssResponseInitialConnection();
      String context = res.makeContent(headers, command, FssCommand
	      .getResponse(command), FssCommand.getTaskId(command), result,
	      urlPolling, urlAlert);

      FssResponse response = new FssResponse();
      response.send(argResponse, context);

      log.debug("parser result: " + bResult);
      for (int i = 0; i < headers.size(); i++) {
	  log.debug(headers.get(i)[0] + ": [" + headers.get(i)[1] + "] ("
		  + headers.get(i)[2] + ")");
      }
      log.debug("Command: [" + command + "]");
      // The raw attachment is logged here in addition to the command.
      log.debug("Attachment: [" + attachment + "]");

      log.debug("analyzer result: " + bRet);

      log.debug("--- Response (SOAP) ---");
      log.debug(context);

      FssStringUtil.end(this.getClass().getSimpleName());
	}

}
