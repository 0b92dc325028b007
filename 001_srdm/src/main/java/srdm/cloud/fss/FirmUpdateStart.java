/*
 * Handles the start of a firmware update reported by a device over SOAP. In maintenance mode
 * doPost returns at once with no reply. Otherwise it parses the envelope, logs the model, serial
 * number and, when present, the machine id from the headers, then hands the Command and Attachment
 * to FssCommandAnalyzer. The analyzer's isOK result becomes OK or NG in a firmware-update-start
 * SOAP reply sent through FssResponse. The request and reply are then written to the debug log,
 * and FssStringUtil.start and end bracket the processing.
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
import srdm.cloud.fss.lib.response.FssResponseFirmUpdateStart;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class FirmUpdateStart
 */

public class FirmUpdateStart extends HttpServlet {
	private static Logger log = Logger.getLogger(FirmUpdateStart.class);
	
	private static final long serialVersionUID = 1L;

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
    protected void doPost(HttpServletRequest argRequest, HttpServletResponse argResponse) throws ServletException, IOException {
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
		// Header triples are scanned by exact name, and a repeated name keeps its last value.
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
			// Analysis runs before the reply is built, so isOK reflects this command and
			// attachment. A switch to maintenance partway through returns without replying.
			analyzer.analyze(command, attachment);
		} catch(MaintenanceException me) {
			log.error("analyze(): " + me);
			return;			
		}
		boolean bRet = analyzer.isOK();
		String result = bRet ? "OK" : "NG";

		if ("FirmData-7A".equals(command)
		|| "FirmData-6A".equals(command)) {
		}

		FssResponseFirmUpdateStart res = new FssResponseFirmUpdateStart();
		// The response name and the task id both come from the command string.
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
