/*
 * Answers a device's data access request by building a binary command, encoding it as hex, and
 * returning it in a SOAP reply. doPost does nothing in maintenance mode. Otherwise it parses the
 * SOAP envelope, logs the device identity, and looks up a magic code for the model and serial
 * number in DeviceListDB. It then writes three kinds of bytes, each into its own stream: a header
 * carrying that code plus the model and serial, a body describing one command with a fresh id from
 * FssComm, and one data record for each entry of dataTypes. The hex strings of header, body and
 * records are concatenated in that order to form the attachment. The reply also includes the
 * result-notify URL from FssConfig.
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
import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandBody;
import srdm.cloud.fss.lib.command.FssCommandData;
import srdm.cloud.fss.lib.command.FssCommandHeader;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponseDataAccessRequest;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Servlet implementation class DataAccessRequest
 */

public class DataAccessRequest extends HttpServlet {
	private static Logger log = Logger.getLogger(DataAccessRequest.class);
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

		DeviceListDB db = new DeviceListDB();
		String magicCode = "";
		try {
			magicCode = db.getMagicCode(machineName, serialNumber);
		} catch(MaintenanceException me) {
			log.error("DataAccessRequest#doPost(): getMagicCode(): " + me);
			return;			
		}
		
		// Header
		FssCommandHeader respHeader = new FssCommandHeader(magicCode);

		// The reported length only sets the buffer's initial capacity; the stream grows if more
		// bytes are written.
		int len = respHeader.length();
		ByteArrayOutputStream baosHeader = new ByteArrayOutputStream(len);
		DataOutputStream dosHeader = new DataOutputStream(baosHeader);

		// Model Code / Serial Number
		for(int i = 0; i < headers.size(); i++) {
			String name = headers.get(i)[0];
			String value = headers.get(i)[1];

			if ("ModelCode".equalsIgnoreCase(name) == true) { // Model Code
				respHeader.setModelCode(value);
			} else if ("SerialNumber".equalsIgnoreCase(name) == true) { // Serial Number
				respHeader.setSerialNumber(value);
			}
		}

		// Call Parsing Interface
		respHeader.setup(dosHeader);

		// One data record is emitted per entry, in this order. The body's data count is taken from
		// this array's length, so the count and the records always agree.
		int[] dataTypes = {0x02, 0x03, 0x04, 0x05, 0x07, 0x08};

		// Body
		FssCommandBody respBody = new FssCommandBody();

		len = respBody.length();
		ByteArrayOutputStream baosBody = new ByteArrayOutputStream(len);
		DataOutputStream dosBody = new DataOutputStream(baosBody);

		// Call Parsing Interface
		respBody.setCommandType(1);
		respBody.setCommandCode(1);
		respBody.setCommandCodeDetail(0);
		// Each reply consumes a new id from the process-wide counter before anything is sent.
		respBody.setCommandId(FssComm.getCommandId());
		int dataCount = dataTypes.length;
		respBody.setDataCount(dataCount);
		respBody.setCounterPrint(0);

		respBody.setup(dosBody);

		log.info("[" + machineName + "/" + serialNumber + "] Send:" + respBody.toString());

		// Each Data

		FssStringUtil util = new FssStringUtil();
		// Bytes are appended as header, then body, then records, and that is the order the
		// receiver sees them in the attachment.
		StringBuffer attachment = new StringBuffer();
		attachment.append(util.makeHexString(baosHeader));
		attachment.append(util.makeHexString(baosBody));

		// With six types listed, six records follow the body.
		for(int i = 0; i < dataCount; i++) {
			FssCommandData respData = new FssCommandData();

			len = respData.length();
			ByteArrayOutputStream baosData = new ByteArrayOutputStream(len);
			DataOutputStream dosData = new DataOutputStream(baosData);

			// Call Parsing Interface
			int dataType = dataTypes[i];
			respData.setDataType(dataType);

			int detailType = 0x00;
			if (dataType == 0x32) {
				detailType = 0x01;
			}
			respData.setDetailDataType(detailType);

			// Call Parsing Interface
			respData.setup(dosData);

			// Make up Attachment
			attachment.append(util.makeHexString(baosData));
		}

		FssResponseDataAccessRequest res = new FssResponseDataAccessRequest();
		// The same command string supplies both the response name and the task id, and the
		// attachment carries the hex payload.
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), attachment.toString(),
				FssConfig.getResultNotify(argRequest));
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
