/*
 * Validates an uploaded device-type file, stores it under a per-session directory beneath the
 * agent manager path, and queues an import job for it. The file name must be non-empty, its base
 * name must pass ValidationUtil, and its extension must be "json". The session directory is
 * emptied and recreated before the upload is written under a random name. The job is registered
 * through ImportThreadUtil, and the request ID it returns is handed back to the caller.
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

import srdm.cloud.agentManager.app.bean.device.ImportDeviceTypeReqBean;
import srdm.cloud.agentManager.server.Config;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.agentManager.server.util.ImportThreadUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ImportDeviceTypeServiceImpl extends BaseService{
	
	private static final Logger log = Logger.getLogger(ImportDeviceTypeServiceImpl.class);

	public long importDeviceType(ImportDeviceTypeReqBean reqBean, MultipartFile file) throws SrdmGeneralException {
		String getFileName = "";
		String getFilePath = "";
		String fileExtension = "";
		// Root directory for uploads; the session subdirectory is built from it and checked
		// against it.
		File parentDir = new File(Config.getAgentManagerPath());
		long requestId;
		
		try {			

			if (reqBean == null) {
				throw new SrdmGeneralException("E0004", "json", null, "JSON Parse Error (Form Data)");
			}
			if (StringUtils.isEmpty(reqBean.getFileName())) {
				throw new SrdmGeneralException("E0011", "fileName", reqBean.getFileName(), "This field is required.");
			}
			// getBaseName drops any directory part and the extension, so "x/types.json" is
			// validated as "types".
			String fileBase = FilenameUtils.getBaseName(reqBean.getFileName());
			if (!ValidationUtil.fileName(fileBase)) {
				throw new SrdmGeneralException("E0014", "fileName", reqBean.getFileName(), "Invalid File Name.");
			}
			// The comparison ignores case, so "types.JSON" passes, and the upper-case extension is
			// reused for the stored file.
			fileExtension = FilenameUtils.getExtension(reqBean.getFileName());
			if (!fileExtension.equalsIgnoreCase("json")) {
				log.error("The file with invalid extension has been uploaded");
				throw new SrdmGeneralException("E0051", "fileName", reqBean.getFileName(), "Invalid File Extension.");
			}
			
			/* make dir */
			File outputDir = new File(parentDir.getPath()+"/"+reqBean.getSessionId());
			// The session ID becomes a path segment, so the resolved directory must still sit
			// under the root before anything is deleted or written.
			if (!isInsideDir(parentDir, outputDir)) {
				log.error("The output directory is outside of the base directory");
				throw new SrdmGeneralException("E0001", "", "", "Invalid Directory.");
			}
			// Clearing the directory first means only the current upload is left in the session's
			// directory.
			if (outputDir.exists()) {
				deleteFolder(outputDir);
			}
			if (!outputDir.mkdirs()) {
				log.info("MAKE DIR ERR: "+outputDir.getAbsolutePath());
			}
			// The dashless UUID gives 32 hex characters, for example "3f2a…9c.json", so uploads
			// never collide with the client's file name.
			File outFile = new File(outputDir.getPath(), UUID.randomUUID().toString().replace("-", "") + "." + fileExtension);
			log.info("Temporary File Name: " + outFile.getName());
			file.transferTo(outFile);
			
			// A zero-byte upload removes the directory again before failing, so nothing is left
			// for the import thread.
			if (outFile.length() < 1) {
				deleteFolder(outputDir);
				throw new SrdmGeneralException("E0011", "fileName", null, "There is no import file.");
			}
			// The parent directory goes into the job parameters and the full path is the job's
			// file argument.
			getFilePath = outFile.getParent();
			getFileName = outFile.getPath();
			
		} catch (SrdmGeneralException e) {
			throw e;
		} catch (IOException e) {
			log.error("IOException", e);
			throw new SrdmGeneralException("E0001", "", "", e.toString());
		} catch (Exception e) {
			log.error("Upload: Exception", e);
			throw new SrdmGeneralException("E0001", "", "", e.toString());
		}

		try{
			JSONObject reqData = new JSONObject();
			reqData.put("sessionId", reqBean.getSessionId());
			reqData.put("filePath", getFilePath);
			requestId = ImportThreadUtil.setParameter("2", getFileName, reqData);
		}catch(Exception e){
			log.warn("Import: DB ERROR", e);
			// Only job registration failures write the 801 syslog entry; upload and validation
			// failures above do not.
			SysLogDB.insert(reqBean.getSessionId(), "importDeviceType", 801L, null);
			throw new SrdmGeneralException("E0001", "json", "", e.toString());
		}
		
		return requestId;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the trailing separator stops
	 * "/data/am" from accepting "/data/am2/x".
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * すべてのファイル（子ディレクトリ等含む）を削除する
	 * 
	 * @param file
	 *            削除対象ファイル
	 */
	private void deleteFolder(File file) {

		// Recursive: files are deleted directly, and a directory's children are deleted before the
		// directory itself.
		if (!file.exists())
			return;

		if (file.isFile()) {
			if (!file.delete()) {
				log.info("FILE DELETE ERR: " + file.getAbsolutePath());
			}
		}

		if (file.isDirectory()) {

			File[] files = file.listFiles();

			// If listing fails, the directory is left in place rather than deleted while it may
			// still hold files.
			if (files != null) {

				for (int i = 0; i < files.length; i++) {
					if (files[i] != null)
						deleteFolder(files[i]);
				}
				if (!file.delete()) {
					log.info("FILE DELETE ERR: " + file.getAbsolutePath());
				}
			}
		}
	}
}
