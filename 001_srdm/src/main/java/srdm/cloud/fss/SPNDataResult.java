/*
 * Handles a device's SOAP POST reporting the result of a firmware command. It parses the envelope,
 * logs the device identity from the headers, runs the command and attachment through
 * FssCommandAnalyzer, and replies with SOAP content marked OK or NG. Maintenance is caught in two
 * places: before parsing, and as a MaintenanceException from the analyzer. In both cases
 * MaintenanceMode writes the reply instead.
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
import srdm.cloud.fss.lib.response.FssResponseSPNDataResult;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceMode;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.shared.system.MaintenanceException;

/* Servlet implementation class SPNDataResult: results of the firmware send, cancel and time change (FirmData-3A/5A/9A) */
public class SPNDataResult extends HttpServlet {
	private static Logger log = Logger.getLogger(SPNDataResult.class);
	private static final long serialVersionUID = 1L;

	/*
	 * POSTメソッドに対する処理。メンテナンス時はMaintenanceModeで応答する。 パラメータ：
	 * HttpServletRequest：リクエスト（入力データ：SOAP形式） HttpServletResponse：レスポンス（出力データ：SOAP形式）
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		FssStringUtil.start(this.getClass().getSimpleName());
		// This check runs before the request is parsed, so MaintenanceMode is handed the request
		// itself.
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			MaintenanceMode mm = new MaintenanceMode();
			mm.SPNDataResult(request, response);
			return;
		}

		// URLを取得
		String myUrl = FssConfig.getMyURL(request);

		// リクエストデータをSOAPとして解析
		FssSoapParser parser = new FssSoapParser();
		boolean bResult = parser.parseSOAP(request);
		// SOAPヘッダーを取得
		ArrayList<String[]> headers = parser.getHeaders();
		// モデルコード、シリアル番号、マシンIDを取得
		String machineName = "";
		String serialNumber = "";
		String machineId = "";
		// Each header is an array of name, value and a third item printed only in debug output.
		// Unknown names are ignored, and a repeated name keeps its last value.
		for (int i = 0; i < headers.size(); i = i + 1) {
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

		// ログに出力
		if (machineId.length() > 0) {
			log.info("[" + machineName + "/" + serialNumber + "/" + machineId + "]");
		} else {
			log.info("[" + machineName + "/" + serialNumber + "]");
		}

		// Commandを取得
		String command = parser.getData("Command");
		// Attachmentを取得
		String attachment = parser.getData("Attachment");

		// コマンドを解析するクラスでコマンドを実行
		FssCommandAnalyzer analyzer = new FssCommandAnalyzer();
		try {
			analyzer.analyze(command, attachment);
		} catch (MaintenanceException e) {
			MaintenanceMode mm = new MaintenanceMode();
			mm.SPNDataResult(response, headers, myUrl, machineName, serialNumber, machineId, command);
			return;
		}
		boolean bRet = analyzer.isOK();
		String result = "OK";
		// Any analyzer failure maps to NG, but the reply is still built and sent, so the device
		// gets an answer either way.
		if (bRet == false) {
			result = "NG";
		}

		// レスポンス作成
		FssResponseSPNDataResult res = new FssResponseSPNDataResult();
		// The response and task ID put in the reply are both derived from the command string by
		// FssCommand.
		String content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), result);

		// レスポンス送信
		new FssResponse().send(response, content);

		// デバッグ出力
		log.debug("***** " + this.getClass().getSimpleName() + " *****");
		log.debug("parser result: " + bResult);
		for (int i = 0; i < headers.size(); i = i + 1) {
			log.debug(headers.get(i)[0] + ": [" + headers.get(i)[1] + "] (" + headers.get(i)[2] + ")");
		}
		log.debug("Command: [" + command + "]");
		log.debug("--- Response (SOAP) ---");
		log.debug(content);
		log.info("[" + machineName + "/" + serialNumber + "] Sent: " + content);
		FssStringUtil.end(this.getClass().getSimpleName());
	}
}
