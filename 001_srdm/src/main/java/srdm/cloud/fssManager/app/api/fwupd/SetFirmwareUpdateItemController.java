/*
 * Handles POST requests that add, update or delete firmware update items for a group, from either
 * a JSON body or a multipart form that carries the same JSON plus an optional uploaded firmware
 * file. Both endpoints hand off to one private method. It first checks the requested group against
 * the session's login group. It then either stores the uploaded file and opens it as an SFU file
 * to read its product name, or, with no file, just echoes the listed items. Each result is applied
 * to the fssFWUpdateItem collection by its mode and written to the operation log, and for a stored
 * file the SFU version list is added to its record afterwards.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.fwupd.FWUpdateFile;
import srdm.cloud.fssManager.app.bean.fwupd.SetFirmwareUpdateItemReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.SetFirmwareUpdateItemResDto;
import srdm.cloud.fssManager.app.form.SetFirmwareUpdateItemForm;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.SFUFile;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/fwupd")
public class SetFirmwareUpdateItemController {

	private static final Logger log = LoggerFactory.getLogger(SetFirmwareUpdateItemController.class);
	/**
	 * Shared by every request and only changed through the synchronized getCounter, so two new
	 * file IDs made in the same millisecond still differ; it is never reset, and as an int it
	 * wraps to negative past Integer.MAX_VALUE.
	 */
	private static int mCounter = 0;

	// json
	@RequestMapping(value = "/setFirmwareUpdateItem/", method = RequestMethod.POST, consumes = "application/json")
	public SetFirmwareUpdateItemResDto setFirmwareUpdateItemString(@Validated @RequestBody SetFirmwareUpdateItemReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The JSON endpoint passes a null form, so no file can arrive and the no-file branch
		// always runs for it.
		return setFirmwareUpdateItem(null, reqDto, commonRequestData);
	}

	// multipart
	@RequestMapping(value = "/setFirmwareUpdateItem/", method = RequestMethod.POST, consumes = "multipart/form-data")
	public ResponseEntity<String> setFirmwareUpdateItemMulti(@Validated SetFirmwareUpdateItemForm form, CommonRequestData commonRequestData) throws SrdmBaseException {
		// The result is serialized by hand and returned as a JSON string with a text/html content
		// type, instead of going through the message converter as the JSON endpoint does.
		SetFirmwareUpdateItemResDto resDto = setFirmwareUpdateItem(form, null, commonRequestData);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setContentType(MediaType.TEXT_HTML);
		ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();
		String strResp = null;
		try {
			strResp = objectMapper.writeValueAsString(resDto);
		} catch (JsonProcessingException e) {
			log.error("uploadDriverFile: create response error.", e);
			// A serialization failure is reported to the client as the generic E9999 system error.
			throw new SrdmGeneralException("E9999", "", "", "System error occurred.");
		}
		return new ResponseEntity<String>(strResp, httpHeaders, HttpStatus.OK);
	}
	
	private SetFirmwareUpdateItemResDto setFirmwareUpdateItem(SetFirmwareUpdateItemForm form, SetFirmwareUpdateItemReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException {
		
		log.info("Start /setFirmwareUpdateItem/");
		
		String kind = null;

		// For multipart requests the item list and groupId come from the form's json part; the
		// JSON endpoint already supplies reqDto.
		if(reqDto == null && form != null) {
			reqDto = form.getJson();
		}

		// request
		String loginDomainId = commonRequestData.getSessionId();

		// check groupId
		if (reqDto != null && reqDto.getGroupId()!= null) {
			// The request is rejected with E0050 when containsUpperSpecifiedGroupId returns true
			// for the session's login group and the requested group; a missing DTO or groupId
			// gives E0001 instead.
			try {
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				// check
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
					// error
					throw new SrdmGeneralException("E0050", "groupId", "", "Bad LoginID");
				}
			} catch (SrdmGeneralException e) {
				// Rethrown as is so that the E0050 rejection is not turned into the
				// database-access error by the generic catch below.
				throw e;
			} catch (Exception e) {
				log.warn("DB ERROR: " + e);
				throw new SrdmGeneralException("E0001", "", "", "Dabase access error.");
			}
		} else {
			// error
			throw new SrdmGeneralException("E0001", "groupId", "", "Invalid sequence");
		}
		
		// response
		SetFirmwareUpdateItemResDto resDto = new SetFirmwareUpdateItemResDto();
		
		String path = null;
		// Holds one {fileId, path, fileName} triple for each file stored by this request, which
		// the last loop uses to add SFU version info after the DB writes.
		List<String[]> listSfuFile = new ArrayList<String[]>();
		List<FWUpdateFile> fileList = null;

		MultipartFile file = null;
		String productName = null;
		// Copying the list requires getFwFileList to be non-null; new ArrayList(null) throws
		// NullPointerException.
		fileList = new ArrayList<FWUpdateFile>(reqDto.getFwFileList());
		if (form != null) {
			file = form.getFile1();
		}
		
		long groupId;
		if (file != null && !file.isEmpty()) {
			// get request data
			String name = file.getName();
			String filename = file.getOriginalFilename();
			long size = file.getSize();
			log.info("setFirmwareUpdateItem(): Name=[" + name + "] OriginalFilename=[" + filename
					+ "] OriginalFileSize=" + size);
			
			// upload file
			String uploadFilename = file.getOriginalFilename();
			if (file.getSize() == 0) {
				// no data
				if (uploadFilename.length() == 0) {
					log.error("uploadDriverFile: file not uploaded: loginDomainId=[" + loginDomainId + "] ");
				} else {
					log.error("uploadDriverFile: 0-byte file uploaded: loginDomainId=[" + loginDomainId
							+ "] filename=[" + uploadFilename + "] ");
				}
				throw new SrdmGeneralException("E0051", "Invalid file.");
			}
			
			String itemFilename = uploadFilename;
			// group id
			groupId = reqDto.getGroupId();

			// Make folder, copy file and get file path
			log.debug("File Data...");
			// get file data
			SetFirmwareUpdateItemResDto.FWUpdateFileResult res = new SetFirmwareUpdateItemResDto.FWUpdateFileResult();
			boolean bMatch = false;
			// Walks the items until the first one whose mode is new or update and whose fileName
			// equals the uploaded file's original name; only that item is stored and reported, and
			// at most one result comes out of this branch.
			for (FWUpdateFile f : fileList) {
				// Create new FileID
				long t = System.currentTimeMillis();

				// for "new"
				if ("new".equalsIgnoreCase(f.getMode())) {
					SecureRandom rnd = new SecureRandom();
					int RND = 100000;
					// nextInt(100000) + 100000 falls in 100000..199999, so the random suffix
					// always has six digits.
					int rn = rnd.nextInt(RND) + RND;

					// Every new item reached before the match gets an ID, e.g. groupId 12, counter
					// 3, random 154321 gives "12/fw_<millis>_3_154321", so its stored path lies in
					// the group's subfolder.
					f.setFileId(groupId + "/fw_" + t + "_" + getCounter() + "_" + rn);
				}
				if (("new".equalsIgnoreCase(f.getMode()) || "update".equalsIgnoreCase(f.getMode()))
						&& itemFilename.equals(f.getFileName())) {
					// For update items the fileId comes from the client, so a null path from
					// makeFilePath (outside the firmware folder or invalid) is reported as E0017.
					path = makeFilePath(groupId, f.getFileId(), true);
					if (path == null) {
						throw new SrdmGeneralException("E0017", "fileId", f.getFileId(), "Input value correlation error");
					}
					log.debug("SetFirmwareUpdateItemServlet: file path [" + path + "]");
					bMatch = true;
				}

				// Items before the match are skipped without a result; the break below ends the
				// loop right after the match.
				if (!bMatch) {
					continue;
				}

				// create result
				res.setMode(f.getMode());
				res.setFileId(f.getFileId());
				res.setFileTitle(f.getFileTitle());
				res.setFileComment(f.getFileComment());
				res.setFileName(f.getFileName());
				// Stays 0 until the file has been written; the real size is set after transferTo
				// succeeds.
				res.setFileSize(0L);
				res.setRelationId(f.getRelationId());
				res.setResult(true);

				String[] tmp = { f.getFileId(), path, f.getFileName() };
				listSfuFile.add(tmp);
				break;
			}
			// No item named the uploaded file, so there is nowhere to store it.
			if(!bMatch) {
				throw new SrdmGeneralException("E0017", "name or filename", itemFilename, "Input value correlation error");
			}

			try {
				Path pathUploadFile = Paths.get(path);
				// makeFilePath already created the group subfolder, so transferTo can write the
				// .sfu file there.
				file.transferTo(pathUploadFile.toFile());

				res.setFileSize(size);
				res.setResult(true);
				SFUFile sfuFile = new SFUFile();
				if (sfuFile != null) {
					// A file that SFUFile cannot open is rejected as a non-firmware file; the
					// product name is read only from one that opens.
					if (!sfuFile.open(path)) {
						// cancel
						res.setResult(false);
						log.debug("Not SFU File: " + path);

						// return Response
						throw new SrdmGeneralException("E0031", "Not SFU File", itemFilename,"This is not a firmware file.");
					}
					productName = sfuFile.productName;
					sfuFile.close();
					sfuFile = null;
				}
			} catch (SrdmGeneralException se) {
				// Every SrdmGeneralException from this block, including the one above, reaches the
				// client as E0031.
				throw new SrdmGeneralException("E0031", "Not SFU File", itemFilename, "This is not a firmware file.");
			} catch (Exception e) {
				e.printStackTrace();
				res.setResult(false);
				log.error("setFirmwareUpdateItem: file write error.", e);
				// I/O or other failures while writing or reading the file become the generic
				// E9999.
				throw new SrdmGeneralException("E9999", "", "", "System error occurred.");
			}
			resDto.getResultList().add(res);
		} else {
			// get request data
			groupId = reqDto.getGroupId();

			resDto.setGroupId(groupId);
			resDto.setResultList(new ArrayList<SetFirmwareUpdateItemResDto.FWUpdateFileResult>());
			// Without an upload there is no file to attach, so mode new is rejected with E0011 and
			// only update and delete items are echoed.
			fileList = new ArrayList<FWUpdateFile>(reqDto.getFwFileList());
			
			// get file data
			for (FWUpdateFile f : fileList) {
				// for "new"
				if ("new".equalsIgnoreCase(f.getMode())) {
					// error
					String itemName = "mode";
					throw new SrdmGeneralException("E0011", itemName, f.getMode(), "This field is required.");
				}

				// create result
				SetFirmwareUpdateItemResDto.FWUpdateFileResult res = new SetFirmwareUpdateItemResDto.FWUpdateFileResult();
				res.setMode(f.getMode());
				res.setFileId(f.getFileId());
				res.setFileTitle(f.getFileTitle());
				res.setFileComment(f.getFileComment());
				res.setFileName(f.getFileName());
				res.setRelationId(f.getRelationId());

				// set result
				resDto.getResultList().add(res);
			}
			
		}

		// DB INSERT

		// Only when there is a data list
		if (resDto != null && resDto.getResultList() != null) {
			DBOperations dbRequest = new DBOperationsImpl();

			// CHECK FOR EXISTING GROUP ID TO APPEND TO
			String queryRoot = "firmwareUpdateItem.groupInfo.groupId";
			DBDocument groupIdCondition = new DBDocument(queryRoot, String.valueOf(groupId));

			long listGroupCheck = 0;
			try {
				// A count failure is only logged, leaving listGroupCheck at 0.
				listGroupCheck = dbRequest.getTotalCount("fssFWUpdateItem", groupIdCondition);
			} catch (MongoDBException e1) {
				e1.printStackTrace();
				log.error(e1.toString());
			}
			boolean bGroupCheck = false;
			if (listGroupCheck > 0) 
				bGroupCheck = true;
			if(!bGroupCheck) {
				try {

					log.debug("New Group " + groupId + " added to fssFWUpdateItem");

				} catch (MongoDBException e) {
					log.error(": New Group creation failed: " + groupId);
					e.printStackTrace();

					log.error(e.toString());
				}
			}
			
			
			
			// One document reused across the loop; only new items fill it, and it is inserted only
			// for new items.
			DBDocument firmwareUpdateItem = new DBDocument();
			
			
			
			String fileId = null;
			String mode = null;
			String fileTitle = null;
			String fileComment = null;
			String fileName = null;
			Long fileSize = 0L;
			
			// Dotted path prefix that reaches the nested data object in stored documents, used by
			// the update, delete and version-info queries.
			String rootNode = "firmwareUpdateItem.dataList.data.";
			for (SetFirmwareUpdateItemResDto.FWUpdateFileResult r : resDto.getResultList()) {
				// get each data from the result
				fileId = r.getFileId();
				mode = r.getMode();
				fileTitle = r.getFileTitle();
				fileComment = r.getFileComment();
				fileName = r.getFileName();
				fileSize = r.getFileSize();
			
				// switch on mode
				if ("new".equalsIgnoreCase(mode)) {
					// create new JSON object, insert inside a new object, push inside array
					
					JSONObject data = new JSONObject();
					JSONObject dataObj = new JSONObject();
					dataObj.put("fileId", fileId);
					dataObj.put("fileTitle", fileTitle);
					dataObj.put("fileComment", fileComment);
					dataObj.put("fileName", fileName);
					dataObj.put("fileSize", fileSize);

					
					dataObj.put("productName", productName);
					
					data.put("data", dataObj);

					// chain up
					JSONObject obj = makeDBNode(String.valueOf(groupId), data);
					// Gives e.g.
					// {firmwareUpdateItem:{groupInfo:{groupId:"12"},dataList:{data:{fileId,...,productName}}}};
					// productName stays null unless an uploaded SFU file was read.
					firmwareUpdateItem.put("firmwareUpdateItem", obj);

				} else if ("update".equalsIgnoreCase(mode)) {

					// Combined with groupIdCondition through $and at the updateDB call, so only
					// the record with this fileId inside this group is changed.
					DBDocument fileIdCondition = new DBDocument(rootNode + "fileId", fileId);

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

					// Making a list of the fields that will be updated.
					DBDocument updateFieldsObj = new DBDocument();

					// Only non-null fields are overwritten, so a client may send just the fields
					// it changes; fileTransferTimestamp below is always refreshed.
					if (fileId != null) {
						updateFieldsObj.append(rootNode + "fileId", fileId);
					}
					if (fileTitle != null) {
						updateFieldsObj.append(rootNode + "fileTitle", fileTitle);
					}
					if (fileComment != null) {
						updateFieldsObj.append(rootNode + "fileComment", fileComment);
					}
					if (fileName != null) {
						updateFieldsObj.append(rootNode + "fileName", fileName);
					}
					if (fileSize != null) {
						updateFieldsObj.append(rootNode + "fileSize", fileSize);
					}
					if (productName != null) {
						updateFieldsObj.append(rootNode + "productName", productName);
					}
					long t = System.currentTimeMillis();
					updateFieldsObj.append(rootNode + "fileTransferTimestamp", t);

					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", updateFieldsObj);

					collectionsMap.put("fssFWUpdateItem", setQueryObj);

					dbRequest.updateDB(DBAccess.makeExpression(fileIdCondition, groupIdCondition, "$and"), collectionsMap, false, false);
				} else if ("delete".equalsIgnoreCase(mode)) {
					// create query object
					DBDocument fileIdCondition = new DBDocument(rootNode + "fileId", fileId);

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					collectionsMap.put("fssFWUpdateItem", fileIdCondition);

					// delete from DB
					dbRequest.deleteFromDB(collectionsMap);
				}

				// chain up item in DBDocument.

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				collectionsMap.put("fssFWUpdateItem", firmwareUpdateItem);

				try {
					if ("new".equalsIgnoreCase(mode)) {
						// Only new items are inserted here; a failed insert marks just this item
						// false, and the loop goes on with the next item.
						dbRequest.insertIntoDB(collectionsMap);
					}
					r.setResult(true);
				} catch (Exception e) {
					r.setResult(false);
					e.printStackTrace();
					log.error(e.toString());
				}
				
				
				if( "delete".equalsIgnoreCase(mode)) {
					// delete from file
					String filePath = makeFilePath(groupId, r.getFileId(), false);
					log.debug("SetFirmwareUpdateItemServlet: remove file [" + filePath + "]");
					try {
						if (filePath == null) {
							throw new IOException();
						}
						File deleteFile = new File(filePath);
						boolean deletedFileFlag = deleteFile.delete();
						if(!deletedFileFlag) {
							throw new IOException();
						}
					} catch (Exception e) {
						r.setResult(false);
						e.printStackTrace();
						log.error(e.toString());
					}
				}
				// Each item gets its own operation-log entry, information when it succeeded and
				// error when it failed.
				kind = r.getResult() ? "information" : "error";
				logInsert(kind, reqDto, r, r.getResult() ? "Succeeded" : "Failed", commonRequestData.getSessionId());
				log.debug("fileId: " + r.getFileId());
				log.debug(" mode: " + r.getMode());
				log.debug(" fileTitle: " + r.getFileTitle());
				log.debug(" fileComment: " + r.getFileComment());
				log.debug(" fileName: " + r.getFileName());
				log.debug(" fileSize: " + r.getFileSize());
				log.debug(" relationId: " + r.getRelationId());
				log.debug(" result: " + r.getResult());
			}
			// Runs after all DB writes, so the firmware info is added to the record inserted or
			// updated above for the same fileId and group.
			for (String[] sf : listSfuFile) {
				SFUFile sfuFile = new SFUFile();
				String fileId2 = sf[0];
				String filePath = sf[1];
				String fileName2 = sf[2];

				DBDocument fileIdCondition = new DBDocument(rootNode + "fileId", fileId2);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				DBDocument updateFieldsObj = new DBDocument();

				if (sfuFile.open(filePath)) {
					List<String[]> verInfo = sfuFile.getVersionInfoList();
					String icuMain = "";
					String icumMain = "";
					JSONArray firmwareInfoList = new JSONArray();
					// insert as array
					if (verInfo != null) {
						int i = 0;
						JSONObject firmwareInfo;
						JSONObject firmwareInfoObj;
						// Each version entry is read as [0] long name, [1] version, [2] short
						// name.
						for (String[] vers : verInfo) {
							firmwareInfoObj = new JSONObject();
							firmwareInfoObj.put("longName", vers[0]);
							firmwareInfoObj.put("version", vers[1]);
							firmwareInfoObj.put("shortName", vers[2]);

							firmwareInfo = new JSONObject();
							firmwareInfo.put("firmwareInfo", firmwareInfoObj);
							// i stays 0, so each entry is inserted at the front and the stored
							// list is in reverse of verInfo's order.
							firmwareInfoList.add(i, firmwareInfo);

							// The ICU(MAIN) and ICUM(MAIN) versions are picked out only for the
							// info log below.
							if ("ICU(MAIN)".equals(vers[0])) {
								icuMain = vers[1];
							} else if ("ICUM(MAIN)".equals(vers[0])) {
								icumMain = vers[1];
							}

						}

					}
					sfuFile.close();
					sfuFile = null;
					// The record is updated only when the file had at least one version entry.
					if (firmwareInfoList.size() > 0) {
						log.info("setFirmwareUpdateItem(): groupId=" + groupId + " SFU=[" + fileName2
								+ "] ICU(MAIN)=[" + icuMain + "] ICUM(MAIN)=[" + icumMain + "]");
						updateFieldsObj.append(rootNode + "firmwareInfoList", firmwareInfoList);

						DBDocument setQueryObj = new DBDocument();
						setQueryObj.append("$set", updateFieldsObj);

						collectionsMap.put("fssFWUpdateItem", setQueryObj);
						try {
							dbRequest.updateDB(DBAccess.makeExpression(fileIdCondition, groupIdCondition, "$and"),
									collectionsMap, false, false);
						} catch (MongoDBException e) {
							// A failed version-info update is only logged; the item's result has
							// already been reported as it was.
							e.printStackTrace();
							log.error(e.toString());
						}

					}
				}
			}
		}

		
		return resDto;
	}

	private static synchronized int getCounter() {
		// Incrementing and reading inside the synchronized method gives each caller a distinct
		// value.
		mCounter++;

		return mCounter;
	}

	/** ファイルパスを定義 */
	private String makeFilePath(long groupId, String fileId, boolean bMakeDir) {
		String path = null;

		String fs = File.separator;

		// Rooted at the catalina.home system property; if it is unset, string concatenation gives
		// a directory starting with "null".
		String dir1 = System.getProperties().getProperty("catalina.home") + fs + "srdmData" + fs + "fssServer" + fs + "FirmwareUpdate";
		// Only the group subfolder is created; the returned path is built from dir1 and the
		// fileId, whose own "groupId/" prefix puts new files into that subfolder.
		String dir2 = dir1 + fs + groupId;

		if (bMakeDir) {
			File outputDir = new File(dir2);
			if (!outputDir.exists()) {
				if (!outputDir.mkdirs()) {
					log.warn("mkdir() failed:" + dir2);
				}
			}
		}

		// E.g. fileId "12/fw_<millis>_3_154321" gives
		// <catalina.home>/srdmData/fssServer/FirmwareUpdate/12/fw_<millis>_3_154321.sfu.
		path = dir1 + fs + fileId + ".sfu";

		try {
			// normalize resolves ".." segments, so a fileId such as "../x" leaves the base folder
			// and yields null; a path equal to the folder itself is refused too.
			Path base = Paths.get(dir1).toAbsolutePath().normalize();
			Path target = Paths.get(path).toAbsolutePath().normalize();
			if (!target.startsWith(base) || target.equals(base)) {
				log.warn("makeFilePath: path outside firmware folder: fileId=[" + fileId + "]");
				return null;
			}
		} catch (InvalidPathException e) {
			// Characters the file system cannot accept in the fileId also yield null, which
			// callers treat as a correlation error or a failed delete.
			log.warn("makeFilePath: invalid path: fileId=[" + fileId + "]");
			return null;
		}

		return path;
	}

	// makeDBNode: build the document node holding the group info and its data list.
	private JSONObject makeDBNode(String groupId, JSONObject data) {
		JSONObject groupObj = new JSONObject();
		// Stored as a string so it matches the String.valueOf(groupId) condition used for counts
		// and updates.
		groupObj.put("groupId", groupId);

		JSONObject firmwareUpdateItem = new JSONObject();
		firmwareUpdateItem.put("groupInfo", groupObj);
		firmwareUpdateItem.put("dataList", data);

		return firmwareUpdateItem;
	}

	// logInsert
	private static void logInsert(String kind, SetFirmwareUpdateItemReqDto reqDto, SetFirmwareUpdateItemResDto.FWUpdateFileResult item, String result, String sessionId) {
		// The operation is a fixed constant, so only a null reqDto skips the log entry; target and
		// the two detail fields are always "-".
		DBAccess.LogOperation operation = DBAccess.LogOperation.SetUploadRemoteFwUpdate;
		String target = "-";
		if (operation != null && reqDto != null) {
			// The groupId is turned into text by concatenation, so a null groupId would be logged
			// as "null".
			OpeLogDB.insertInSession(kind, sessionId, "" + reqDto.getGroupId(), operation, target, result, "-", "-");
		}
	}

}
