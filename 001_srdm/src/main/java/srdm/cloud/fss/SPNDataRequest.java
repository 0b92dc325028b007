/*
 * Answers a device's SOAP firmware-update request by building a binary command, hex-encoding it
 * into the SOAP attachment and, for data transfers, streaming one part of a firmware file. After
 * the maintenance check and the header scan, DeviceListDB supplies two things. The magic code sets
 * the command header and whether size prefixes are 2 or 4 bytes. The polling data has a
 * curUpdateStatus that, together with the Command value, picks the command code and data type. The
 * attachment is assembled in order: header bytes, body bytes, data-type bytes, a size prefix, then
 * payload text from CommandDataForSPNDataRequest. Status changes are written through
 * updateFWUpdate before the reply is sent, and any MaintenanceException switches to a
 * MaintenanceMode reply.
 */
package srdm.cloud.fss;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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
import srdm.cloud.fss.lib.response.FssResponseSPNDataRequest;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.fss.util.FWUpdateFileUtil;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.fss.util.MaintenanceMode;
import srdm.cloud.fss.util.MaintenanceModeSharedInfo;
import srdm.cloud.fss.util.SFUFile;
import srdm.cloud.shared.system.MaintenanceException;

/* Servlet implementation class SPNDataRequest */
public class SPNDataRequest extends HttpServlet {
	private static Logger log = Logger.getLogger(SPNDataRequest.class);
	private static final long serialVersionUID = 1L;

	/*
	 * POSTメソッドに対する処理。メンテナンス時はMaintenanceModeで応答する。 パラメータ：
	 * HttpServletRequest：リクエスト（入力データ：SOAP形式） HttpServletResponse：レスポンス（出力データ：SOAP形式）
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		FssStringUtil.start(this.getClass().getSimpleName());
		if (MaintenanceModeSharedInfo.getInstance().isInMaintenance()) {
			MaintenanceMode mm = new MaintenanceMode();
			mm.SPNDataRequest(request, response);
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
		// Uses the same header scan as for notifications: names match case-sensitively, the last
		// duplicate wins, and an absent header gives the empty string.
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

		// マジックコード
		DeviceListDB db = new DeviceListDB();
		String magicCode;
		try {
			// The magic code is looked up by model code and serial number. Every later DB call in
			// this method uses the same pair as its key.
			magicCode = db.getMagicCode(machineName, serialNumber);
		} catch (MaintenanceException e) {
			MaintenanceMode mm = new MaintenanceMode();
			mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
			return;
		}

		// 返却するコマンドのヘッダー
		FssCommandHeader respHeader = new FssCommandHeader(magicCode);
		int len = respHeader.length();
		// The length() value only sets the initial capacity of the byte stream; the written bytes
		// decide its real size.
		ByteArrayOutputStream baosHeader = new ByteArrayOutputStream(len);
		DataOutputStream dosHeader = new DataOutputStream(baosHeader);
		for (int i = 0; i < headers.size(); i = i + 1) {
			String name = headers.get(i)[0];
			String value = headers.get(i)[1];
			if ("ModelCode".equalsIgnoreCase(name)) {
				respHeader.setModelCode(value);
			} else if ("SerialNumber".equalsIgnoreCase(name)) {
				respHeader.setSerialNumber(value);
			}
		}
		// setup is called after the two setters, so the header written to baosHeader is built with
		// the request's model code and serial number.
		respHeader.setup(dosHeader);
		// 命令本体
		FssCommandBody respBody = new FssCommandBody();
		len = respBody.length();
		ByteArrayOutputStream baosBody = new ByteArrayOutputStream(len);
		DataOutputStream dosBody = new DataOutputStream(baosBody);
		// dataType and dataCount stay 0 unless one of the three known commands below sets them. A
		// command with 0 falls through to the final file-transfer branch further down.
		int dataType = 0;
		int dataCount = 0;
		// The command type is the same 0x20 for every reply built here; only the code, detail,
		// data type and count change between cases.
		respBody.setCommandType(0x20);
		// ポーリングデータを取得。
		DeviceListPollingData dat;
		try {
			dat = db.getPollingData(machineName, serialNumber);
		} catch (MaintenanceException e) {
			MaintenanceMode mm = new MaintenanceMode();
			mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
			return;
		}

		log.debug("TEST>>>>> command=" + command + " curUpdateStatus=" + dat.curUpdateStatus + " fileNumber=" + dat.curFileNumber
				+ " fileCount=" + dat.curFileCount);
		// Every FirmData-1A case except sending sets data type 0xe0, so each of those reaches the
		// Store step of the final branch. Sending sets 0xe2 and reaches the path that streams file
		// data.
		if ("FirmData-1A".equals(command)) {
			if ("waitForReserve".equals(dat.curUpdateStatus)) {
				// ダウンロード許可(NOP)
				respBody.setCommandCode(0x01);
				respBody.setCommandCodeDetail(0x00);
				dataType = 0xe0;
				dataCount = 1;
			} else if ("startSending".equals(dat.curUpdateStatus)) {
				// Store(NOP)
				respBody.setCommandCode(0x01);
				respBody.setCommandCodeDetail(0x00);
				dataType = 0xe0;
				dataCount = 1;
			} else if ("sending".equals(dat.curUpdateStatus)) {
				// ファーム実データ送信
				respBody.setCommandCode(0x03);
				respBody.setCommandCodeDetail(0x00);
				dataType = 0xe2;
				dataCount = 1;
			} else if ("waitForSend".equals(dat.curUpdateStatus)) {
				// waitForSend中にFirmData-1Aが来た場合はNOPを送信
				respBody.setCommandCode(0x01);
				respBody.setCommandCodeDetail(0x00);
				dataType = 0xe0;
				dataCount = 1;
			} else {
				// 上記以外の状態でFirmData-1Aが来た場合はステータスをwaitForCancelに更新し、NOPを送信
				log.error("SPNDataRequest: Invalid State (dummy request will be sent): command=" + command + " curUpdateStatus="
						+ dat.curUpdateStatus);
				// The update is skipped when the status is already waitForCancel, so repeated 1A
				// requests in that state don't keep refreshing its timestamp.
				if (!"waitForCancel".equals(dat.curUpdateStatus)) {
					// Only the status, its timestamp, the reservation time, the transfer timestamp
					// and the transfer number are filled in. The last three come from the polling
					// data just read, with curFileNumber copied into curFileXferNumber. Every
					// status update in this method follows the same pattern.
					DeviceListPollingData upd = new DeviceListPollingData();
					upd.curUpdateStatus = "waitForCancel";
					upd.curUpdateStatusTimestamp = System.currentTimeMillis();
					upd.curReservationDateTime = dat.curReservationDateTime;
					upd.curFileXferTimestamp = dat.curFileXferTimestamp;
					upd.curFileXferNumber = dat.curFileNumber;
					try {
						db.updateFWUpdate(machineName, serialNumber, upd);
					} catch (MaintenanceException e) {
						MaintenanceMode mm = new MaintenanceMode();
						mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
						return;
					}
				}

				// NOPを送信
				respBody.setCommandCode(0x01);
				respBody.setCommandCodeDetail(0x00);
				dataType = 0xe0;
				dataCount = 1;
			}
		} else if ("FirmData-4A".equals(command)) {
			// 中止命令送信
			respBody.setCommandCode(0x02);
			respBody.setCommandCodeDetail(0x00);
			// For abort, data type and count stay 0, and the abort branch below sends only the
			// header and body bytes, with no data-type block or payload.
			dataType = 0x00;
			dataCount = 0;
		} else if ("FirmData-8A".equals(command)) {
			// 予約日時変更
			respBody.setCommandCode(0x04);
			respBody.setCommandCodeDetail(0x00);
			dataType = 0xe6;
			dataCount = 1;
		}
		// The command ID is set after the case analysis, together with the data count chosen
		// there, and this happens for unrecognised commands too.
		respBody.setCommandId(FssComm.getCommandId());
		respBody.setDataCount(dataCount);
		respBody.setup(dosBody);
		log.info("[" + machineName + "/" + serialNumber + "] Send:" + respBody.toString());

		FssStringUtil util = new FssStringUtil();
		// The attachment grows as one hex string: header bytes, then body bytes. The later
		// branches append the data-type block, the size prefix and the payload, in that order.
		String attachment = util.makeHexString(baosHeader);
		attachment = attachment + util.makeHexString(baosBody);

		// 命令のデータを返却
		FssCommandData respData = new FssCommandData();
		len = respData.length();
		ByteArrayOutputStream baosData = new ByteArrayOutputStream(len);
		DataOutputStream dosData = new DataOutputStream(baosData);
		String content = "";
		FssResponseSPNDataRequest res = new FssResponseSPNDataRequest();

		// dataLength is the byte width of the size prefix that each branch below writes in front
		// of its payload. The prefix holds the payload byte count, for example 46 for a
		// reservation change.
		int dataLength = 4;
		// The size field in front of the command data is 4 bytes, except for the
		// "FSSCmdIF_Ver0100" magic code, where it is 2 bytes.
		if ("FSSCmdIF_Ver0100".equals(magicCode)) {
			// FSSCmdIF_Ver0100ではデータ長は2バイト
			dataLength = 2;
		}

		// For abort, the reply content is built first, the status then moves to startCancelling,
		// and only after that is the reply sent. A MaintenanceException from the update returns
		// with only the maintenance reply written.
		if ("FirmData-4A".equals(command)) {
			// 中止命令送信
			content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), attachment,
					FssConfig.getSPNDataResult(request));
			// ステータスをcancel開始に更新
			DeviceListPollingData upd = new DeviceListPollingData();
			upd.curUpdateStatus = "startCancelling";
			upd.curUpdateStatusTimestamp = System.currentTimeMillis();
			upd.curReservationDateTime = dat.curReservationDateTime;
			upd.curFileXferTimestamp = dat.curFileXferTimestamp;
			upd.curFileXferNumber = dat.curFileNumber;
			try {
				db.updateFWUpdate(machineName, serialNumber, upd);
			} catch (MaintenanceException e) {
				MaintenanceMode mm = new MaintenanceMode();
				mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
				return;
			}

			// レスポンス送信
			new FssResponse().send(response, content);
		} else if (dataType == 0xe6) {
			// 予約日時変更
			respData.setDataType(dataType);
			respData.setDetailDataType(0);
			respData.setup(dosData);
			attachment = attachment + util.makeHexString(baosData);

			SPNDataRequest.CommandDataForSPNDataRequest cmd = new SPNDataRequest.CommandDataForSPNDataRequest();
			cmd.setDataManagementId(dat.curFwUpdateId);
			cmd.setFWUpdateReservationDateTime(dat.curFwUpdateDateTime);
			String tmp = cmd.getAttachmentForChange();
			int n = cmd.getDataLengthForChange();
			String tmpSize = util.makeHexString(n, dataLength);
			attachment = attachment + tmpSize;
			attachment = attachment + tmp;

			// レスポンス作成
			content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command), attachment,
					FssConfig.getSPNDataResult(request));
			// ステータスを予約日時変更開始に更新
			DeviceListPollingData upd = new DeviceListPollingData();
			upd.curUpdateStatus = "startTimeChanging";
			upd.curUpdateStatusTimestamp = System.currentTimeMillis();
			upd.curReservationDateTime = dat.curReservationDateTime;
			upd.curFileXferTimestamp = dat.curFileXferTimestamp;
			upd.curFileXferNumber = dat.curFileNumber;
			try {
				db.updateFWUpdate(machineName, serialNumber, upd);
			} catch (MaintenanceException e) {
				MaintenanceMode mm = new MaintenanceMode();
				mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
				return;
			}

			// レスポンス送信
			new FssResponse().send(response, content);
		} else {
			try {
				respData.setDataType(dataType);
				respData.setDetailDataType(0);
				respData.setup(dosData);
				attachment = attachment + util.makeHexString(baosData);

				// ファーム実データ
				String groupId = db.getGroupId(machineName, serialNumber);
				// The firmware file is the curFileId-named .sfu file in the FirmwareUpdate
				// directory under catalina.home.
				String filePath = getFilePath(groupId, dat.curFileId);
				SFUFile sfuFile = new SFUFile();
				sfuFile.open(filePath);

				FWUpdateFileUtil fileUtil = new FWUpdateFileUtil();
				long fileCount = 0L;
				// A null file count is passed on as 0 to FWUpdateFileUtil and to the Store
				// checksum test.
				if (dat.curFileCount != null) {
					fileCount = dat.curFileCount;
				}

				fileUtil.init(sfuFile.getFileSize(), fileCount);
				// The part sent is the one after curFileNumber: a stored 2 selects part 3, and
				// FWUpdateFileUtil derives that part's offset and length from the file size and
				// part count.
				long fileNumber = dat.curFileNumber + 1L;
				long sfuStartPos = fileUtil.getPos(fileNumber);
				long sfuPartSize = fileUtil.getLength(fileNumber);
				long checkSum = sfuFile.getCheckSum(sfuStartPos, sfuPartSize);
				// checkSumAll equals the part checksum unless this is a multi-part Store. Only the
				// Store step below uses it, through setCheckSum.
				long checkSumAll = checkSum;
				if ((dataType == 0xe0) && (fileCount > 1)) {
					// 分割送信のStoreではファイル全体のチェックサムも求める
					checkSumAll = sfuFile.getCheckSum(0L, sfuFile.getFileSize());
					log.debug("[" + machineName + "][" + serialNumber + "][" + dat.curFileName + "] File#" + fileNumber + "/"
							+ dat.curFileCount + " start=0x" + Long.toHexString(sfuStartPos) + " size=0x"
							+ Long.toHexString(sfuPartSize) + " sum=0x" + Long.toHexString(checkSum) + " sum(All)=0x"
							+ Long.toHexString(checkSumAll));
				} else {
					log.debug("[" + machineName + "][" + serialNumber + "][" + dat.curFileName + "] File#" + fileNumber + "/"
							+ dat.curFileCount + " start=0x" + Long.toHexString(sfuStartPos) + " size=0x"
							+ Long.toHexString(sfuPartSize) + " sum=0x" + Long.toHexString(checkSum));
				}
				// The file is closed here. The Send path passes filePath, the offset and the
				// length to FssResponse.send rather than the SFUFile object.
				sfuFile.close();

				// 該当コマンドを作成
				SPNDataRequest.CommandDataForSPNDataRequest cmd = new SPNDataRequest.CommandDataForSPNDataRequest();
				// The setters clamp values that don't fit their fields. A part number or count
				// outside 0..255, or a size outside 0..0xffffffff, becomes 0.
				cmd.setFileNumber(fileNumber);
				cmd.setFileCount(dat.curFileCount);
				cmd.setDataSize(sfuPartSize);
				cmd.setCheckSum(checkSum);
				cmd.setDataManagementId(dat.curFwUpdateId);
				cmd.setFWUpdateDataVersionInfo(dat.curFileId);
				cmd.setFWUpdateReservationDateTime(dat.curFwUpdateDateTime);

				boolean bSendResult = true;
				// The Store step sends metadata only, takes the SPNDataNotify config value for the
				// reply instead of SPNDataResult, and sets the status to startSending before
				// sending.
				if (dataType == 0xe0) {
					// Store
					cmd.setCheckSum(checkSumAll);
					String tmp = cmd.getAttachmentForStore();
					int n = cmd.getDataLengthForStore();
					String tmpSize = util.makeHexString(n, dataLength);
					attachment = attachment + tmpSize;
					attachment = attachment + tmp;

					// ステータスをstartSendingに更新
					content = res.makeContent(headers, command, FssCommand.getResponse(command), FssCommand.getTaskId(command),
							attachment, FssConfig.getSPNDataNotify(request));
					DeviceListPollingData upd = new DeviceListPollingData();
					upd.curUpdateStatus = "startSending";
					upd.curUpdateStatusTimestamp = System.currentTimeMillis();
					upd.curReservationDateTime = dat.curReservationDateTime;
					upd.curFileXferTimestamp = dat.curFileXferTimestamp;
					upd.curFileXferNumber = dat.curFileNumber;
					// This update has no try of its own. A MaintenanceException here reaches the
					// outer handler before any reply is sent.
					db.updateFWUpdate(machineName, serialNumber, upd);

					// レスポンス送信
					bSendResult = new FssResponse().send(response, content);
				} else {
					String tmp = cmd.getAttachmentForSend();
					int n = cmd.getDataLengthForSend();
					String tmpSize = util.makeHexString(n, dataLength);
					attachment = attachment + tmpSize;
					attachment = attachment + tmp;

					// レスポンス作成
					String content1 = res.makeContentStart(headers, command, FssCommand.getResponse(command),
							FssCommand.getTaskId(command), attachment, FssConfig.getSPNDataResult(request));

					String content2 = res.makeContentEnd();
					content = content1 + "(snip: fw data)" + content2;

					// レスポンス送信（ファームデータ付き）
					bSendResult = new FssResponse().send(response, content1, filePath, sfuStartPos, sfuPartSize, content2);
				}

				// 送信エラーが発生した場合
				if (bSendResult == false) {
					// ログの出力
					log.error("SPNDataRequest: Send Error: command=" + command + " curUpdateStatus=" + dat.curUpdateStatus
							+ "; it will be cancelled...");
					// ステータスをcancel待ちに更新
					DeviceListPollingData upd = new DeviceListPollingData();
					upd.curUpdateStatus = "waitForCancel";
					upd.curUpdateStatusTimestamp = System.currentTimeMillis();
					upd.curReservationDateTime = dat.curReservationDateTime;
					upd.curFileXferTimestamp = dat.curFileXferTimestamp;
					upd.curFileXferNumber = dat.curFileNumber;
					db.updateFWUpdate(machineName, serialNumber, upd);
				}
			} catch (MaintenanceException e) {
				MaintenanceMode mm = new MaintenanceMode();
				mm.SPNDataRequest(response, headers, myUrl, machineName, serialNumber, machineId, command);
				return;
			}
		}

		// Every branch above either assigned content or returned, so this log shows the reply or
		// its snipped form.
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

	/**
	 * このクラスは、SPNDataRequestのResultに含まれるCommandを生成する
	 */
	public static class CommandDataForSPNDataRequest {
		long fileNumber = 0L;
		long fileCount = 0L;
		long dataSize = 0L;
		long checkSum = 0L;
		String dataManagementId = null;
		String fwUpdateDataVersionInfo = null;
		String fwUpdateReservationDateTime = null;

		/**
		 * Accepts only 0..0xff because the value is written as a single byte. Null or out-of-range
		 * input becomes 0.
		 */
		public void setFileNumber(Long fileNumber) {
			if ((fileNumber == null) || (fileNumber < 0L) || (fileNumber > 0xffL)) {
				this.fileNumber = 0L;
			} else {
				this.fileNumber = fileNumber;
			}
		}

		public void setFileCount(Long fileCount) {
			if ((fileCount == null) || (fileCount < 0L) || (fileCount > 0xffL)) {
				this.fileCount = 0L;
			} else {
				this.fileCount = fileCount;
			}
		}

		/**
		 * Accepts only 0..0xffffffff to fit the 4-byte size field. Null or out-of-range input
		 * becomes 0.
		 */
		public void setDataSize(Long dataSize) {
			if ((dataSize == null) || (dataSize < 0L) || (dataSize > 0xffffffffL)) {
				this.dataSize = 0L;
			} else {
				this.dataSize = dataSize;
			}
		}

		public void setCheckSum(long checkSum) {
			// The mask keeps the low 32 bits for the 4-byte checksum field; for example,
			// 0x100000005 becomes 0x5.
			this.checkSum = checkSum & 0xffffffffL;
		}

		public void setDataManagementId(String id) {
			FssStringUtil util = new FssStringUtil();
			// Aligned to 20, the width of the 20-byte management-ID field in every layout.
			dataManagementId = util.alignString(id, 20, true);
		}

		public void setFWUpdateDataVersionInfo(String info) {
			FssStringUtil util = new FssStringUtil();
			fwUpdateDataVersionInfo = util.alignString(info, 20, true);
		}

		public void setFWUpdateReservationDateTime(String datetime) {
			FssStringUtil util = new FssStringUtil();
			// Aligned to 12 with the two-argument alignString, matching the 12-byte reservation
			// field in the Store and change layouts.
			fwUpdateReservationDateTime = util.alignString(datetime, 12);
		}

		/**
		 * store時のコマンドデータを生成する
		 * 
		 * @return store時のコマンドデータ
		 */
		public String getAttachmentForStore() {
			// Byte layout: 8 and 6 zero bytes, count (1), part number (1), 2 zero bytes, size (4),
			// checksum (4), management ID (20), version info (20), reservation (12). That gives
			// 8+6+1+1+2+4+4+20+20+12 = 78.
			String buf = "";
			FssStringUtil util = new FssStringUtil();
			buf = buf + "0000000000000000";
			buf = buf + "000000000000";
			buf = buf + util.makeHexString((int) fileCount, 1);
			buf = buf + util.makeHexString((int) fileNumber, 1);
			buf = buf + "0000";
			buf = buf + util.makeHexString((int) dataSize, 4);
			buf = buf + util.makeHexString((int) checkSum, 4);
			buf = buf + util.makeHexString(dataManagementId, 20);
			buf = buf + util.makeHexString(fwUpdateDataVersionInfo, 20);
			buf = buf + util.makeHexString(fwUpdateReservationDateTime, 12);
			return buf;
		}

		/**
		 * store時のコマンドデータのバイト長を取得する
		 * 
		 * @return store時のコマンドデータのバイト長
		 */
		public int getDataLengthForStore() {
			// This must stay equal to the byte total of getAttachmentForStore, because it is
			// written as the size prefix in front of that payload.
			return 78;
		}

		public String getAttachmentForSend() {
			// Byte layout: 8 and 6 zero bytes, size (4), checksum (4), management ID (20). That
			// gives 42, the value getDataLengthForSend returns.
			String buf = "";
			FssStringUtil util = new FssStringUtil();
			buf = buf + "0000000000000000";
			buf = buf + "000000000000";
			buf = buf + util.makeHexString((int) dataSize, 4);
			buf = buf + util.makeHexString((int) checkSum, 4);
			buf = buf + util.makeHexString(dataManagementId, 20);
			return buf;
		}

		public int getDataLengthForSend() {
			return 42;
		}

		/**
		 * タイマー変更コマンドのコマンドデータを生成する
		 * 
		 * @return タイマー変更コマンドのコマンドデータ
		 */
		public String getAttachmentForChange() {
			// Byte layout: 8 and 6 zero bytes, management ID (20), reservation date-time (12).
			// That gives 8+6+20+12 = 46.
			String buf = "";
			FssStringUtil util = new FssStringUtil();
			buf = buf + "0000000000000000";
			buf = buf + "000000000000";
			buf = buf + util.makeHexString(dataManagementId, 20);
			buf = buf + util.makeHexString(fwUpdateReservationDateTime, 12);
			return buf;
		}

		/**
		 * タイマー変更コマンドのコマンドデータのバイト長を取得する
		 * 
		 * @return タイマー変更コマンドのコマンドデータのバイト長
		 */
		public int getDataLengthForChange() {
			return 46;
		}
	}

	/**
	 * Joins catalina.home, srdmData, fssServer, FirmwareUpdate and the file ID plus .sfu, using
	 * the platform separator.
	 */
	private String getFilePath(String groupId, String fileId) {
		String path = null;
		String fs = File.separator;
		String dir = System.getProperties().getProperty("catalina.home") + fs + "srdmData" + fs + "fssServer" + fs
				+ "FirmwareUpdate";
		path = dir + fs + fileId + ".sfu";
		return path;
	}
}
