/*
 * Answers a device's remote-maintenance request with one binary command, hex-encoded into the SOAP
 * attachment. doPost parses the SOAP headers, then looks up the device's magic code and its next
 * pending diagnostic item in DeviceListDB by model code and serial number. The attachment is a
 * command header (magic code, model, serial), a command body (type 16, code 1, one data item) and
 * one data block holding the diagnostic bytes. The reply also carries the result-notify URL.
 * Maintenance mode or a MaintenanceException from the database ends the request without sending a
 * reply.
 */
package srdm.cloud.fss;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import srdm.cloud.fss.config.FssConfig;
import srdm.cloud.fss.db.DeviceListDB;
import srdm.cloud.fss.db.DeviceListPollingData;
import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandBody;
import srdm.cloud.fss.lib.command.FssCommandData;
import srdm.cloud.fss.lib.command.FssCommandHeader;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponseRemoteMaintenanceRequest;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class RemoteMaintenanceRequest
 */
public class RemoteMaintenanceRequest extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(RemoteMaintenanceRequest.class);
    
    /**
     * @see HttpServlet#HttpServlet()
     */
    public RemoteMaintenanceRequest() {
        super();
    }

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
			throws ServletException, IOException {
		FssStringUtil.start(this.getClass().getSimpleName());
		FssSoapParser parser = new FssSoapParser();
		boolean bResult = parser.parseSOAP(httpRequest);
		
		ArrayList<String[]> headers = parser.getHeaders();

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
		
		// This check runs after the identity is logged, and returning here writes no SOAP reply.
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			log.error("doPost(): [MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName());
			return;
		}
		
		String command = parser.getData("Command");
		
		DeviceListDB db = new DeviceListDB();
		String magicCode;
		try {
			magicCode = db.getMagicCode(machineName, serialNumber);
		}
		catch (MaintenanceException me) {
			log.error("getMagicCode(): " + me);
			return;
		}

		// All header setters must run before setup, which is given the stream whose bytes become
		// the first part of the attachment. Name matching here ignores case, unlike the lookup
		// loop above.
		FssCommandHeader respHeader = new FssCommandHeader(magicCode);
		int len = respHeader.length();
		ByteArrayOutputStream baosHeader = new ByteArrayOutputStream(len);
		DataOutputStream dosHeader = new DataOutputStream(baosHeader);
		for (int i=0; i<headers.size(); i++) {
			String name = headers.get(i)[0];
			String value = headers.get(i)[1];
			if ("ModelCode".equalsIgnoreCase(name)) {
				respHeader.setModelCode(value);
			}
			else
			if ("SerialNumber".equalsIgnoreCase(name)) {
				respHeader.setSerialNumber(value);
			}
		}
		respHeader.setup(dosHeader);
		
		DeviceListPollingData dat;
		try {
			dat = db.getPollingData(machineName, serialNumber);
		}
		catch (MaintenanceException me) {
			log.error("getPollingData(): " + me);
			return;
		}
		
		// The single diagData entry holds the sim number (2 bytes) and a length (2 bytes), then an
		// optional data number (1 byte) and value (valSize bytes). dataLen counts only the bytes
		// after the length field.
		String[] diagData = new String[1];
		
		FssStringUtil util = new FssStringUtil();
		// A missing sim type counts as "set". Numbers that are absent or fail to parse silently
		// stay -1, and a data number or value of -1 is left out of diagData.
		String simType = dat.nextRemoteDiagItemSimType;
		int simNo = -1;
		int dataNo = -1;
		int value = -1;
		int dataLen = 0;
		
		if (simType == null) {
			simType = "set";
		}
		if (dat.nextRemoteDiagItemSimNo != null && dat.nextRemoteDiagItemSimNo.length() > 0) {
			try {
				simNo = Integer.parseInt(dat.nextRemoteDiagItemSimNo);
			}
			catch (Exception e) {
			}
		}
		if (dat.nextRemoteDiagItemDataNo != null && dat.nextRemoteDiagItemDataNo.length() > 0) {
			try {
				dataNo = Integer.parseInt(dat.nextRemoteDiagItemDataNo);
				dataLen ++;
			}
			catch (Exception e) {
			}
		}
		int valSize = 1;
		if (dat.nextRemoteDiagItemValue != null && dat.nextRemoteDiagItemValue.length() > 0) {
			try {
				value = Integer.parseInt(dat.nextRemoteDiagItemValue);
				
				// When the value is 2-byte, it's must be set the length
				if (simNo == 4428) {
					switch (dataNo) {
						case 0x0A: // 10
						case 0x11: // 17
						case 0x12: // 18
						case 0x16: // 22
						case 0x17: // 23
						case 0x19: // 25
						case 0x23: // 35
						case 0x24: // 36
						case 0x25: // 37
						case 0x26: // 38
						case 0x28: // 40
						case 0x29: // 41
						case 0x2B: // 43
						case 0x2E: // 46
						case 0x2F: // 47
						case 0x30: // 48
						case 0x31: // 49
						case 0x32: // 50
						case 0x34: // 52
						case 0x35: // 53
						case 0x38: // 56
						case 0x41: // 65
						case 0x47: // 71
						case 0x48: // 72
							valSize = 2;
							break;
					}
				}
				
				// When the value is 2-byte, it's must be set the length
				if (simNo == 4404) {
					switch (dataNo) {
						case 0x22: // 34
						case 0x23: // 35
						case 0x24: // 36
						case 0x25: // 37
						case 0x2D: // 45
							valSize = 2;
							break;
					}
				}
				
				dataLen += valSize;
			}
			catch (Exception e) {
			}
		}
		
		// Example: value "5" with no data number gives dataNo 0 and dataLen 2, so a zero data byte
		// is written ahead of the value.
		if (dataNo == -1 && value != -1) {
			// Only the value exists. simply adjust the DataNo...
			dataNo = 0;
			dataLen++;
		}
		
		// Example: sim number 4428, data number 10 and value 300 give valSize 2 and dataLen 3, so
		// diagData spans 2+2+1+2 = 7 bytes.
		diagData[0] = util.makeHexString(simNo, 2) + util.makeHexString(dataLen, 2);
		if (dataNo != -1) {
			diagData[0] += util.makeHexString(dataNo, 1);
		}
		if (value != -1) {
			diagData[0] += util.makeHexString(value, valSize);
		}
		
		FssCommandBody respBody = new FssCommandBody();
		len = respBody.length();
		ByteArrayOutputStream baosBody = new ByteArrayOutputStream(len);
		DataOutputStream dosBody = new DataOutputStream(baosBody);

		// dataCount must match the number of data blocks the loop below appends to the attachment.
		respBody.setCommandType(16);
		respBody.setCommandCode(1);
		respBody.setCommandCodeDetail(0);
		respBody.setCommandId(FssComm.getCommandId());
		
		int dataCount = 1;
		respBody.setDataCount(dataCount);

		respBody.setup(dosBody);
		log.info("[" + machineName + "/" + serialNumber + "] Send:" + respBody.toString());
		
		String attachment = util.makeHexString(baosHeader);
		attachment += util.makeHexString(baosBody);
		
		// 0xC0 is used for "set" and for any other sim type; only "exec", in any letter case,
		// switches to 0xA0.
		int dataType = 0xC0;
		if ("exec".equalsIgnoreCase(simType)) {
			dataType = 0xA0;
		}
		
		StringBuffer sb = new StringBuffer();
		// The size field is four bytes wide, or two when the magic code is "FSSCmdIF_Ver0100".
		int dataLength = 4;
		if ("FSSCmdIF_Ver0100".equals(magicCode)) {
			dataLength = 2;
		}
		for (int i=0; i<dataCount; i++) {
			FssCommandData respData = new FssCommandData();
			len = respData.length();
			ByteArrayOutputStream baosData = new ByteArrayOutputStream(len);
			DataOutputStream dosData = new DataOutputStream(baosData);

			respData.setDataType(dataType);
			int detailType = 0;
			respData.setDetailDataType(detailType);
		
			respData.setup(dosData);
			
			sb.append(util.makeHexString(baosData));
			
			// now setting the algorithm of data size
			int n = 0;
			// Each pair of hex digits is one byte, so the size is diagData's byte count plus the
			// 28-digit zero filler appended next. In the example above this gives 7 + 14 = 21.
			for (int j=0; j<diagData.length; j++) {
				n += diagData[j].length() / 2;
			}
			n += 14; // 14 bytes for its own data
			String tmpSize = util.makeHexString(n, dataLength);
			sb.append(tmpSize);
			
			sb.append("0000000000000000000000000000");
			for (int j=0; j<diagData.length; j++) {
				sb.append(diagData[j]);
			}
		}
		
		attachment += sb.toString();
		
		FssResponseRemoteMaintenanceRequest res = new FssResponseRemoteMaintenanceRequest();
		// The hex attachment and the result-notify URL from FssConfig go into the reply alongside
		// the echoed headers and command response.
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), attachment, FssConfig.getResultNotify(httpRequest));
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
