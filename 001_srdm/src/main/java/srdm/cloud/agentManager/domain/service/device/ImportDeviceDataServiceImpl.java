/*
 * Accepts an uploaded JSON device-data file and queues it for asynchronous import. The first phase
 * validates the request fields and the file name. It then clears and recreates a folder named
 * after the session under the agent manager path and stores the upload there under a random name,
 * rejecting empty files. The second phase checks the target group against the login group and
 * requires group type "normal". It then packs the flags and the file location into a JSON object
 * and hands it to ImportThreadUtil, whose returned request id is passed back to the caller.
 */
package srdm.cloud.agentManager.domain.service.device;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.agentManager.app.bean.device.ImportDeviceDataReqBean;
import srdm.cloud.agentManager.server.Config;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.util.ImportThreadUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauInternalRuntimeException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ImportDeviceDataServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(ImportDeviceDataServiceImpl.class);

	public long importDeviceData(ImportDeviceDataReqBean reqBean, MultipartFile file)
			throws SrdmGeneralException {

		String getFileName = "";
		String getFilePath = "";
		String fileExtension = "";
		File parentDir = new File(Config.getAgentManagerPath());
		try {
			// Each required field is checked in order, so only the first missing one is reported,
			// with its own field name in the error.
			if (reqBean == null) {
				throw new SrdmGeneralException("E0004", "json", null, "JSON Parse Error (Form Data)");
			}
			if (reqBean.getGroupId() == null) {
				throw new SrdmGeneralException("E0011", "groupId", null, "This field is required.");
			}
			if (reqBean.getRemoveDeviceFlag() == null) {
				throw new SrdmGeneralException("E0011", "removeDeviceFlag", null, "This field is required.");
			}
			if (reqBean.getIncludeLogFlag() == null) {
				throw new SrdmGeneralException("E0011", "includeLogFlag", null, "This field is required.");
			}
			if (reqBean.getSameDeviceFlag() == null) {
				throw new SrdmGeneralException("E0011", "sameDeviceFlag", null, "This field is required.");
			}
			if (StringUtils.isEmpty(reqBean.getFileName())) {
				throw new SrdmGeneralException("E0011", "fileName", reqBean.getFileName(), "This field is required.");
			}
			// Only the base name goes through the name validator, and the extension is checked on
			// its own, case-insensitively, so "data.JSON" is accepted.
			String fileBase = FilenameUtils.getBaseName(reqBean.getFileName());
			if (!ValidationUtil.fileName(fileBase)) {
				throw new SrdmGeneralException("E0014", "fileName", reqBean.getFileName(), "Invalid File Name.");
			}
			fileExtension = FilenameUtils.getExtension(reqBean.getFileName());
			if (!fileExtension.equalsIgnoreCase("json")) {
				log.error("The file with invalid extension has been uploaded");
				throw new SrdmGeneralException("E0051", "fileName", reqBean.getFileName(), "Invalid File Extension.");
			}
			File outputDir =new File( parentDir.getPath() + "/" + reqBean.getSessionId());
			// 既存ファイルの削除
			if(outputDir.exists()){
				// Any earlier upload for the same session is removed, which leaves at most one
				// pending file per session folder.
				deleteFolder(new File(parentDir.getPath() + "/" + reqBean.getSessionId()));
			}
			
			// 親ディレクトリが存在しなかったら、同時に作る
			if(!outputDir.mkdirs()){
				log.info("MAKE DIR ERR: "+ outputDir.getAbsolutePath());
			}
			
			// 一時ファイルを保存する
			File outFile = new File(outputDir.getPath(), UUID.randomUUID().toString().replace("-", "") + "." + fileExtension);
			
			log.info("Temporary File Name: " + outFile.getName());
			// MultipartFileを転送する
			file.transferTo(outFile);
			// A zero-length upload removes the whole session folder before the error, so no empty
			// file is left for a later import.
			if (outFile.length() < 1) {
				//delete all files 
				deleteFolder(new File(parentDir.getPath() + "/" + reqBean.getSessionId()));
				throw new SrdmGeneralException("E0011", "fileName", null, "There is no import file.");
			}
			
			getFilePath = outFile.getParent();
			getFileName = outFile.getPath();
			

		} catch (SrdmGeneralException e) {
			throw e;
		}catch (IOException e) {
			log.error("IOException", e);
			throw new SrdmGeneralException("E0001", "", "", e.toString());
		}catch (Exception e) {
			log.error("Upload: Exception", e);
			throw new SrdmGeneralException("E0001", "", "", e.toString());
		}
		
		try {
			
			// 権限外のgroupIdの時はエラーを返す
			if (reqBean.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				GroupDBService groupDBService = new GroupDBService();
				Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
				String checkgroupId = reqBean.getGroupId().toString();
				// When the group service returns true for the login group and the requested group,
				// the request is refused with E0050.
				if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
					throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
				}
			}
			
			long requestId = 0;

			if (reqBean.getGroupId() == null) {
				throw new IPauInternalRuntimeException("JSON string is null");
			}

			// check groupId type
			GroupDBService gdb = new GroupDBService();
			String dstGroupType = gdb.getGroupType("" + reqBean.getGroupId());
			// Importing is allowed only into groups whose stored type is exactly "normal", and any
			// other or missing type gives E0018.
			if (! "normal".equals(dstGroupType)) {
				throw new SrdmGeneralException("E0018", "groupId", reqBean.getGroupId() + "", "Invalid GroupType");
			}
			
			// 非同期処理のための引数を作成する
			JSONObject reqData = new JSONObject();
			reqData.put("removeDeviceFlag", reqBean.getRemoveDeviceFlag());
			reqData.put("includeLogFlag", reqBean.getIncludeLogFlag());
			reqData.put("sameDeviceFlag", reqBean.getSameDeviceFlag());
			reqData.put("groupId", reqBean.getGroupId());
			reqData.put("sessionId", reqBean.getSessionId());
			reqData.put("filePath", getFilePath);
			
			// filePath is the session folder and the second argument is the full path of the
			// stored file, both handed to the import worker.
			requestId = ImportThreadUtil.setParameter("1", getFileName, reqData);
			
			return requestId;
		} catch (SrdmGeneralException e) {
			throw e;
		}  catch (Exception e) {
			log.warn("Import: DB ERROR", e);

			// Operation Log DB登録
			try {
				// Unexpected failures are written to the operation log as an importDeviceInfo
				// error for the group. A failure to write that log entry is only logged, and the
				// caller still receives E0001.
				OpeLogDB.insert(1, "Error", 
						reqBean.getSessionId(), "importDeviceInfo", Long.toString(reqBean.getGroupId().longValue()), 
						"error", "-", "-", false, "");
			} catch (IPauDBErrorException e1) {
				log.error("log: insert()", e1);
			}

			throw new SrdmGeneralException("E0001", "", "", e.toString());
		}
	}

	//Delete file or directory
	private void deleteFolder(File file) {
		// Deletes depth-first, removing each child before its directory. If a directory's listing
		// returns null, the directory is left in place. Failed deletions are logged and never
		// thrown.
		if (!file.exists())
		   return;
		if(file.isFile()){
			if(!file.delete())
				log.info("FILE DELETE ERR: "+ file.getAbsolutePath());
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for(int i=0; i< files.length; i++){
					if ( files[i] != null)
						deleteFolder(files[i]);
				}
				if(!file.delete())
					log.info("FILE DELETE ERR: "+ file.getAbsolutePath());
			}
		}
	}
}
