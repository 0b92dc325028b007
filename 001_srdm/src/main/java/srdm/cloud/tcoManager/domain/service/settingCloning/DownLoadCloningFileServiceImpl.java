/*
 * Authorizes and then streams a stored cloning file in two calls. requestCloningFile checks the
 * caller's group against the session and confirms the file exists on disk. It then reads the
 * file's name, type and encrypted download password from tcoCloningFileInfoCollection, and on a
 * password match registers a new request id in DownloadCloningFileInfo, keyed by session id.
 * getCloningFile must come afterwards with that session id and request id: it looks the entry up,
 * writes the file to the HTTP response as an attachment and removes the entry on every outcome.
 * Download results in getCloningFile, and some lookup failures in requestCloningFile, are recorded
 * as cloningFileDownload entries through cloningLogService.
 */
package srdm.cloud.tcoManager.domain.service.settingCloning;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.settingCloning.RequestCloningFileReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.RequestCloningFileResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.download.DownloadCloningFileInfo;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/***********************************************************************************************
 *
 * Description:DownLoadCloningFileServiceImpl
 ***********************************************************************************************/
@Service
public class DownLoadCloningFileServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(DownLoadCloningFileServiceImpl.class);

	/**
	 * Writes the cloningFileDownload operation-log entries for both methods.
	 */
	@Autowired
	CloningLogServiceImpl cloningLogService;
	/***********************************************************************************************
	 *
	 * description:Request cloning file
	 *
	 *@return RequestCloningFileResBean
	 ***********************************************************************************************/
	public RequestCloningFileResBean requestCloningFile(RequestCloningFileReqBean reqBean)
													throws SrdmGeneralException,
													SrdmDataAccessException,
													SrdmDataNotFoundException {

		String sessionId = reqBean.getSessionId();
		RequestCloningFileResBean resBean = new RequestCloningFileResBean();
		String fileId = reqBean.getFileId();
		Long groupId = reqBean.getGroupId();

		// The login group comes from the session, not the request, so it is compared with the
		// requested groupId; a true result from checkGroupIdPrivileges rejects the call with E0050
		// before any file or DB access.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		log.debug("requestCloningFile start!");
		// The disk check runs before the DB lookup, so a missing file gives 'Not exist' without
		// querying the collection or writing an operation log.
		String filePath = Config.getCloningFileDataFilePath(fileId);
		File file = new File(filePath);
		if(!file.exists()) {
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}

		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId",fileId);
		DBDocument projectFields = new DBDocument();
		// The projection keeps only the three cloningFileInfo fields that the loop below reads and
		// drops _id.
		projectFields.append("cloningFileInfo.fileName", 1)
				.append("cloningFileInfo.downloadPassword", 1)
				.append("cloningFileInfo.fileType", 1)
				.append("_id", 0);
		List<String> listResult;

		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, fileIdCondition, projectFields, new DBDocument());
		} catch (MongoDBQueryException mongoQueryException) {

			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: " + errorMessage);

			// MongoDB error code 96 is reported as E0096, and any other query error as E0001
			// carrying the driver message. Neither branch writes an operation log, unlike the
			// MongoDBException branch below.
			if (errorNumber == 96)
			{
				throw new SrdmGeneralException("E0096", "",
						"", "RAM Size Exeeded");
			}else{
				throw new SrdmGeneralException("E0001", "",
						"", errorMessage.toString());
			}
		} catch (MongoDBException e) {
			StrUtil.trace(2);
			log.error("DB ERROR: requestCloningFile(): " + e);

			// The 'n/a' values fill the file name and type slots because nothing has been read
			// yet.
			cloningLogService.addCloningOperationLog(sessionId
					,groupId, "cloningFileDownload"
					,"n/a"
					,"n/a"
					,"Fault"
					,null);

			throw new SrdmDataAccessException("", "", "DB Error");
		}
		if (listResult.size() == 0) {
			StrUtil.trace(3);

			cloningLogService.addCloningOperationLog(sessionId
					,groupId, "cloningFileDownload"
					,"n/a"
					,"n/a"
					,"Fault"
					,null);

			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
		String fileName = "";
		String fileType = "";
		String downloadPassword = "";
		// If several documents share the fileId, each pass overwrites the values, so the last
		// document's name and type win. For example, two results named a.dat then b.dat leave
		// b.dat.
		for (String strResult : listResult) {
			StrUtil.trace(4);
			JSONObject entityObj = JSONObject.fromObject(strResult);

			JSONObject cloningFileInfoObj = entityObj.getJSONObject("cloningFileInfo");
			fileName = JsonUtil.getValue(cloningFileInfoObj, "fileName");
			fileType = JsonUtil.getValue(cloningFileInfoObj, "fileType");
			String pswdtmp = JsonUtil.getValue(cloningFileInfoObj, "downloadPassword");
			// A decrypt failure sets downloadPassword to null, so the comparison below fails;
			// decrypt logs a failure and returns "", and a stored password is never empty.
			try {
				if (pswdtmp != null) {
					downloadPassword = CryptoUtil.decrypt(pswdtmp);
					if (!pswdtmp.isEmpty() && downloadPassword.isEmpty()) {
						downloadPassword = null;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				downloadPassword = null;
			}
		}
		// Compare downloadPassword
		if (downloadPassword != null && downloadPassword.equals(reqBean.getDownloadPassword())) {
			// add stores the session, group, file id, name and type under the key (sessionId,
			// requestId), and set flags that entry; getCloningFile reads them back with the same
			// key.
			resBean.setRequestId(DownloadCloningFileInfo.getRequestId());
			DownloadCloningFileInfo.add(sessionId, resBean.getRequestId(),groupId.toString(), fileId, fileName, fileType);
			DownloadCloningFileInfo.set(sessionId, resBean.getRequestId(), true);
		}
		else {
			// A null password in the request or a failed decrypt also ends here, because equals
			// fails; the password value is reported masked as '*****'.
			throw new SrdmGeneralException("E0025","downloadPassword", "*****", "Authentication error not");
		}

		return resBean;
	}

	/***********************************************************************************************
	 *
	 * description:Get cloning file
	 *
	 ***********************************************************************************************/
	public void getCloningFile(long requestId, String sessionId, HttpServletRequest req, HttpServletResponse resp) throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException {
		// Stores req and resp in the inherited request and response fields, which the body below
		// uses for the User-Agent header and for output.
		super.request = req;
		super.response = resp;

		String fileName = "";
		String fileType = "";
		long groupId = 0;

		// Only a (sessionId, requestId) pair registered by requestCloningFile proceeds. Any other
		// pair is logged as a Fault with an empty name and type and groupId 0, then rejected as
		// 'Not exist'.
		if (DownloadCloningFileInfo.find(sessionId, requestId) == true) {
			BufferedInputStream subBufferedInputStream=null;
			OutputStream os=null;
			try {
				String path = Config.getCloningFileDataFilePath(DownloadCloningFileInfo.getFileId(sessionId, requestId));
				fileName = DownloadCloningFileInfo.getFileName(sessionId, requestId);
				if (fileName == null){
					throw new SrdmGeneralException("E0031", "", "", "FileNotFound error");
				}
				fileType = DownloadCloningFileInfo.getFileType(sessionId, requestId);
				try {
					// groupId stays 0 when the stored value is null or not a number, and that 0 is
					// what the operation log receives.
					if (DownloadCloningFileInfo.getGroupId(sessionId, requestId) != null) {
						groupId = Long.parseLong(DownloadCloningFileInfo.getGroupId(sessionId, requestId));
					}
				} catch (NumberFormatException e) {
					// pass thru
				}

				File file = new File(path);
				log.debug("DownloadFile: " + file.getAbsolutePath());

				// Opening the stream raises FileNotFoundException if the file disappeared after
				// requestCloningFile checked it.
				subBufferedInputStream = new BufferedInputStream(new FileInputStream(file));

				os = response.getOutputStream();
				response.setCharacterEncoding("UTF-8");
				response.setContentType("charset=utf-8");
				// The last setContentType call decides the header, so the type sent is
				// application/octet-stream.
				response.setContentType("application/octet-stream");

				// IE/Edge の場合はファイル名を URL エンコードして渡す。
				String ua = request.getHeader("User-Agent");
				if (null != ua && ( ua.contains("MSIE") || ua.contains("Trident") || ua.contains("Edge"))) {
					// エンコード後の "+" は空白に戻す。
					response.setHeader("Content-Disposition",
							"attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8").replace("+", " ") + "\"");
				} else {
					// Other browsers get the name as a MIME encoded word, with the UTF-8 bytes in
					// Base64 wrapped as =?UTF-8?B?...?=, which keeps non-ASCII names intact inside
					// the quoted header.
					response.setHeader("Content-Disposition", "attachment; filename=\"=?UTF-8?B?"
													+ Base64.getEncoder().encodeToString(fileName.getBytes("UTF-8")) + "?=\"");
				}

				int len = 0;
				byte[] buffer = new byte[1024];
				long bytes = 0L;
				log.debug("output start [" + path + "]");
				// read returns -1 at end of file, which stops the loop; bytes totals the copied
				// length for the debug log.
				while ((len = subBufferedInputStream.read(buffer)) >= 0) {
					os.write(buffer, 0, len);
					bytes += len;
				}
				log.debug("output size=" + bytes + " [" + path + "]");
				os.flush();
				os.close();
				// Setting os and the input stream to null after closing them tells the catch
				// blocks that nothing is left to close.
				os = null;
				subBufferedInputStream.close();
				subBufferedInputStream = null;

				cloningLogService.addCloningOperationLog(sessionId
						,groupId, "cloningFileDownload"
						,fileName
						,fileType
						,"Succeeded"
						,null);
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before IOException because it is a subclass;
				// this path maps to E0031 and the general I/O path to E0032.
				log.error("DownloadFileAction() error:" + e);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (subBufferedInputStream != null) {
					try {
						subBufferedInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				cloningLogService.addCloningOperationLog(sessionId
						,groupId, "cloningFileDownload"
						,fileName
						,fileType
						,"Fault"
						,null);

				throw new SrdmGeneralException("E0031", "", "", "FileNotFound error");

			} catch (IOException e) {
				log.error("DownloadFileAction() error:" + e);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (subBufferedInputStream != null) {
					try {
						subBufferedInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				cloningLogService.addCloningOperationLog(sessionId
						,groupId, "cloningFileDownload"
						,fileName
						,fileType
						,"Fault"
						,null);
				throw new SrdmGeneralException("E0032", "", "", "I/O error");
			} catch (Exception e) {
				log.error("DownloadFileAction() error:" + e);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (subBufferedInputStream != null) {
					try {
						subBufferedInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				cloningLogService.addCloningOperationLog(sessionId
						,groupId, "cloningFileDownload"
						,fileName
						,fileType
						,"Fault"
						,null);
				throw new SrdmGeneralException("E0001", "", "", "An unexpected error");
			} finally {
				// Removing the entry in finally lets each request id serve one download attempt,
				// whether it succeeds or fails; a retry needs a new requestCloningFile call.
				DownloadCloningFileInfo.remove(sessionId, requestId);
			}
		} else {
			cloningLogService.addCloningOperationLog(sessionId
					,groupId, "cloningFileDownload"
					,fileName
					,fileType
					,"Fault"
					,null);
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
	}
}
