/*
 * Handles device polls over plain HTTP, where the model code, serial number and machine ID arrive
 * AES-encrypted in the SOAP headers. doPost first checks disk space and maintenance mode. It then
 * parses the SOAP body, decrypts those three headers with decrypt, and asks
 * FssCommandAnalyzer.polling whether the device has pending work. The reply tells the device
 * either to stay idle ("0") or to switch to HTTPS polling ("1" plus the HTTPS polling URL). A
 * MaintenanceException during the lookup hands the whole reply to MaintenanceMode instead.
 */
package srdm.cloud.fss;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.security.Key;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import srdm.cloud.fss.config.FssConfig;
import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandAnalyzer;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponsePollingHTTP;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.DiskUtil;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceMode;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class PollingHTTP
 */
public class PollingHTTP extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(PollingHTTP.class);
   
    /**
     * @see HttpServlet#HttpServlet()
     */
    public PollingHTTP() {
        super();

    }

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException {
		// A full disk fails the request with a bare ServletException before timing starts or any
		// SOAP is parsed.
		if (new DiskUtil().isDiskFull(httpRequest)) {
			log.debug(this.getClass().getSimpleName() + ": Disk Full Error");
			throw new ServletException();
		}
		FssStringUtil.start(this.getClass().getSimpleName());
		
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			new MaintenanceMode().pollingHTTP(httpRequest, httpResponse);
			return;
		}
		
        String myUrl = FssConfig.getMyURL(httpRequest);
		FssSoapParser parser = new FssSoapParser();
		boolean bResult = parser.parseSOAP(httpRequest);
		ArrayList<String[]> headers = parser.getHeaders();
		// Plain and encrypted values are both kept. A plain value stays "" when its header is
		// absent and becomes null only when decryption fails, which the null checks further down
		// rely on.
		String machineName = "";
		String serialNumber = "";
		String machineId = "";
		String encMachineName = "";
		String encSerialNumber = "";
		String encMachineId = "";
		for (int i=0; i<headers.size(); i++) {
			String tmpName = headers.get(i)[0];
			String tmpValue = headers.get(i)[1];
			if ("ModelCode".equals(tmpName)) {
				encMachineName = tmpValue;
				machineName = decrypt(tmpValue);
			}
			else
			if ("SerialNumber".equals(tmpName)) {
				encSerialNumber = tmpValue;
				serialNumber = decrypt(tmpValue);
			}
			else
			if ("MachineID".equals(tmpName)) {
				encMachineId = tmpValue;
				machineId = decrypt(tmpValue);
			}
		}

		// A null here can only come from a failed decrypt. In that case the raw encrypted strings
		// are logged as well, with the machine ID part only when that header was sent.
		if (machineName != null && serialNumber != null) {
			if (machineId != null && machineId.length() > 0) {
				log.info("[" + machineName + "/" + serialNumber + "/" + machineId + "]");
			}
			else {
				log.info("[" + machineName + "/" + serialNumber + "]");
			}
		}
		else {
			if (encMachineId.length() > 0) {
				// decrypting the header data values has an error.
				log.info("[" + machineName + "/" + serialNumber + "/" + machineId + "] (" + encMachineName + ") (" + encSerialNumber + ") (" + encMachineId + ")");
			}
			else {
				// decrypting the header data values has an error.
				log.info("[" + machineName + "/" + serialNumber + "] (" + encMachineName + ") (" + encSerialNumber + ")");
			}
		}

		String command = parser.getData("Command");
		FssCommandAnalyzer analyzer = new FssCommandAnalyzer();
		boolean bRet;
		try {
			// The last argument is true here, while PollingHTTPS makes the same call with false.
			// On MaintenanceException both the plain and the encrypted values go to
			// MaintenanceMode, and nothing is sent from this method.
			bRet = analyzer.polling(machineName, serialNumber, httpRequest, true);
		}
		catch (MaintenanceException me) {
			new MaintenanceMode().pollingHTTP(httpResponse, myUrl, machineName, serialNumber, machineId, encMachineName, encSerialNumber, encMachineId);
			return;
		}
		
		// Example: pending work gives request "1" and the HTTPS polling URL. No pending work with
		// both values decrypted gives "0" and an empty URL. No pending work with a null model or
		// serial still gives "1" and the HTTPS URL.
		String request = "0";
		String url = "";
		if (bRet) {
			request = "1";
			url = FssConfig.getPollingHTTPS(httpRequest);
		}
		else {
			log.debug("No Requests.");
			if (machineName == null || serialNumber == null) {
				// decryption failed: let the device poll over HTTPS instead.
				log.debug("force pollingHTTPS...");
				
				request = "1";
				url = FssConfig.getPollingHTTPS(httpRequest);
			}
		}
		
		FssResponsePollingHTTP res = new FssResponsePollingHTTP();
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), request, url);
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
	
	/**
	 * Restores '+' characters that arrived as spaces, Base64-decodes the text and decrypts it with
	 * AES/CBC without padding. It returns the UTF-8 result trimmed of surrounding characters up to
	 * U+0020, since NoPadding leaves any fill in the last block. Any exception, such as null input
	 * or data whose length is not a multiple of the 16-byte block, is logged and yields null.
	 */
	private String decrypt(String src) {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			Key key = new SecretKeySpec("mfp0000000000000".getBytes("UTF-8"), "AES");
			byte[] iv = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			IvParameterSpec param = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, param);
			src = src.replace(" ", "+");
			return (new String(cipher.doFinal(Base64.decodeBase64(src)), "UTF-8")).trim();
		} catch (Exception e) {
			e.printStackTrace();
			log.debug(e.getMessage());
			return null;
		}
	}

}
