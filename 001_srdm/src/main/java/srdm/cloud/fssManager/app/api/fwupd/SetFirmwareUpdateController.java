/*
 * Handles a POST request that reserves, reschedules, cancels or clears remote firmware updates for
 * the devices of one group, and records each change in MongoDB-style collections through DBQuery
 * and DBOperations. execMain first checks the session's group against the requested group and
 * loads a map of every in-service device in the group, keyed by DeviceKey. It then validates every
 * target device (status, model and file compatibility, transfer-slot crowding) before writing
 * anything to the device list. A second pass derives each device's next status with getNextStatus,
 * writes the device's currentInfo (and for cancels a history record) and logs the operation
 * through logInsert. The only state shared across requests is the static counter used in generated
 * update IDs.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.fwupd.FWUpdateData;
import srdm.cloud.fssManager.app.bean.fwupd.SetFirmwareUpdateReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.SetFirmwareUpdateResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.SFUFile;
import srdm.cloud.fssManager.server.util.TimeZoneUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * SetFirmwareUpdateAction
 */
@RestController
@RequestMapping("/fwupd")
public class SetFirmwareUpdateController
{
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Base directory that getJsonData and newCheckModelAndSFU put in front of their relative
	 * paths; it is read once per controller instance from the catalina.home system property.
	 */
	private String currentDir = System.getProperties().getProperty("catalina.home");
	
	/**
	 * Passed to every InputCheckRuntimeException thrown here, so that error responses are built
	 * for the same response type as a successful call.
	 */
	private static final Class<SetFirmwareUpdateResDto> RESPONSE_CLAZZ = SetFirmwareUpdateResDto.class;
	
	
	/**
	 * リクエストのcallback関数名を取得（常に空文字を返す）
	 * @param reqDto
	 * @return callback関数名
	 */
	private String getCallback( Object reqDto )
	{
		// Because this returns an empty string, every error raised by this controller carries an
		// empty callback name.
		return "";
	}

	
	/**
	 * Runs in two passes over the same target key set: the first pass only validates and throws on
	 * the first bad device, and the second writes the changes. Because of this order, a request
	 * rejected by validation has not changed any device-list record. A device that is requested
	 * but not found in the group is reported as notFound. An unsupported model is reported as
	 * notSupported.
	 */
	@RequestMapping( value = "/setFirmwareUpdate/", method = RequestMethod.POST )
	public SetFirmwareUpdateResDto execMain( @Validated @RequestBody SetFirmwareUpdateReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException
	{
		SetFirmwareUpdateResDto resDto =  new SetFirmwareUpdateResDto();
		
		
		//---------------------------------------------------------------------------------------
		// リクエスト変数
		//---------------------------------------------------------------------------------------
		
		//ログ出力
		log.info( "SetFirmwareUpdateAction Start" );
		
		// (グループID)がアクセスしてもグループないで参照可能か？
		if (reqDto.getGroupId() != null)
		{
			SessionService sessionService = new SessionService();
			long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
			String checkgroupId = reqDto.getGroupId().toString();
			GroupDBService groupDBService = new GroupDBService();
			try
			{
				// When the group service returns true for the login group and the requested group,
				// the request is rejected with E0050; any other failure of this check becomes
				// E0001.
				if ((groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)))
				{
					throw new InputCheckRuntimeException( new ErrorDto( "E0050", "groupId", checkgroupId, "Bad LoginID" ), RESPONSE_CLAZZ, getCallback( reqDto ) );
				}
			}
			catch (InputCheckRuntimeException e)
			{
				// Rethrown unchanged so the E0050 error is not swallowed by the generic catch
				// below and turned into E0001.
				throw e;
			}
			catch (Exception e)
			{
				// ERROR "E0001", REST API使用不可
				log.error("DB ERROR: getAccountInfo(): " + e);
				throw new InputCheckRuntimeException( new ErrorDto( "E0001", "", "", "IO ERROR" ), RESPONSE_CLAZZ, getCallback( reqDto ) );
			}
		}
		
		//(グループID)
		long	groupId = -1;

		// With no groupId in the request, -1 is used for the group lookup, the device queries and
		// the response.
		if(reqDto.getGroupId() != null)
		{
			groupId = reqDto.getGroupId();
		}
		
		// The map is keyed by machine name plus serial number, so if fwUpdateList holds the same
		// device twice, the later entry replaces the earlier one and only that entry is validated
		// and applied.
		Map<DeviceKey, FWUpdateData> reqFWUpdateMap = new HashMap<DeviceKey, FWUpdateData>();
		for (FWUpdateData req: reqDto.getFwUpdateList())
		{
			DeviceKey key = new DeviceKey(req.getMachineName(), req.getSerialNumber());
			reqFWUpdateMap.put(key, req);
		}
		
		//---------------------------------------------------------------------------------------
		// 入力チェック
		//---------------------------------------------------------------------------------------
		
		Map<DeviceKey, FWUpdateInfo> deviceMap = getDeviceList(groupId, commonRequestData);
		// An empty group is rejected with E0019 whatever the mode, even when only listed devices
		// would be processed.
		if (deviceMap.isEmpty())
		{
			// ERROR "E0019", 対象機器なし
			log.info("SetFirmwareUpdateAction: Target device Not found.");
			throw new InputCheckRuntimeException( new ErrorDto( "E0019", "", "", "Target Not found." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
		}
		
		// (モード)
		Set<DeviceKey> targetKeySet;
		// A mode other than none applies the operation to every device in the group: listed
		// devices use their own request data, all others use operateForExclusion. With none, only
		// the listed devices are processed, and a listed device that is not in the group is
		// skipped in the checks below and reported as notFound later.
		if (!("none".equalsIgnoreCase(reqDto.getOperateForExclusion().getMode())))
		{
			// operateForExclusionがnone以外の時、デバイスリスト中に対して動作する
			targetKeySet = deviceMap.keySet();
		}
		else
		{
			// operateForExclusionがnoneの時、fwUpdateListに対して動作する
			targetKeySet = reqFWUpdateMap.keySet();
		}
		
		// モデル、SFUチェック(未対応機種の場合スキップ)
		for (DeviceKey devKey: targetKeySet)
		{
			// Validation pass: it does not write to the device list, and the first device that
			// fails ends the whole request with an error.
			String machineName = devKey.machineName;
			String serialNumber = devKey.serialNumber;
			// Set only when a new-mode or update-mode device passes its status checks; the
			// crowding check further down runs only when this flag is set.
			boolean bCrowdednessCheck = false;

			// 非対応デバイスはチェック対象外。
			if (!FWUpdateUtil.isSupportedModelName(machineName))
			{
				log.debug("Not supported.");
				// Unsupported models skip validation here; the second pass reports them as
				// notSupported without touching the database.
				continue;
			}
			
			// Devices not listed in the request get a copy of the operateForExclusion settings,
			// built the same way again in the write pass.
			FWUpdateData fwUpdateData = reqFWUpdateMap.get(devKey);
			if (fwUpdateData == null)
			{
				// operateForExclusion適用
				fwUpdateData = new FWUpdateData();
				fwUpdateData.setMode(reqDto.getOperateForExclusion().getMode());
				fwUpdateData.setFwUpdateMode(reqDto.getOperateForExclusion().getFwUpdateMode());
				fwUpdateData.setFwUpdateDateTime(reqDto.getOperateForExclusion().getFwUpdateDateTime());
				fwUpdateData.setFileId(reqDto.getOperateForExclusion().getFileId());
				fwUpdateData.setFileTitle(reqDto.getOperateForExclusion().getFileTitle());
				fwUpdateData.setFileComment(reqDto.getOperateForExclusion().getFileComment());
				fwUpdateData.setFileName(reqDto.getOperateForExclusion().getFileName());
				fwUpdateData.setFileTransferTimeZoneId(reqDto.getOperateForExclusion().getFileTransferTimeZoneId());
				fwUpdateData.setFileSize(reqDto.getOperateForExclusion().getFileSize());
				fwUpdateData.setFileCount(reqDto.getOperateForExclusion().getFileCount());
				fwUpdateData.setFileTransferTimestamp(reqDto.getOperateForExclusion().getFileTransferTimestamp());
			}

			String mode = fwUpdateData.getMode();
			
			// No stored info means the device is not in the group (possible only when mode is
			// none); it gets no validation and is reported as notFound later.
			FWUpdateInfo updateInfo = deviceMap.get(devKey);
			if (updateInfo == null)
			{
				continue;
			}
			// The stored fileId comes from getDeviceList and is an empty string when the device
			// has none recorded.
			String fileId = updateInfo.getFileId();
			
			// 許可されたステータスかチェック
			String curStatus = updateInfo.getLatestUpdateStatus();

			// New mode accepts only finished or unreserved statuses. For example, a device whose
			// latest status is reserved or sending stops the request with E0007. Note the mix of
			// exact and case-insensitive comparisons in the list.
			if("new".equalsIgnoreCase(mode))
			{
				if (!("notReserved".equals(curStatus)
						|| "waitForReserve".equalsIgnoreCase(curStatus)
						|| "failedToReserve".equals(curStatus)
						|| "cancelled".equals(curStatus)
						|| "success".equals(curStatus)
						|| "failure".equals(curStatus)
						|| "abortReservation".equalsIgnoreCase(curStatus)
						|| "cancelResultUnknown".equalsIgnoreCase(curStatus)))
				{
					// ERROR "E0007", 予約済みのデバイスが含まれる
					log.error("SetFirmwareUpdateAction: mode=" + mode 
							  + " machineName=" + machineName
							  + " serialNumber=" + serialNumber 
							  + " updateStatus=" + curStatus);
					throw new InputCheckRuntimeException( new ErrorDto( "E0007", "", "", "Includes reserved devices." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
				}
	
				// 機種ごとのチェック方法を取得
				int checkLogic = -1;
				
				JSONArray firmwarecheckInfoArray = null;
				JSONObject firmwareMachineinfoObj=null;
				JSONArray checkParamsArray = null;
				Object firmwareMachineinfo = null;
				
				// The model-info file is read again from disk for every new-mode device in the
				// request.
				String fssManagerModelInfoPath = "/webapps/fssManager/WEB-INF/classes/" + "FssManagerModelInfo.json";

				// getJsonData returns an empty string when the file cannot be read; the lookup is
				// then skipped and checkLogic stays -1, which selects the version-based check.
				String fssManagerModelInfoJson = getJsonData(fssManagerModelInfoPath);

				// The labelled block lets the break leave the loop as soon as the device's
				// modelName entry is found.
				findModelInfo:
					{
						if(!fssManagerModelInfoJson.isEmpty())
						{
							JSONObject fssManagerModelInfoJsonObj = JSONObject.fromObject(fssManagerModelInfoJson);

							firmwarecheckInfoArray = (JSONArray)fssManagerModelInfoJsonObj.get("frimwareCheckInfo");

							for(Iterator itr=firmwarecheckInfoArray.iterator();itr.hasNext();)
							{
								firmwareMachineinfo = itr.next();
								firmwareMachineinfoObj = (JSONObject)firmwareMachineinfo;
								String machineNameStr = firmwareMachineinfoObj.getString("modelName");
								// checkParamsArray is assigned before the name comparison, so
								// after the break it holds the parameters of the matching entry.
								checkParamsArray = (JSONArray)firmwareMachineinfoObj.get("checkParams");
								if(machineNameStr.equals(machineName))
								{
									// checkLogic values come from the model-info file; only 1
									// selects the product-name check, and every other value,
									// including -1 for a model not in the file, uses the
									// firmware-version check.
									checkLogic = firmwareMachineinfoObj.getInt("checkLogic");
									break findModelInfo;
								}
							}	
						}
					}
				
				
				switch (checkLogic)
				{
				case 1:
					// Compares the SFU product name of the requested file against the product
					// names listed for this model.
					if (!newCheckModelAndSFU(machineName, groupId, fwUpdateData.getFileId(),checkParamsArray))
					{
						// ERROR "E0018", NG機種+SFU組み合わせ
						throw new InputCheckRuntimeException(new ErrorDto("E0018",
								"machineName, fileId",
								machineName + "," + fwUpdateData.getFileId(),
								"Illegal relationship between model and sfu file."), 
								RESPONSE_CLAZZ, 
								getCallback(reqDto));
					}
				break;
				default:
					// Compares the ICUM(MAIN) or ICU(MAIN) firmware version of the requested file
					// against the model via FWUpdateUtil.
					if (!checkModelAndSFU(machineName, groupId, fwUpdateData.getFileId()))
					{
						// ERROR "E0018", NG機種+SFU組み合わせ
						throw new InputCheckRuntimeException(new ErrorDto("E0018",
								"machineName, fileId",
								machineName + "," + fwUpdateData.getFileId(),
								"Illegal relationship between model and sfu file."), 
								RESPONSE_CLAZZ, 
								getCallback(reqDto));
					}
				break;
				}

				bCrowdednessCheck = true;
			}
			else if ("update".equalsIgnoreCase(mode))
			{
				// ファームアップデートモードが、新規モードと違い
				//  notReserve/cancel以外もあるため、更新の可否のみ行う。

				if(!("notReserved".equals(curStatus)
						&& "cancel".equalsIgnoreCase(fwUpdateData.getFwUpdateMode()))){
					// Every update-mode request except cancelling an unreserved device must name
					// the file already stored for the device (compared case-insensitively). For
					// example, stored "abc" against requested "ABC" passes, but a device with no
					// stored file (empty string) fails with E0010 for any non-empty fileId.
					if (!fileId.equalsIgnoreCase(fwUpdateData.getFileId()))
					{
						log.error("SetFirmwareUpdateAction: machineName=" + machineName
								  + " serialNumber=" + serialNumber
								  + " fileId=" + fwUpdateData.getFileId() + " request fileId=" + fileId
								  );
						throw new InputCheckRuntimeException( new ErrorDto( "E0010", "fileId", "", "Invalid parameter." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
					}
					// ファームアップデートモード
					String fwUpdateMode = fwUpdateData.getFwUpdateMode();
					// A new reservation request in update mode is allowed only while the device is
					// still waiting for its reservation.
					if ("update".equalsIgnoreCase(fwUpdateMode))
					{
						// 許可されたステータスかチェック
						if (!"waitForReserve".equalsIgnoreCase(curStatus))
						{
							// Error"E0007", 予約済みのデバイス
							log.error("SetFirmwareUpdateAction: fwUpdateMode=" + fwUpdateMode 
									+ " machineName=" + machineName
									+ " serialNumber=" + serialNumber 
									+ " updateStatus=" + curStatus);
							throw new InputCheckRuntimeException( new ErrorDto( "E0007", "", "", "Invalid status." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
						}
					}
					else if ("change".equalsIgnoreCase(fwUpdateMode))
					{
						// 許可されたステータスかチェック
						if (!canRequestTimeChange(curStatus))
						{
							// Error"E0007", 予約済みのデバイス
							log.error("SetFirmwareUpdateAction: fwUpdateMode=" + fwUpdateMode 
									+ " machineName=" + machineName
									+ " serialNumber=" + serialNumber 
									+ " updateStatus=" + curStatus);
							throw new InputCheckRuntimeException( new ErrorDto( "E0007", "", "", "Invalid status." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
						}
					}
					// The crowding check that follows runs only when fwUpdateMode is exactly
					// "update" (case-sensitive); a missing transfer timestamp is checked as 0.
					bCrowdednessCheck = true;
				}
			}
			
			// ファイル転送予約の混雑チェックはupdateのときのみ行う
			if (bCrowdednessCheck && "update".equals(fwUpdateData.getFwUpdateMode()))
			{
				// 時間帯一覧登録済み台数がスレッショルド値を超えないか調べる
				if (!checkCrowdedness(fwUpdateData.getFileTransferTimestamp() == null ? 0L : fwUpdateData.getFileTransferTimestamp()))
				{
					// ERROR "E0015", 入力値不正
					throw new InputCheckRuntimeException( new ErrorDto("E0015",
								"fileTransferTimestamp",
								String.valueOf(fwUpdateData.getFileTransferTimestamp()), 
								"Crowded time slot." ), RESPONSE_CLAZZ, getCallback( reqDto ) );
				}
			}
		}

		// レスポンスボディ(結果)
		resDto.setGroupId(groupId);
		// The result list starts empty and only devices named in fwUpdateList are added to it;
		// devices reached through operateForExclusion are written and logged but not returned.
		resDto.setResultList(new ArrayList<SetFirmwareUpdateResDto.FWUpdateResult>());

		try
		{
			// Write pass: it iterates over the same key set as validation, so every device here
			// has already passed the checks above or was skipped there.
			for (DeviceKey devKey: targetKeySet)
			{
				String machineName = devKey.machineName;
				String serialNumber = devKey.serialNumber;

				FWUpdateData fwUpdateData = reqFWUpdateMap.get(devKey);
				if (fwUpdateData == null)
				{
					// operateForExclusion適用
					fwUpdateData = new FWUpdateData();
					fwUpdateData.setMode(reqDto.getOperateForExclusion().getMode());
					fwUpdateData.setFwUpdateMode(reqDto.getOperateForExclusion().getFwUpdateMode());
					fwUpdateData.setFwUpdateDateTime(reqDto.getOperateForExclusion().getFwUpdateDateTime());
					fwUpdateData.setFileId(reqDto.getOperateForExclusion().getFileId());
					fwUpdateData.setFileTitle(reqDto.getOperateForExclusion().getFileTitle());
					fwUpdateData.setFileComment(reqDto.getOperateForExclusion().getFileComment());
					fwUpdateData.setFileName(reqDto.getOperateForExclusion().getFileName());
					fwUpdateData.setFileTransferTimeZoneId(reqDto.getOperateForExclusion().getFileTransferTimeZoneId());
					fwUpdateData.setFileSize(reqDto.getOperateForExclusion().getFileSize());
					fwUpdateData.setFileCount(reqDto.getOperateForExclusion().getFileCount());
					fwUpdateData.setFileTransferTimestamp(reqDto.getOperateForExclusion().getFileTransferTimestamp());
				}

				String mode = fwUpdateData.getMode();
				
				// A mode of none produces no result entry, no database change and no operation log
				// for that device.
				if ("none".equalsIgnoreCase(mode))
				{
					// mode=noneならスキップ
					log.info("mode:NONE machineName[" + machineName + "], serialNumber[" + serialNumber + "]");
					continue;
				}
	
				// ファームアップデート識別ID
				String fwUpdateId = "";

				// ファームアップデートモード
				String fwUpdateMode = fwUpdateData.getFwUpdateMode();
				
				// ファームアップデート実施日時
				String fwUpdateDateTime = fwUpdateData.getFwUpdateDateTime();
				
				// ファームアップデートモード説明
				String fwUpdateMemo = fwUpdateData.getFwUpdateMemo();
				
				// ファイル識別ID
				String fileId = fwUpdateData.getFileId();
				
				// ファイル名称
				String fileTitle = fwUpdateData.getFileTitle();
				
				// ファイルコメント
				String fileComment = fwUpdateData.getFileComment();
				
				// ファイル名
				String fileName = fwUpdateData.getFileName();
				
				// ファイルサイズ(byte)
				Long fileSize = fwUpdateData.getFileSize();
				// A null size is stored as 0.
				if ( fileSize == null )
				{
					fileSize = 0L;
				}
				// ファイル転送済み数
				int fileNumber = 0;

				// ファイル数
				Long fileCount = fwUpdateData.getFileCount();
				if ( fileCount == null )
				{
					fileCount = 0L;
				}
				// ファイル送信順分割数
				long splitFiles = FWUpdateUtil.getSplitFiles();
				// A positive split setting replaces the requested file count; for example, a
				// request with fileCount 3 and getSplitFiles() returning 5 stores 5, while a
				// setting of 0 or less keeps 3.
				if(splitFiles > 0){
					log.debug("fileCount("+fileCount+") changed to "+splitFiles);
					fileCount = splitFiles;
				}
				
				// ファイル転送予約日時
				Long fileTransferTimestamp = fwUpdateData.getFileTransferTimestamp();
				// A null transfer time is stored as 0.
				if (fileTransferTimestamp == null)
				{
					fileTransferTimestamp = 0L;
				}
	
				String fileTransferTimeZoneId = fwUpdateData.getFileTransferTimeZoneId();
				if (fileTransferTimeZoneId == null)
				{
					// Devices without a time zone in the request get the server's default time
					// zone ID.
					fileTransferTimeZoneId = TimeZoneUtil.getDefaultTimeZoneId();
				}
	
				//---------------------------------------------------------------------------------------
				// DBデータ操作変数
				//---------------------------------------------------------------------------------------
	
				// 検索結果
				SetFirmwareUpdateResDto.FWUpdateResult tmp = null;
				// Stays notFound (with result false) when the device query below returns no
				// record.
				String resultStatus = "notFound";

				// ミリ秒取得処理
				Long t;
				long workTime;
				// This one millisecond value is used both in the generated update ID and as the
				// timestamp of the new history entry; the cancel branch takes a fresh value.
				workTime  = System.currentTimeMillis();
				t         = workTime;

				//---------------------------------------------------------------------------------------
				// 処理開始
				//---------------------------------------------------------------------------------------
	
				// 配下に配置されているMIBグループIDリストを取得
				ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
	
				//// デバイス情報取得
				List<String> listResponse = DBQuery
						.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo( new DBDocument( "$in",groupIds ) )
								.and(DBPropertyEntity.withName("groupStatus").isEqualTo("active"))
								.and(DBPropertyEntity.withName("machineName").isEqualTo(machineName))
								.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
								.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))).getAsList();
					
				// The query above fetches the device again with its current data, restricted to
				// the group's MIB group IDs, an active group and in-service status.
				log.debug("Response(isEmpty?) = " + listResponse.isEmpty());
	
				// 結果格納
				boolean result = false;
	
	
				// 対応モデル以外はステータスnotSupportedにする
				if (! FWUpdateUtil.isSupportedModelName(machineName))
				{
					// Setting listResponse to null skips all database work, so an unsupported
					// device always ends with result false and status notSupported.
					log.debug("not supported.");
					result = false;
					resultStatus = "notSupported";
					listResponse = null;
				}

				if (listResponse != null)
				{
					// 検索結果の先頭のデバイスのみ処理する
					processDevice:
					if (!listResponse.isEmpty())
					{
						// Only the first matching record is used; getJSONObject fails with a
						// JSONException when status, firmwareUpdateInfo or currentInfo is missing,
						// which the outer catch turns into E0001.
						String res = listResponse.get(0);
						JSONObject deviceObj = JSONObject.fromObject(res).getJSONObject("device");
						JSONObject currentInfo = deviceObj.getJSONObject("status").getJSONObject("firmwareUpdateInfo").getJSONObject("currentInfo");
						JSONArray updateStatusChange;
						if (currentInfo.has("updateStatusChangeHistory")){
							 // The full history array is used here, not the single sliced entry
							 // read in getDeviceList, because the whole array is written back with
							 // the new entry added.
							 updateStatusChange = currentInfo.getJSONArray("updateStatusChangeHistory");
						}
						else
						{
							log.info("create updateStatusChangeHistory.");
							
							// The device has no history yet: a fresh empty currentInfo is written
							// for the device (matched only by group, machine name and serial
							// number), and its empty array is used from here on, so the current
							// status becomes empty.
							String rootTag = "device.deviceInfo.";
							String deviceInfoTag = rootTag;
							
							DBDocument groupIdCondition = new DBDocument(deviceInfoTag + "groupId", new DBDocument( "$in", groupIds ));
							DBDocument machineNameCondition = new DBDocument(deviceInfoTag + "machineName", machineName);
							DBDocument serialNoCondition = new DBDocument(deviceInfoTag + "serialNumber", serialNumber);
							
							// 条件リスト
							List<DBDocument> whereConditionList = new ArrayList<>();
							whereConditionList.add(groupIdCondition);
							whereConditionList.add(machineNameCondition);
							whereConditionList.add(serialNoCondition);
							
							// 検索条件
							DBDocument whereCondition = new DBDocument();
							whereCondition.append("$and", whereConditionList);
							// create JSONObject
							currentInfo = createFWUpdateCurInfo();
							DBDocument firmwareUpdateInfo = new DBDocument();
							firmwareUpdateInfo.put("currentInfo", currentInfo);
							DBDocument status = new DBDocument();
							DBDocument device = new DBDocument();
							status.put("firmwareUpdateInfo", firmwareUpdateInfo);
							device.put("status", status);
							DBDocument deviceObj1 = new DBDocument("$set", new DBDocument("device.status.firmwareUpdateInfo.currentInfo", currentInfo));
							Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
							collectionsMap.put("fssDeviceList", deviceObj1);
							DBOperations dbRequest = new DBOperationsImpl();
							// Writes the initial currentInfo with $set so that later updates to
							// its sub-fields have a document to work on.
							dbRequest.updateDB(whereCondition, collectionsMap, false, false);
							
							updateStatusChange = currentInfo.getJSONArray("updateStatusChangeHistory");
						}
		
						// 現在のstatusを更新状態履歴の最新から取得
						String currentStatus = (String) getLatestUpdateStatusChange(updateStatusChange, "updateStatus");
						if (currentStatus == null)
						{
							currentStatus = "";
						}
		
						// A status without a stored fwUpdateId is treated as no status, which
						// getNextStatus reads as notReserved; otherwise the stored ID is kept for
						// update, cancel and delete.
						if (currentStatus.length() > 0)
						{	
							String tmpFwUpdateId = (String)JsonUtil.getValue(currentInfo, "fwUpdateId");
							if (tmpFwUpdateId == null || tmpFwUpdateId.trim().length() == 0)
							{
								// 異常データの対応として、現在ステータスをnotReservedに変更する。
								log.warn("SetFirmwareUpdateAction: Invalid data found: fwUpdateId=[null or length = 0] mode=[" + mode + 
										"] fwUpdateMode=[" + fwUpdateMode + "] currentStatus=[" + currentStatus + "]->null");
								currentStatus = "";
							}
							else
							{
								fwUpdateId = tmpFwUpdateId;
								log.info("fwUpdateId[" + fwUpdateId + "]");
							}
						}
		
						//---------------------------------------------------------------------------------------
						// 1. 対象デバイスステータス:新規モード
						//---------------------------------------------------------------------------------------
						if ("new".equalsIgnoreCase(mode))
						{
							// 機種名+シリアル番号+ミリ秒+カウンタ+乱数でIDを生成
							SecureRandom rnd = new SecureRandom();
							// rn is always between 100000 and 199999, so the random part always
							// has six digits.
							int RND = 100000;
							int    rn  = rnd.nextInt(RND) + RND;
		 		
							String tmpMachineName = machineName.replace(" ", "");
							// For example, machine name "AB 12", serial "S1", t = 1000, counter 7
							// and rn 123456 give "fwupd_AB12_S1_1000_7_123456"; spaces are removed
							// from the machine name only.
							fwUpdateId = "fwupd_" + tmpMachineName.toString() + "_" + serialNumber + "_" + t + "_" + getCounter() + "_" + rn;
						}
						//---------------------------------------------------------------------------------------
						// 2. 対象デバイスステータス:更新モードチェック
						//---------------------------------------------------------------------------------------
						else if ("update".equalsIgnoreCase(mode))
						{
							//------------------------------------------------------------------
							// 対象デバイス:既存ステータスチェック
							//------------------------------------------------------------------
		 		
							// キャンセル指定
							if("cancel".equalsIgnoreCase(fwUpdateMode)){
								// In update mode, only cancel writes an update-history record;
								// update and change go straight to the status transition below.
								log.info("cancel from UI.");
								// 対象ステータスチェック
								if (currentStatus.isEmpty() || "notReserved".equals(currentStatus))
								{
									// Cancelling a device with no reservation counts as success
									// with status notExecute, and breaking out of processDevice
									// skips every write for it.
									log.info("SetFirmwareUpdateAction: cancel not execute. machineName=" + machineName 
											  + " serialNumber=" + serialNumber
											  + " updateStatus=" + currentStatus);
									resultStatus = "notExecute";
									result=true;
									break processDevice;
								}
								
								// キャンセルモードの場合のみ実行
								// ミリ秒取得処理
								workTime = System.currentTimeMillis();
								// The cancel record and the new status-history entry both use this
								// fresh timestamp.
								t        = workTime;
	
								// The history record marks the cancel as already finished: status
								// cancelled, result success and zero codes.
								DBDocument data = new DBDocument();
								JSONObject fileInfo = new JSONObject();
								DBDocument updateInfo = new DBDocument();
								DBDocument resultInfo = new DBDocument();
								
								fileInfo.put("fileId", fileId);
								fileInfo.put("fileTitle", DBAccess.escapeForDB(fileTitle));
								fileInfo.put("fileComment", DBAccess.escapeForDB(fileComment));
								fileInfo.put("fileName", DBAccess.escapeForDB(fileName));
								fileInfo.put("fileSize", fileSize);
								updateInfo.append("fwUpdateMode", "cancel");
								updateInfo.append("fwUpdateMemo", DBAccess.escapeForDB(fwUpdateMemo));
								resultInfo.append("execTimestamp", t);
								resultInfo.append("status", "cancelled");
								resultInfo.append("execResult", "success");
								resultInfo.append("codeValue", (Integer)0);
								resultInfo.append("resultValue", (Integer)0);
								resultInfo.append("resultValueDetail", "");
								data.append("fileInfo", fileInfo);
								data.append("updateInfo", updateInfo);
								data.append("resultInfo", resultInfo);
								DBDocument dataObj = new DBDocument();
								dataObj.append("dataInfo", data);
								
								// 実行対象FWパッケージ単位で履歴情報が存在するか
								List<String> listResult = null;
								try
								{
									// A query failure is only logged; listResult stays null, so a
									// new history record is inserted instead of updating an
									// existing one.
									listResult = DBQuery
											.fetch("fwUpdateHistory")
											.where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
													.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
													.and(DBPropertyEntity.withName("fw_updateInfo_fwUpdateId").isEqualTo(fwUpdateId))).getAsList();
								}
								catch(Exception e)
								{
									log.error("DB abnormalities in connection ");
								}
								
								DBOperations dbRequest = new DBOperationsImpl();
	
								// 出力結果が0件
								if (listResult == null || listResult.size() == 0)
								{
									// ファームアップデート履歴情報登録
									log.info("Insert FWupdate History.");
									// The history record stores the group ID as a string, together
									// with the device identity and creation time.
									DBDocument deviceInfo = new DBDocument();
									deviceInfo.append("machineName", machineName);
									deviceInfo.append("serialNumber", serialNumber);
									deviceInfo.append("groupId", Long.toString(groupId));
									deviceInfo.append("created", t);
									DBDocument device = new DBDocument();
									device.append("deviceInfo", deviceInfo);
									device.append("data", dataObj);
									DBDocument deviceDataObject = new DBDocument("device", device);
									Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
									collectionsMap.put("fssFWUpdateHistory", deviceDataObject);
									
									// A non-zero return code is only logged and does not change
									// this device's result.
									int resCode = dbRequest.insertIntoDB(collectionsMap);
		
									if(resCode == 0)
									{
										// 登録成功
										log.info("FWupdate History insert Succeeded");
									}
									else
									{
										// 登録失敗
										log.info("FWupdate History insert Failed");
									}
								}
								else
								{
									//FWupdateHistory　update dataInfo
									log.info("FWupdate History update.");
	
									// Replaces the whole device.data subdocument of the existing
									// record with the new cancel data.
									DBDocument updateFieldsObj = new DBDocument("device.data", dataObj);
	
									DBDocument setObj = new DBDocument("$set", updateFieldsObj);
									
	
									// 検索条件
									Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
									
									collectionsMap.put("fssFWUpdateHistory", setObj);
									DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName",machineName);
									DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber",serialNumber);
									DBDocument fwUpdateIdCondition = new DBDocument("device.data.dataInfo.updateInfo.fwUpdateId",fwUpdateId);	
									
									//検索条件
									DBDocument whereCondition = DBAccess.makeExpression(serialNumberNameCondition ,machineNameCondition , "$and");
									// The record is matched by machine name, serial number and the
									// device's current fwUpdateId.
									whereCondition = DBAccess.makeExpression(whereCondition,fwUpdateIdCondition , "$and");
									
									dbRequest.updateDB(whereCondition, collectionsMap, false, false);
																	
								}
							}
						}						
						//---------------------------------------------------------------------------------------
						// 3. 対象デバイスステータス:削除モードチェック
						//---------------------------------------------------------------------------------------
						else if ("delete".equalsIgnoreCase(mode))
						{
							//------------------------------------------------------------------
							// 対象デバイス:既存ステータスチェック
							//------------------------------------------------------------------
	
							// 対象ステータスチェック
							if ( currentStatus.isEmpty() || !("notReserved".equals(currentStatus)
									|| "failedToReserve".equals(currentStatus) || "cancelled".equals(currentStatus)
									|| "success".equals(currentStatus) || "failure".equals(currentStatus)))
							{
								// Delete runs only from an unreserved or finished status; an empty
								// status or an active one such as reserved counts as success with
								// status notExecute and writes nothing.
								log.info("SetFirmwareUpdateAction: delete not execute. machineName=" + machineName 
										  + " serialNumber=" + serialNumber
										  + " updateStatus=" + currentStatus);
								resultStatus = "notExecute";
								result=true;
								break processDevice;
							}
						}							
						//---------------------------------------------------------------------------------------
						// DBデータ更新
						//---------------------------------------------------------------------------------------
						// 遷移先ステータス取得（モードが新規・更新の場合のみ）
						if ("new".equalsIgnoreCase(mode) || "update".equalsIgnoreCase(mode))
						{
							// For new and update the target status comes from the transition
							// table; a null result becomes invalidStatus, which leaves result
							// false and writes nothing.
							resultStatus = getNextStatus(currentStatus, mode, fwUpdateMode);
						}
						else
						{
							// Delete always resets the device to notReserved.
							resultStatus = "notReserved";
						}
						// nullの場合、更新しない
						if (resultStatus == null)
						{
							// 遷移不可のため、失敗とする
							resultStatus = "invalidStatus";
						}
						else
						{
							//// デバイスリスト（ファームアップデート関連更新）
							DBOperations dbRequest = new DBOperationsImpl();
							// ルートタグ
							String rootTag	= "device.deviceInfo.";
							// Unlike the history-creation update above, this update also requires
							// the device to be in service and its group to be active.
							String deviceInfoTag = rootTag;
							String statusTag	= "device.status.serviceInfo.serviceStatus";
							
							
							DBDocument groupIdCondition = new DBDocument(deviceInfoTag + "groupId", new DBDocument( "$in", groupIds  ));
							DBDocument serviceStatusCondition = new DBDocument(statusTag, "service");
							DBDocument groupStatusCondition = new DBDocument(deviceInfoTag + "groupStatus", "active");
							DBDocument machineNameCondition = new DBDocument(deviceInfoTag + "machineName", machineName );
							DBDocument serialNoCondition = new DBDocument(deviceInfoTag + "serialNumber", serialNumber);
							
							
							// 条件リスト
							List<DBDocument> whereConditionList = new ArrayList<>();
							whereConditionList.add(groupIdCondition);
							whereConditionList.add(machineNameCondition);
							whereConditionList.add(serialNoCondition);
							whereConditionList.add(serviceStatusCondition);
							whereConditionList.add(groupStatusCondition);

							// 検索条件
							DBDocument whereCondition = new DBDocument("$and", whereConditionList);
							
							Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
							DBDocument updateFieldsObj = new DBDocument();
							

							// Every field below is set under the device's currentInfo with dotted
							// paths, so fields not named here keep their stored values.
							String updateNode = "device.status.firmwareUpdateInfo.currentInfo";
							// モードごとに履歴の更新を行う
							if ("new".equalsIgnoreCase(mode) || "update".equalsIgnoreCase(mode))
							{
								// 更新モード（キャンセルモード時、実行日時を取得）
								if("cancel".equalsIgnoreCase(fwUpdateMode))
								{
									// For a cancel, the stored reservation date and time from the
									// latest history entry replace the date and time in the
									// request; an absent value becomes an empty string.
									String fwUpdateDateTimeNew = (String)getLatestUpdateStatusChange(updateStatusChange, "reservationDateTime");
									if (fwUpdateDateTimeNew == null){
										fwUpdateDateTimeNew = "";
									}
									fwUpdateDateTime = fwUpdateDateTimeNew;
									//キャンセル時は最新の転送予約日時を使用
									Object obj = getLatestUpdateStatusChange(updateStatusChange, "fileXferTimestamp");
									long updatedFileTransTimeStamp = 0;
									// The stored timestamp may be parsed as Integer or Long
									// depending on its size; for any other type, or for 0, the
									// transfer time from the request is kept.
									if ((obj != null) && (obj.getClass() == Integer.class))
									{
										Integer i = (Integer)obj;
										updatedFileTransTimeStamp = i.longValue();
									}
									else if ((obj != null) && (obj.getClass() == Long.class))
									{
										updatedFileTransTimeStamp = (Long)obj;
									}
									else
									{
										log.warn("fileXferTimestamp is not Integer or Long.");
										updatedFileTransTimeStamp = 0;
									}
									if(updatedFileTransTimeStamp != 0){
										fileTransferTimestamp = updatedFileTransTimeStamp;
									}
								}
								// 更新状態変遷履歴にエントリ追加
								DBDocument tagUpdateStatusChange = new DBDocument();
								// Each write appends one entry to the status history, and the
								// whole array is written back with $set.
								tagUpdateStatusChange.append("updateStatusTimestamp", t);
								tagUpdateStatusChange.append("updateStatus", resultStatus);
								tagUpdateStatusChange.append("reservationDateTime", fwUpdateDateTime);
								tagUpdateStatusChange.append("fileXferTimestamp", fileTransferTimestamp);
								tagUpdateStatusChange.append("transferredFileNumber", fileNumber);
	
								DBDocument updateStatusChangeObj = new DBDocument();
								updateStatusChangeObj.put("updateStatusChange", tagUpdateStatusChange);
	
								updateStatusChange.add(updateStatusChange.size(), updateStatusChangeObj);
								updateFieldsObj.append(updateNode + ".fwUpdateMode", fwUpdateMode);
								updateFieldsObj.append(updateNode + ".fwUpdateId", fwUpdateId);
								updateFieldsObj.append(updateNode + ".fwUpdateDateTime", fwUpdateDateTime);
								updateFieldsObj.append(updateNode + ".fwUpdateMemo", fwUpdateMemo);
								updateFieldsObj.append(updateNode + ".fileId", fileId);
								updateFieldsObj.append(updateNode + ".fileTitle", fileTitle);
								updateFieldsObj.append(updateNode + ".fileComment", fileComment);
								updateFieldsObj.append(updateNode + ".fileName", fileName);
								// intValue keeps only the low 32 bits of the Long size.
								updateFieldsObj.append(updateNode + ".fileSize", fileSize.intValue());
								updateFieldsObj.append(updateNode + ".fileNumber", fileNumber);
								updateFieldsObj.append(updateNode + ".fileTransferTimestamp", fileTransferTimestamp);
								updateFieldsObj.append(updateNode + ".updateStatusChangeHistory", updateStatusChange);
								//更新モードがキャンセルの場合はファイル数・タイムゾーンIDを更新しない
								if (!("cancel".equalsIgnoreCase(fwUpdateMode))){
									updateFieldsObj.append(updateNode + ".fileCount", fileCount.intValue());
									updateFieldsObj.append(updateNode + ".fileTransferTimeZoneId", fileTransferTimeZoneId);
								}
							}
							//削除モード
							else if ("delete".equalsIgnoreCase(mode))
							{
								// Delete replaces currentInfo with the initial empty structure,
								// which also clears its status history.
								JSONObject curInfo = createFWUpdateCurInfo();
	
								updateFieldsObj.append(updateNode, curInfo);
							}
							
							DBDocument setQueryObj = new DBDocument();
							setQueryObj.append("$set", updateFieldsObj);
							collectionsMap.put("fssDeviceList", setQueryObj);
							
							// A failed write is only logged: the device then reports result false
							// with the already computed resultStatus, and later devices are still
							// processed.
							try {
								dbRequest.updateDB(whereCondition, collectionsMap, false, false);
								result = true;
							}catch (Exception e) {
								e.printStackTrace();
								log.error(e);
							}
						}
					}
				}
				// A result is built for every processed device, whether it was written, skipped as
				// notExecute, not found or unsupported.
				tmp = new SetFirmwareUpdateResDto.FWUpdateResult();
	
				// サーバー情報出力
				tmp.setMode (mode);
				tmp.setMachineName (machineName);
				tmp.setSerialNumber (serialNumber);
				tmp.setFwUpdateMode (fwUpdateMode);
				tmp.setFwUpdateId (fwUpdateId);
				tmp.setFileId (fileId);
				tmp.setResult (result);
				tmp.setResultStatus(resultStatus);
	
				if (reqFWUpdateMap.containsKey(devKey))
				{
					resDto.getResultList().add(tmp);
				}
				// Each device is logged as information when its result is true and as error
				// otherwise, including devices handled through operateForExclusion.
				logInsert(tmp.getResult() ? "information" : "error", reqDto, tmp, commonRequestData, tmp.getResult() ? "Succeeded" : "Failed");
				tmp = null;
			}

			return resDto;
		}
		catch ( Exception e )
		{
			// ERROR "E0001", REST API使用不可
			log.warn("DB ERROR: " + e);
			// Any exception in the write pass fails the whole request with E0001; writes already
			// made for earlier devices stay in place.
			throw new InputCheckRuntimeException( new ErrorDto( "E0001", "", "", "DB ERROR" ), RESPONSE_CLAZZ, getCallback( reqDto ) );
		}
		catch ( Throwable e )
		{
			throw e;
		}
	}
	
	/**
	 * 時間変更リクエスト許可されるステータスチェック
	 * @param currentStatus ステータス
	 * @return 許可：true/不許可：false
	 */
	private boolean canRequestTimeChange(String currentStatus)
	{
		// A null or empty status is checked as notReserved, which is not in the list, so it is
		// refused; matching ignores case, so "RESERVED" is accepted.
		boolean bRet = false;
		
		String statusList[] = { "reserved", "waitForTimeChange", "timeChanged", "failedToTimeChange", "timeChangeResultUnknown" }; 
		
		String curStatus = currentStatus;
		if (curStatus == null || curStatus.length() == 0)
		{
			curStatus = "notReserved";
		}
		
		for (String status: statusList)
		{
			if (status.equalsIgnoreCase(curStatus))
			{
				bRet = true;
				break;
			}
		}
		
		log.debug("canRequestTimeChange: curStatus=" + curStatus + ": " + bRet);
	
		return bRet;
	}
	
	/**
	 * ステータス遷移チェック
	 * @param currentStatus 現在のステータス
	 * @param mode モード
	 * @param fwUpdateMode ファームアップデートモード
	 * @return 遷移先ステータス、遷移不可時はnull
	 */
	private String getNextStatus(String currentStatus, String mode, String fwUpdateMode)
	{
		// Each row of the table holds the current status followed by the next status for update,
		// cancel and change; the first row whose first column matches exactly is used. For
		// example, reserved with change gives waitForTimeChange, and success with cancel gives
		// null. An fwUpdateMode other than these three leaves the result null.
		String curStatus = currentStatus;
		if (curStatus == null || curStatus.length() == 0)
		{
			curStatus = "notReserved";
		}
	
		String nextStatus = null;
		
		String statusList[][] = {
			//  ----次---------------
			// 現 更新  キャンセル  変更
			{ "notReserved", "waitForReserve", "notReserved", null },
			{ "waitForReserve", "waitForReserve", "notReserved", "waitForReserve" },
			{ "waitForReserve", "waitForReserve", "notReserved", "waitForReserve" },
			{ "startSending", null, "waitForCancel", null },
			{ "sending", null, "waitForCancel", null },
			{ "waitForSend", null, "waitForCancel", null },
			{ "reserved", null, "waitForCancel", "waitForTimeChange" },
			
			{ "failedToReserve", "waitForReserve", "notReserved", null },
			{ "waitForCancel", null, "cancelled", null },
			{ "startCancelling", null, "cancelled", null },
			{ "cancelled", "waitForReserve", "notReserved", null },
		
			{ "failedToCancel", null, "waitForCancel", null },
			{ "waitForTimeChange", null, "waitForCancel", "waitForTimeChange" },
			{ "startTimeChanging", null, "waitForCancel", "startTimeChanging" },
			{ "timeChanged", null, "waitForCancel", "waitForTimeChange" },
	
			{ "failedToTimeChange", null, "waitForCancel", "waitForTimeChange" },
			
			{ "started", null, "cancelled", null },
			{ "success", "waitForReserve", null, null },
			{ "failure", "waitForReserve", null, null },
			{ "abortReservation", "waitForReserve", null, null },
			{ "cancelResultUnknown", "waitForReserve", null, null },
			{ "timeChangeResultUnknown", null, "waitForCancel", "waitForTimeChange" },
			
			{ "notSupported", null, null, null },
		};
		
		for (String[] status: statusList)
		{
			if (status[0].equals(curStatus))
			{
				if ("update".equalsIgnoreCase(fwUpdateMode))
				{
					nextStatus = status[1];
				}
				else if ("cancel".equalsIgnoreCase(fwUpdateMode))
				{
					nextStatus = status[2];
				}
				else if ("change".equalsIgnoreCase(fwUpdateMode))
				{
					nextStatus = status[3];
				}
				break;
			}
		}
		
		
		// New mode is also allowed only from notReserved, failedToReserve, cancelled, success or
		// failure, so a device that passed validation with waitForReserve, abortReservation or
		// cancelResultUnknown gets null here and ends with invalidStatus.
		if ("new".equalsIgnoreCase(mode) && !("notReserved".equals(curStatus)
				|| "failedToReserve".equals(curStatus)
				|| "cancelled".equals(curStatus)
				|| "success".equals(curStatus)
				|| "failure".equals(curStatus)))
		{
			log.error("SetFirmwareUpdateAction: mode=" + mode 
					+ " updateMode=" + fwUpdateMode
					+ " currentStatus=" + currentStatus 
					+ " nextStatus=" + nextStatus
					+ "->null ('new' should be in 'not reserved' or 'finished' statuses)");
			nextStatus = null;
		}
	
		// A null result is logged as an error so that refused transitions can be traced.
		if (nextStatus == null)
		{
			log.error("SetFirmwareUpdateAction: mode=" + mode 
						+ " updateMode=" + fwUpdateMode
						+ " currentStatus=" + currentStatus 
						+ " nextStatus=" + nextStatus);
		}
		else
		{
			log.debug("SetFirmwareUpdateAction: mode=" + mode 
						+ " updateMode=" + fwUpdateMode
						+ " currentStatus=" + currentStatus 
						+ " nextStatus=" + nextStatus);
		}
	
		return nextStatus;
	}
	
	private static int mCounter = 0;
	/**
	 * Static and synchronized, so every controller instance and concurrent request gets a distinct
	 * value for IDs created within the same millisecond.
	 */
	private static synchronized int getCounter()
	{
		mCounter++;
		return mCounter;
	}
	private boolean newCheckModelAndSFU(String machineName, long groupId, String fileId,JSONArray checkParamsArray)
	{
		//---------------------------------------------------------------------------------------
		// DBデータ操作変数
		//---------------------------------------------------------------------------------------

		// 検索結果
		String data;
		List<String> listResponse = null;
		try{
			 // Looks up the firmware update item by group ID (as a string) and file ID; a query
			 // failure is logged and the check returns false.
			 listResponse = DBQuery
					.fetch("fwUpdateItem")
					.where(DBPropertyEntity.withName("fwUpdate_groupId").isEqualTo(String.valueOf(groupId))
					.and(DBPropertyEntity.withName("fwUpdate_fileId").isEqualTo(fileId))).getAsList();
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
		boolean bRet = false;
		
		// Only the first matching item is used. An empty result list makes the check fail.
		if(listResponse != null && !listResponse.isEmpty()){
			JSONObject listResponseObj = JSONObject.fromObject(listResponse.get(0));
			data = listResponseObj.getJSONObject("firmwareUpdateItem").getJSONObject("dataList").getJSONObject("data").toString();
			JSONObject dataArrayObj = JSONObject.fromObject(data);
			String fileName = (String) JsonUtil.getValue(dataArrayObj,"fileId");
			// The item's stored fileId is the base name of the .sfu file under
			// srdmData/fssServer/FirmwareUpdate in the base directory.
			String sfuFileNamePath =  currentDir + File.separator +"srdmData"+File.separator
					+ "fssServer" + File.separator + "FirmwareUpdate" + File.separator + fileName +".sfu";			
			
			String productName = "";
			if (dataArrayObj.get("productName") != null){
				productName = dataArrayObj.getString("productName");
			}
			else
			{				
				productName = getSFUName(sfuFileNamePath,groupId,fileName);
			}						
			if(!productName.isEmpty()){
				// The check passes when any entry in the model's checkParams list equals the
				// product name exactly; with no checkParams match, or an empty product name, it
				// returns false.
				for (Object productNameFromJson : checkParamsArray) {
					if(productNameFromJson.toString().equals(productName))				
					{
						bRet = true;
						log.debug( "newCheckModelAndSFU(): machineName=[" + machineName + "] " +
								"groupId=" + groupId + " fileId=[" + fileId + "] "+
								" result=" + bRet);
					}
				}
			}	
		}
		return bRet;
	}
	
	/**
	 * Reads the product name from the SFU file when the file exists, then stores it in the
	 * matching firmware update item so that later checks can read it from the database. A missing
	 * or unreadable file gives an empty name; the update is still sent, but with no fields to set.
	 */
	private String getSFUName(String sfuFileNamePath,long groupId,String fileName){
		File file = new File(sfuFileNamePath);
		String sfuProductName="";
		if(file.exists()){
			SFUFile sfuFile = new SFUFile();
			if(sfuFile != null){
				if(sfuFile.open(sfuFileNamePath) == false)
				{
					//ERROR処理
					log.debug("Not SFU File: " + sfuFileNamePath);
				}
				// Empty when the file's product name could not be read.
				sfuProductName = sfuFile.productName;
				sfuFile.close();
				sfuFile = null;
			}
		}
		// The item is matched by file ID and group ID; the file's base name is used as the fileId
		// value.
		String rootNode = "firmwareUpdateItem.dataList.data.";
		DBOperations dbRequest = new DBOperationsImpl();
		// 検索条件
		String  path= "firmwareUpdateItem.groupInfo.groupId";
		DBDocument groupIdCondition = new DBDocument(path, String.valueOf(groupId));
		DBDocument fileIdCondition = new DBDocument(rootNode+"fileId", fileName);
		
		// 更新情報
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		// 更新フィールドドキュメント作成
		DBDocument updateFieldsObj = new DBDocument();

		if(sfuProductName != null && !sfuProductName.isEmpty()){
			updateFieldsObj.append(rootNode + "productName", sfuProductName);
		}

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		
		// ファームアップデートアイテム：製品名更新
		collectionsMap.put("fssFWUpdateItem", setQueryObj);
		
		// 条件リスト
		dbRequest.updateDB(DBAccess.makeExpression(fileIdCondition, groupIdCondition, "$and"), collectionsMap, false, false);
		
		return sfuProductName;
	}

	
	private boolean checkModelAndSFU(String machineName, long groupId, String fileId)
	{
		//---------------------------------------------------------------------------------------
		// DBデータ操作変数
		//---------------------------------------------------------------------------------------

		// 検索結果
		String data;
		List<String> listResponse = null;
		try{
			 // Uses the same item lookup as newCheckModelAndSFU, but reads the firmwareInfoList
			 // entries instead of a product name.
			 listResponse = DBQuery
					.fetch("fwUpdateItem")
					.where(DBPropertyEntity.withName("fwUpdate_groupId").isEqualTo(String.valueOf(groupId))
					.and(DBPropertyEntity.withName("fwUpdate_fileId").isEqualTo(fileId))).getAsList();
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}

		String icumMain = null;
		String icuMain = null;
		if(listResponse != null && !listResponse.isEmpty()){
			JSONObject listResponseObj = JSONObject.fromObject(listResponse.get(0));
			data = listResponseObj.getJSONObject("firmwareUpdateItem").getJSONObject("dataList").getJSONObject("data").getJSONArray("firmwareInfoList").toString();
			JSONArray dataArray = JSONArray.fromObject(data);
			
			// Entries without a longName are skipped; when a name appears more than once, the last
			// version read for it is kept.
			for (Object res : dataArray){
				JSONObject obj = (JSONObject)res;
				obj = obj .getJSONObject("firmwareInfo");
				//機種詳細からデータ取出し
				String longName = (String) JsonUtil.getValue(obj,"longName");
				String version  = (String) JsonUtil.getValue(obj,"version") ;
				log.debug( "checkModelAndSFU(): machineName=[" + machineName + "] " +
						"groupId=" + groupId + " fileId=[" + fileId + "] " +
						"name=["+longName+"] version=["+ version +"]" );

				if (longName == null)
				{
					continue;
				}
				
				if ("ICUM(MAIN)".equals(longName))
				{
					icumMain = version;
				}
				else if ("ICU(MAIN)".equals(longName))
				{
					icuMain = version;
				}
			}
		}
	
		boolean bRet = false;
		
		// The ICUM(MAIN) version is preferred over the ICU(MAIN) version; with neither present,
		// the check fails.
		if (icumMain != null)
		{
			bRet = FWUpdateUtil.checkFirmwareVersion(machineName, icumMain);
			log.debug( "checkModelAndSFU(): machineName=[" + machineName + "] " +
					"groupId=" + groupId + " fileId=[" + fileId + "] " +
					"ICUM(MAIN)=["+icumMain+"] result=" + bRet );
		}
		else if (icuMain != null)
		{
			bRet = FWUpdateUtil.checkFirmwareVersion(machineName, icuMain);
			log.debug( "checkModelAndSFU(): machineName=[" + machineName + "] " +
					"groupId=" + groupId + " fileId=[" + fileId + "] " +
					"ICU(MAIN)=["+icuMain+"] result=" + bRet );
		}
		else
		{
			log.error( "checkModelAndSFU(): machineName=[" + machineName + "] " +
					"groupId=" + groupId + " fileId=[" + fileId + "] " +
					"Can't get F/W version." );
		}
		return bRet;
	}
	
	private String getJsonData(String pathName)
	{
		StringBuilder jsonData = new StringBuilder();
		// The path is the base directory joined with the given relative path; the file is decoded
		// as UTF-8.
		try(FileInputStream in = new FileInputStream(currentDir + pathName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"))) 
		{
			// Lines are joined with no separator; this works for JSON because line breaks between
			// tokens are not needed.
			String line = br.lines().collect(Collectors.joining());
			jsonData.append(line);
		} 
		catch (FileNotFoundException e){
			log.error(e);
		} 
		catch (UnsupportedEncodingException e) {
			log.error(e);
		} 
		catch (IOException e) {
			// Read errors are only logged, and the method then returns an empty string.
			log.error(e);
		}
		log.debug(jsonData.toString());
		return jsonData.toString();
	}
	
	
	
	/**
	 * 時間帯一覧登録済み台数がスレッショルド値を超えないかチェック
	 * @param timestamp 指定
	 * @return 許可：true/不許可：false
	 */
	private boolean checkCrowdedness(long timestamp)
	{
		// 前後スロット(分)
		long diff = FWUpdateUtil.getTransferTimeSlot();
		// 期間内最大機器数
		long maxRegisteredDevices = FWUpdateUtil.getTransferMaxDevices();

		// A non-positive slot width or device limit turns the check off. For example, a 10-minute
		// slot around timestamp T gives the window T-600000 to T+600000 ms. With a limit of 50, 51
		// waiting devices in that window refuse the request and 50 are still allowed. A query
		// failure is logged and treated as not crowded.
		if (diff > 0 && maxRegisteredDevices > 0)
		{
			diff  = diff * 60 * 1000;
			long timeStart = timestamp - diff;
			long timeEnd = timestamp + diff;

			//---------------------------------------------------------------------------------------
			// DBデータ操作変数
			//---------------------------------------------------------------------------------------
	
			// 検索結果
			List<String> listResponse = null;
			try{
				listResponse = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("fileTransferTimestamp").greaterThanEqualTo(timeStart)
					.and(DBPropertyEntity.withName("fileTransferTimestamp").lessThanEqualTo(timeEnd))
					.and(DBPropertyEntity.withName("currentInfoupdateStatus").isEqualTo("waitForReserve"))).getAsList();
			}catch (Exception e) {
				e.printStackTrace();
				log.error(e);
			}

			boolean bRet = true;
			
			if (listResponse !=null && listResponse.size() > maxRegisteredDevices)
			{
				log.info("SetFirmwareUpdate: already registered " + listResponse.size() + " (Threshold="
						+ maxRegisteredDevices + ")");
				bRet = false;
			}
			
			return bRet;
		}
		else
		{
			return true;
		}
	}

	/**
	 * 操作履歴登録処理
	 * @param kind
	 * @param reqDto
	 * @param item
	 * @param commonRequestData
	 * @param result
	 */
	private static void logInsert(String kind, SetFirmwareUpdateReqDto reqDto, SetFirmwareUpdateResDto.FWUpdateResult item, CommonRequestData commonRequestData, String result)
	{
		// Cancels and deletes are logged as cancel operations, update as set and change as a date
		// change; any other combination, such as an unrecognised fwUpdateMode, writes no operation
		// log. These fwUpdateMode comparisons are case-sensitive, unlike those in execMain.
		DBAccess.LogOperation operation = null; // オペレーション
		
		// オペレーション判断
		if ("delete".equalsIgnoreCase(item.getMode()) || "cancel".equals(item.getFwUpdateMode()))
		{
			operation = DBAccess.LogOperation.CancelRemoteFwUpdate;
		}
		else if ("update".equals(item.getFwUpdateMode()))
		{
			operation = DBAccess.LogOperation.SetRemoteFwUpdate;
		}
		else if ("change".equals(item.getFwUpdateMode()))
		{
			operation = DBAccess.LogOperation.ChangeDateRemoteFwUpdate;
		}
		if (operation != null)
		{
			// 詳細
			String value = "-";

			// The entry uses the requested group ID from the request, "-" as detail, and the
			// device's machine name and serial number.
			OpeLogDB.insertInSession(
					kind,
					commonRequestData.getSessionId(),
					reqDto.getGroupId().toString(),
					operation,
					value,
					result,
					item.getMachineName(),
					item.getSerialNumber()
					);
		}
	}
	
	/**
	 * Identifies a device by machine name and serial number; equals and hashCode use the same two
	 * fields and accept null values, so it can be used as a HashMap key.
	 */
	private static final class DeviceKey
	{
		private final String machineName;
		private final String serialNumber;
		public DeviceKey(String machineName, String serialNumber)
		{
			super();
			this.machineName = machineName;
			this.serialNumber = serialNumber;
		}
		@Override
		public int hashCode()
		{
			return Objects.hash(machineName, serialNumber);
		}
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (! (obj instanceof DeviceKey))
			{
				return false;
			}
			DeviceKey other = (DeviceKey) obj;

			if (machineName == null)
			{
				if (other.machineName != null)
				{
					return false;
				}
			}
			else if (! machineName.equals(other.machineName))
			{
				return false;
			}
			
			if (serialNumber == null)
			{
				if (other.serialNumber != null)
				{
					return false;
				}
			}
			else if (! serialNumber.equals(other.serialNumber))
			{
				return false;
			}

			return true;
		}
		
	}

	/**
	 * Holds the values of one device as they were when the device list was read: its stored file
	 * ID and latest update status, which validation compares against the request.
	 */
	private static class FWUpdateInfo
	{
		private String fileId;
		private String latestUpdateStatus; 
		public FWUpdateInfo(String fileId, String latestUpdateStatus)
		{
			this.fileId = fileId;
			this.latestUpdateStatus = latestUpdateStatus;
		}
		public String getFileId()
		{
			return fileId;
		}
		public String getLatestUpdateStatus()
		{
			return latestUpdateStatus;
		}
	}
	
	/**
	 * Reads every in-service device in the group's MIB groups and maps each device to its stored
	 * file ID and latest status. Records without a machine name or serial number are skipped. A
	 * missing fileId defaults to an empty string and a missing or empty status to notReserved. A
	 * device appearing twice keeps the later record.
	 */
	private Map<DeviceKey, FWUpdateInfo> getDeviceList(long groupId, CommonRequestData commonRequestData)
	{
		Map<DeviceKey, FWUpdateInfo> deviceMap = new HashMap<DeviceKey, FWUpdateInfo>();

		//---------------------------------------------------------------------------------------
		// DBデータ操作変数
		//---------------------------------------------------------------------------------------
		
		// 配下のMIBグループIDリスト
		ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

		String deviceInfoTag		= "device.deviceInfo";
		String statusTag		= "device.status";

		DBDocument sliceObj = new DBDocument();
		// The $slice of -1 returns only the last history entry, which is all that
		// getLatestUpdateStatusChange needs here.
		sliceObj.append("$slice", -1);
		
		DBDocument projectFields = new DBDocument();
		projectFields.append("_id", 0)
			.append(deviceInfoTag + ".machineName", 1)
			.append(deviceInfoTag + ".serialNumber", 1)
			.append(statusTag + ".firmwareUpdateInfo.currentInfo.fileId", 1)
			.append(statusTag + ".firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", sliceObj);
		
		// 条件
		DBDocument groupIdCondition = new DBDocument(deviceInfoTag + ".groupId", new DBDocument( "$in", groupIds));
		DBDocument serviceStatusCondition = new DBDocument(statusTag + ".serviceInfo.serviceStatus", "service");
		
		// 条件リスト
		List<DBDocument> condition = new ArrayList<>();
		condition.add(groupIdCondition);
		condition.add(serviceStatusCondition);
		
		// 検索条件
		DBDocument whereCondition = new DBDocument();
		whereCondition.append("$and", condition);

		// デバイスリスト情報取得
		DBOperations dbRequest = new DBOperationsImpl();
		// Offset and limit of 0 are passed with a null sort argument.
		List<String> listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, whereCondition, projectFields, null);
		
		if (listResponse != null)
		{
			for (String res : listResponse)
			{
				String   machineName;
				String   serialNumber;
				String  fileId ="";
				String latestUpdateStatus = "notReserved";
	
				machineName = null;
				serialNumber = null;
				JSONObject deviceObj = JSONObject.fromObject(res).optJSONObject("device");
				if (deviceObj == null)
				{
					log.warn("null object in fssDeviceList.");
					continue;
				}
	
				if (deviceObj.has("deviceInfo"))
				{
					// 機械名＋シリアル番号で一意
					JSONObject deviceInfoObj = deviceObj.getJSONObject("deviceInfo");
					machineName = (String) JsonUtil.getValue(deviceInfoObj, "machineName");
					serialNumber = (String) JsonUtil.getValue(deviceInfoObj, "serialNumber");
				}
	
				if (machineName == null || serialNumber == null)
				{
					// 異常データあることを出力
					log.warn("Invalid data. machineName[" + ((machineName == null) ? "null" : machineName) + "]"
								+ ", serialNumber[" + ((serialNumber == null) ? "null" : serialNumber) + "]");
					continue;
				}
	
				//// ファームアップデート情報取得
	
				JSONObject statusObj = JsonUtil.getJsonObject(deviceObj, "status");
				if (statusObj != null)
				{
					if (statusObj.has("firmwareUpdateInfo")){
						if (statusObj.getJSONObject("firmwareUpdateInfo").has("currentInfo")){
						
							// ファイルID
							JSONObject	currentInfo = statusObj.getJSONObject("firmwareUpdateInfo").getJSONObject("currentInfo");
							if(currentInfo.has("fileId")){
								fileId = currentInfo.optString("fileId");
							}
							else{
								log.info( " Tag not found [fileId]" );
							}
				
							// 更新ステータス最新ステータス
							JSONArray changeHistory = JsonUtil.getJsonArray(currentInfo, "updateStatusChangeHistory");
							if(changeHistory != null){
								String status = (String) getLatestUpdateStatusChange(changeHistory, "updateStatus");
								
								if (status != null && status.isEmpty() == false)
								{
									latestUpdateStatus = status;
								}
							}
							else{
								log.info( " Tag not found [updateStatusChangeHistory]" );
							}
						}
						else{
							log.info( " Tag not found [currentInfo]" );
						}
					}
					else{
						log.info( " Tag not found [firmwareUpdateInfo]" );
					}
				}
				else{
					log.info( " Tag not found [" + statusTag + "]" );
				}
				
				DeviceKey devKey = new DeviceKey(machineName, serialNumber);
				FWUpdateInfo updateInfo = new FWUpdateInfo(fileId, latestUpdateStatus);
				
				deviceMap.put(devKey, updateInfo);
			}
		}

		return deviceMap;

	}
	
	/**
	 * 更新状態変遷履歴の最新エントリから指定タグの値を取得
	 * @param arr
	 * @param tagName
	 * @return
	 */
	private Object getLatestUpdateStatusChange(JSONArray arr, String tagName)
	{
		// Returns the named value from the updateStatusChange object of the last array element, or
		// null for an empty array or a missing tag.
		Object value = null;
		if (arr.size() > 0)
		{
			int pos = arr.size() - 1;
			JSONObject obj = arr.getJSONObject(pos).getJSONObject("updateStatusChange");
			value = JsonUtil.getValue(obj, tagName);
		}

		return value;
	}
	
	/**
	 * 初期状態のファームアップデート現在情報を作成
	 * @return
	 */
	private JSONObject createFWUpdateCurInfo()
	{
		
		// Gives the reset state used when a device has no history and after a delete: empty
		// strings, zero counts and an empty status history.
		JSONObject currentInfo = new JSONObject();
		JSONArray updateStatusChange = new JSONArray();
		currentInfo.put("fwUpdateMode", "");
		currentInfo.put("fwUpdateId", "");
		currentInfo.put("fwUpdateDateTime", "");
		currentInfo.put("fwUpdateMemo", "");
		currentInfo.put("updateStatusChangeHistory", updateStatusChange);
		currentInfo.put("fileId", "");
		currentInfo.put("fileTitle", "");
		currentInfo.put("fileComment", "");
		currentInfo.put("fileName", "");
		currentInfo.put("fileSize", 0);
		currentInfo.put("fileNumber", 0);
		currentInfo.put("fileCount", 0);
		currentInfo.put("fileTransferTimestamp", 0L);
		currentInfo.put("fileTransferTimeZoneId", "");
		
		return currentInfo;
		
	}

}
