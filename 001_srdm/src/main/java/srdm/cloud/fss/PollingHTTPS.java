/*
 * Handles device polls over HTTPS, where model code, serial number and machine ID arrive as plain
 * header values. doPost checks maintenance mode, parses the SOAP body, logs the device identity
 * and calls FssCommandAnalyzer.polling with its last flag false. When that reports pending work,
 * the reply carries the analyzer's own request and URL; otherwise both are empty. A
 * MaintenanceException from the lookup hands the reply to MaintenanceMode.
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
import srdm.cloud.fss.lib.response.FssResponsePollingHTTPS;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceMode;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class PollingHTTPS
 */
public class PollingHTTPS extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(PollingHTTPS.class);
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public PollingHTTPS() {
        super();
        
    }

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException {
		// Unlike the HTTP servlet, there is no disk check, and the maintenance check runs before
		// timing starts.
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			new MaintenanceMode().pollingHTTPS(httpRequest, httpResponse);
			return;
		}
		
		String myUrl = FssConfig.getMyURL(httpRequest);
		
		FssStringUtil.start(this.getClass().getSimpleName());

		FssSoapParser parser = new FssSoapParser();
		boolean bResult = parser.parseSOAP(httpRequest);
		
		ArrayList<String[]> headers = parser.getHeaders();
	
		// Absent headers leave these as the empty string; values are used exactly as sent, with no
		// decryption.
		String machineName = "";
		String serialNumber = "";
		String machineId = "";
		for (int i=0; i<headers.size(); i++) {
			String tmpName = headers.get(i)[0];
			String tmpValue = headers.get(i)[1];
			if ("ModelCode".equals(tmpName)) {
				machineName = tmpValue;
			}
			else
			if ("SerialNumber".equals(tmpName)) {
				serialNumber = tmpValue;
			}
			else
			if ("MachineID".equals(tmpName)) {
				machineId = tmpValue;
			}
		}
		if (machineId.length() > 0) {
			log.info("[" + machineName + "/" + serialNumber + "/" + machineId + "]");
		}
		else {
			log.info("[" + machineName + "/" + serialNumber + "]");
		}
		
		String command = parser.getData("Command");
		FssCommandAnalyzer analyzer = new FssCommandAnalyzer();
		boolean bRet;
		try {
			bRet = analyzer.polling(machineName, serialNumber, httpRequest, false);
		}
		catch (MaintenanceException me) {
			// The parsed headers are passed along with the identity values, and nothing else is
			// sent from this method.
			new MaintenanceMode().pollingHTTPS(httpResponse, headers, myUrl, machineName, serialNumber, machineId);
			return;
		}
		
		// The request and URL are read from the analyzer only after polling has returned true; on
		// false both go into the reply as empty strings.
		String request = "";
		String url = "";
		if (bRet) {
			request = analyzer.getRequest();
			url = analyzer.getRequestURL();
		}
		else {
			log.debug("No Requests.");
		}
		FssResponsePollingHTTPS res = new FssResponsePollingHTTPS();
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), request, url);
		// Debug output of the headers, command and SOAP reply is written only after the reply has
		// been sent.
		new FssResponse().send(httpResponse, content);
		
		log.debug("***** " + this.getClass().getSimpleName() + " *****");
		log.debug("parser result: " + bResult);
		for (int i=0; i<headers.size(); i++) {
			log.debug(headers.get(i)[0] + ": [" + headers.get(i)[1] + "] (" + headers.get(i)[2] + ")");
		}
		log.debug("Command: [" + command + "]");
		log.debug("--- Response (SOAP) ---");
		log.debug(content);
		
		FssStringUtil.end(this.getClass().getSimpleName());

	}

}
