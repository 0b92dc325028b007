/*
 * Handles an alert notification posted by a device as a SOAP message. doPost first rejects the
 * request with a ServletException when DiskUtil reports a full disk, then returns silently while
 * maintenance mode is on. Otherwise it parses the SOAP envelope, logs the device's model, serial
 * number and optional machine id from the headers, and passes the Command and Attachment data to
 * FssCommandAnalyzer. The analyzer's verdict becomes OK or NG in a result-notify SOAP reply
 * written back through FssResponse. Debug logging follows the send, and FssStringUtil.start and
 * end bracket the work.
 */
package srdm.cloud.fss;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandAnalyzer;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponseResultNotify;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.DiskUtil;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class AlertNotify
 */

public class AlertNotify extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(AlertNotify.class);

	/**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
    protected void doPost(HttpServletRequest argRequest, HttpServletResponse argResponse) throws ServletException, IOException {
  		/**
		 * Disk full check
		 */
		DiskUtil util = new DiskUtil();
		// Checked before the maintenance test, so a full disk is reported as a servlet error even
		// during maintenance.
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
		
	FssSoapParser parser = new FssSoapParser();
	boolean bResult =  parser.parseSOAP(argRequest);
	ArrayList<String[]> headers = parser.getHeaders();

	String machineName = "";
	String serialNumber = "";
	String machineId = "";
	// Each header is a name/value/extra triple; names are matched exactly, and a repeated name
	// keeps its last value.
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
		try {
			analyzer.analyze(command, attachment);
		} catch(MaintenanceException me) {
			log.error("SPNDataRequest#doPost(): analyze(): " + me);
			return;			
		}
		boolean bRet = analyzer.isOK();
		String result = bRet ? "OK" : "NG";

		FssResponseResultNotify res = new FssResponseResultNotify();
		// The response name and the task id are both derived from the command string by
		// FssCommand.
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), result);
		
		FssResponse response = new FssResponse();
		response.send(argResponse, content);

		log.debug("***** " + this.getClass().getSimpleName() + " *****");
		log.debug("parser result: " + bResult);
		for(int i = 0; i < headers.size(); i++) {
			log.debug(headers.get(i)[0] + ": [" + headers.get(i)[1] + "] (" + headers.get(i)[2] + ")");
		}
		log.debug("Command: [" + command + "]");

		log.debug("--- Response (SOAP) ---");
		log.debug(content);
		
		FssStringUtil.end(this.getClass().getSimpleName());
	}

}
