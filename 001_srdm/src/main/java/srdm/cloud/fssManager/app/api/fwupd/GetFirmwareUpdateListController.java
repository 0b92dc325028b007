package srdm.cloud.fssManager.app.api.fwupd;

import com.mongodb.BasicDBList;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateListReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateListResDto;
import srdm.cloud.fssManager.server.service.DBFilterUtil;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.FilterUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.fssManager.server.util.TimeZoneUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/fwupd")
public class GetFirmwareUpdateListController {

	public Logger log = Logger.getLogger(getClass());
	private static final Class<GetFirmwareUpdateListResDto> RESPONSE_CLAZZ = GetFirmwareUpdateListResDto.class;

	private String getCallback(Object reqDto) {
		return "";
	}

	/**
	 * 
	 * Obtain the list of managed devices to which firmware is applied.
	 * 
	 * 
	 */
	@RequestMapping(value = "/getFirmwareUpdateList/", method = RequestMethod.POST)
	public GetFirmwareUpdateListResDto execMain(
			@Validated(GetFirmwareUpdateListReqDto.GetFirmwareUpdateList.class) @RequestBody GetFirmwareUpdateListReqDto reqDto,
			CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		GetFirmwareUpdateListResDto resDto = new GetFirmwareUpdateListResDto();

		log.info("GetFirmwareUpdateListAction Start");
		try {

			SessionService sessionService = new SessionService();

			// get domainId from sessionId
			final String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			if (reqDto.getGroupId() != null) {
			// check groupID
			long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
			String checkgroupId = reqDto.getGroupId().toString();

				GroupDBService groupDBService = new GroupDBService();
				try {
					// Rejects the request when the given groupId is an upper (ancestor) group of
					// the login group, so a caller cannot list devices above its own position in
					// the tree.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
								RESPONSE_CLAZZ, this.getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					throw e;
				} catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
							RESPONSE_CLAZZ, this.getCallback(reqDto));
				}

			}

			// -1 is passed to MIBGroupUtil.getGroupIds when no groupId is given.
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId(); // Data type is unknown therefore
												// error checking is
												// unsupported
			}
			long startIndex = 0;
			if (reqDto.getStartIndex() != null) {
				// A request startIndex is 1-based; it becomes a 0-based skip, so 1 or less
				// (including 0 and negatives) reads from the first record. Example: startIndex 11
				// skips 10 documents.
				long tmp = reqDto.getStartIndex() - 1; // Data type is unknown
														// therefore error
														// checking is
														// unsupported
				if (tmp > 0) {
					startIndex = tmp;
				}
			}
			// Defaults to 10 records per page; zero or negative counts keep the default.
			long count = 10;
			if (reqDto.getCount() != null) {
				long tmp = reqDto.getCount(); // Data type is unknown therefore
												// error checking is unsupported
				if (tmp > 0) {
					count = tmp;
				}
			}

			// for search
			String filterId = reqDto.getFilterId();

			// obtain groupId list of group tree node in Authorization Group
			final ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument projectFields = new DBDocument();

			// Only the device subtree is returned; _id is excluded so each result string parses to
			// an object with a single "device" key.
			projectFields.append("device", 1).append("_id", 0);

			String rootTag = "device.deviceInfo."; // Prepare the data to be searched
												// from the DB side
			String statusTag = "device.status.serviceInfo.serviceStatus";
			// Devices must belong to one of the resolved group ids and have serviceStatus
			// "service"; every further condition is ANDed onto this list.
			DBDocument groupIdCondition = new DBDocument(rootTag + "groupId",
					new DBDocument("$in", groupIds)); // Collect the information
														// on groups that
														// subordinate groups
														// currently attend to
			DBDocument serviceStatusCondition = new DBDocument(statusTag, "service");

			// In case of firmwareUpdate, the device only having the
			// Authorization Group in the tree is acquired with the upper
			// condition

			// Append device number information
			BasicDBList condition = new BasicDBList(); // Prepare BasicDBList in
														// order to include
														// the condition of
														// search key in the if
														// statement below

			condition.add(groupIdCondition);
			condition.add(serviceStatusCondition);

			DBDocument whereCondition = new DBDocument(); // Prepare
															// DBdocument in order to include BasicDBList
															// extended above
															// within the
															// whereCondition

			if (reqDto.getFwUpdateIds() != null) {
				// In consideration of the fact that the FW update ID is written
				// to Current Info when the device Firmware updates for the
				// first time, and that the FW update is accepted again when the
				// same device becomes up-to-date, the ID is moved from Current
				// Info to Last Info. Though the specified FW update ID does not
				// exist in Current Info, it is checked if it exists in Last
				// Info.
				DBDocument currentInfo = new DBDocument("device.status.firmwareUpdateInfo.currentInfo.fwUpdateId", new DBDocument("$in", new ArrayList<String>(Arrays.asList(reqDto.getFwUpdateIds()))));
				DBDocument lastInfo = new DBDocument("device.status.firmwareUpdateInfo.lastInfo.fwUpdateId", new DBDocument("$in", new ArrayList<String>(Arrays.asList(reqDto.getFwUpdateIds()))));
				// A device matches if the id is in either currentInfo or lastInfo, because an id
				// moves from currentInfo to lastInfo once the device is updated again.
				condition.add(DBAccess.makeExpression(currentInfo, lastInfo, "$or"));

			}

			// Display the retrieved result on the basis of filter when filterID
			// is used for search
			if (filterId != null) {
				DBDocument filterCondition;
				// The match is a substring test on the printed array, so a filterId that is part
				// of a system filter id is also treated as a system filter.
				if (Arrays.toString(FssManagerFilter.FIDFwupd).contains(filterId)) {
					// In case of firmware upgrade system filter, the filter is
					// obtained from FilterUtil.FIDSystemFilters.FIDFWFilters.
					filterCondition = FilterUtil.FIDSystemFilters.FIDFWFilters.get(filterId);
				} else {
					DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
					DBDocument filterIdCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterId",
							filterId);
					DBDocument targetFilterCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterTarget", "fwupd");

					BasicDBList conditionList = new BasicDBList();
					conditionList.add(domainIdCondition);
					conditionList.add(filterIdCondition);
					conditionList.add(targetFilterCondition);

					DBDocument searchFields = new DBDocument("$and", conditionList);

					DBDocument filterProjectFields = new DBDocument();
					filterProjectFields.append("domainExtension.fssFilterList.e.$", 1).append("_id", 0);

					// aggregate for domainExtension
					DBDocument match = new DBDocument("$match", searchFields);
					// Unwinding splits the domain's filter list into one document per filter, and
					// the second $match keeps only the requested filter.
					DBDocument unwind = new DBDocument("$unwind", "$domainExtension.fssFilterList.e");
					DBDocument filtermatch = new DBDocument("$match", filterIdCondition);
					List<DBDocument> pipeline = new ArrayList<DBDocument>();
					pipeline.add(match);
					pipeline.add(unwind);
					pipeline.add(filtermatch);
					List<DBDocument> fXml = dbRequest.readDatawithAggregate("fssDomainExtension", pipeline);

					// An unknown filterId ends the request with E0019 before the device query
					// runs.
					if (fXml.isEmpty()) {
						log.warn("Data does not exist");
						throw new InputCheckRuntimeException(
								new ErrorDto("E0019", "filterId", reqDto.getFilterId(), "Not Found."),
								RESPONSE_CLAZZ, this.getCallback(reqDto));
					}

					filterCondition = DBFilterUtil.makeExpression(fXml, "fwupd");
				}
				condition.add(filterCondition);
			}

			// The same whereCondition is reused for the total count, so page and total always use
			// identical criteria.
			whereCondition.append("$and", condition);

			// prepare make sort filed
			InputCheckErrorStore errorStore = new InputCheckErrorStore();
			// Sort key errors are collected in errorStore, but the store is not read afterwards,
			// so invalid keys are simply left out of the sort.
			DBDocument sortFields = this.getSortFields(reqDto, errorStore);

			// Both longs are narrowed to int here, so values above Integer.MAX_VALUE wrap rather
			// than fail.
			List<String> listResponse = dbRequest.readFromDB("fssDeviceList", (int) startIndex, (int) count,
					whereCondition, projectFields, sortFields);

			resDto.setGroupId(groupId);
			// Converts the 0-based skip back to 1-based, so an input of 0 or a negative value is
			// reported as 1.
			resDto.setStartIndex(startIndex + 1); // To match the input
			resDto.setCount(count); // Apply the configured value as output
											// value
			resDto.setResultCount(0); // On condition that the search result
											// does not exist
			resDto.sortList = reqDto.getSortList();

			if (listResponse != null) { // If search result exists, the
										// following will be executed.

				long size = 0;
				size = listResponse.size();
				// resultCount is the size of this page, not the total; the total comes from
				// getTotalCount below.
				resDto.setResultCount(size); // For the private variable
														// of the result number
				resDto.setFwupdList(new ArrayList<GetFirmwareUpdateListResDto.FWUpdateData>()); // Create
																	// the
																	// fwupdList
																	// element
																	// for
																	// storage
																	// of
																	// resDto
				GetFirmwareUpdateListResDto.FWUpdateData tmp; // Create
																			// temporary
																			// storage
																			// (this
																			// is
																			// subject
																			// to
																			// change
																			// for
																			// each
																			// FwupdList).

				long maxHistories = 1;
				if (reqDto.getStatusChangeListCount() != null) {
					maxHistories = reqDto.getStatusChangeListCount();
				}
				// At least one status history entry is always returned, even for 0 or negative
				// requests.
				if (maxHistories < 1) {
					maxHistories = 1;
				}

				for (String res : listResponse) {
					tmp = new GetFirmwareUpdateListResDto.FWUpdateData();
					JSONObject deviceObj = JSONObject.fromObject(res).getJSONObject("device");
					JSONObject deviceInfoObj = deviceObj.getJSONObject("deviceInfo");
					// Obtain Device Information from DB
					tmp.setMachineName(
							(String) JsonUtil.getValue(deviceInfoObj, "machineName"));
					// Obtain Serial No. from DB
					tmp.setSerialNumber(
							(String) JsonUtil.getValue(deviceInfoObj, "serialNumber"));

					if (FWUpdateUtil.isSupportedModelName(tmp.getMachineName())) {

						tmp.setSupportedModel(true);

						// Obtain Current Information from DB
						tmp = this.getInfo(tmp, maxHistories, "currentInfo", deviceObj.getJSONObject("status")
								.getJSONObject("firmwareUpdateInfo").getJSONObject("currentInfo"),
								deviceObj.getJSONObject("status").getJSONObject("firmwareUpdateInfo"));
						// currentInfo is preferred; lastInfo is read only when currentInfo has no
						// usable fwUpdateId (null or blank).
						if (tmp.getFwUpdateId() == null || tmp.getFwUpdateId().trim().length() == 0) {

							// Obtain Last Information from DB
							tmp = this.getInfo(tmp, maxHistories, "lastInfo", deviceObj.getJSONObject("status")
									.getJSONObject("firmwareUpdateInfo").getJSONObject("lastInfo"),
									deviceObj.getJSONObject("status").getJSONObject("firmwareUpdateInfo"));
						}

					} else {

						// Returns null if the model name is not listed
						tmp.setSupportedModel(false);
						tmp.setFwUpdateId(null);
						tmp.setFwUpdateDateTime(null);
						tmp.setFwUpdateMemo(null);
						tmp.setStatusChangeList(null);
						tmp.setFileId(null);
						tmp.setFileTitle(null);
						tmp.setFileComment(null);
						tmp.setFileName(null);
						tmp.setFileSize(0);
						tmp.setFileNumber(0);
						tmp.setFileCount(0);
						tmp.setFileTransferTimestamp(0);
						tmp.setFileTransferTimeZoneId(null);
						tmp.setCurrentFirmwareInfoList(null);
					}

					resDto.getFwupdList().add(tmp); // add for fwupdList
					tmp = null;
				} // End of for
			} // End of if

			resDto.setTotalCount(0);

			Boolean bTotalFlag = reqDto.getTotalFlag();
			// A missing totalFlag means the total is computed; this costs a second query on the
			// device collection.
			if (bTotalFlag == null) {
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);
			if (bTotalFlag) {
				long totalCount = dbRequest.getTotalCount("fssDeviceList", whereCondition);
				resDto.setTotalCount(totalCount);
			}

		} catch (MongoDBQueryException exception) {
			// in the event of sort failure due to a large amount of cached data
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// Error code 96 is reported as E0096, the sort-memory case; any other query error
			// becomes E0001 with the database message.
			if (errValue == 96) {
				throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "", "RAM Size Exeeded"),
						RESPONSE_CLAZZ, this.getCallback(reqDto));
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()), 
						RESPONSE_CLAZZ, this.getCallback(reqDto));
			}
		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "","DB ERROR"),
					RESPONSE_CLAZZ, this.getCallback(reqDto));
		}

		return resDto;

	}

	/**
	 * Fills the firmware fields of tmp from obj (currentInfo or lastInfo); element is the
	 * enclosing firmwareUpdateInfo, where the installed version list is kept. InfoTag is not used.
	 */
	private GetFirmwareUpdateListResDto.FWUpdateData getInfo(GetFirmwareUpdateListResDto.FWUpdateData tmp, long maxHistories, String InfoTag, JSONObject obj, JSONObject element) {
			
			tmp.setFwUpdateId(
								(String) JsonUtil.getValue(obj, "fwUpdateId"));
			tmp.setFwUpdateDateTime(
				(String) JsonUtil.getValue(obj, "fwUpdateDateTime"));
			tmp.setFwUpdateMemo(
				DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fwUpdateMemo")));
			
			// Status Change List
			tmp.setStatusChangeList(new ArrayList<GetFirmwareUpdateListResDto.FWUpdateData.StatusChange>());

			
			if (obj.containsKey("updateStatusChangeHistory")) {
					JSONArray 
						mapUpdateStatus = JsonUtil.getJsonArray(obj, "updateStatusChangeHistory");
					if (mapUpdateStatus != null && mapUpdateStatus.size() > 0) {

						long n = 0;

						// Walks the history from the last element backwards, so index 0 is the
						// newest entry. Example: with 5 entries and maxHistories 2, entries 4 and
						// 3 are returned as _index 0 and 1.
						for (int i = mapUpdateStatus.size() - 1; i >= 0; i--) {

							JSONObject temp = mapUpdateStatus.getJSONObject(i).getJSONObject("updateStatusChange");
							// Entries without an updateStatusChange object are skipped and do not
							// use up the maxHistories quota.
							if (temp == null) {
								continue;
							}
							
							Number ts= (Number) JsonUtil.getValue(temp, "updateStatusTimestamp");
							Long timestamp;
							// Missing or non-numeric values make the cast or longValue throw, and
							// 0 is used instead; the other numeric history fields follow the same
							// rule.
							try{
								timestamp = ts.longValue();
							} catch(Exception  e){
								timestamp = 0l;
							}								
								
							String updateStatus = (String) JsonUtil.getValue(temp, "updateStatus"); 
							String reservationDateTime = (String) JsonUtil.getValue(temp, "reservationDateTime");
							
							Number fileXferTS = (Number) JsonUtil.getValue(temp, "fileXferTimestamp");
							Long fileXferTimestamp;
							try{
								fileXferTimestamp = fileXferTS.longValue();
							} catch(Exception  e){
								fileXferTimestamp = 0l;
							}								
							
							
							Number fileXferNr = (Number) JsonUtil.getValue(temp, "transferredFileNumber"); 
							Long fileXferNumber;
							try{
								fileXferNumber = fileXferNr.longValue();
							} catch(Exception  e){
								fileXferNumber = 0l;
							}								

							// Command Code from DB (Intermediate (temporary) values)
							Long mfpCommandCode;
							try {
								Number mfpCC= (Number)
								
								JsonUtil.getValue(temp, "fwupdCommandCode");
								// If the value is missing or invalid, the mfpCommandCode is considered as fixed (0).
								mfpCommandCode = mfpCC.longValue();
							} catch (Exception e) {
								mfpCommandCode = 0l;
							}

							// Result Code from DB (Intermediate (temporary) values)
							Long mfpResultCode = 0l;
							try {
								Number mfpRC= (Number)
								JsonUtil.getValue(temp, "fwupdCommandResultCode");
								mfpResultCode = mfpRC.longValue();
							} catch (Exception e) {
								mfpResultCode = 0l;
							}
							// CODE FROM DB[INTERMEDIATE(TEMPORARY)VALUES]
							Long mfpResultCodeDetail = 0l;
							try {
								Number mfpRCD= (Number)
								JsonUtil.getValue(temp, "fwupdCommandResultCodeDetail");
								mfpResultCodeDetail = mfpRCD.longValue();
							} catch (Exception e) {
								mfpResultCodeDetail = 0l;
							}


							GetFirmwareUpdateListResDto.FWUpdateData.StatusChange tmpStat;
							tmpStat = new GetFirmwareUpdateListResDto.FWUpdateData.StatusChange();

							tmpStat.set_index( n++ );
							tmpStat.setTimestamp(timestamp);
							tmpStat.setUpdateStatusOrg(updateStatus);
						// waitForSend and startSending are both reported as "sending"; the stored
						// value stays in updateStatusOrg. With a null status, updateStatus is left
						// unset.
						if (updateStatus != null) {
							switch (updateStatus) {
							case "waitForSend":
							case "startSending":
								tmpStat.setUpdateStatus("sending");
								break;
							default:
								tmpStat.setUpdateStatus(updateStatus);
								break;
							}
						}
						
						tmpStat.setReservationDateTime(reservationDateTime);
						
						tmpStat.setFileXferTimestamp(fileXferTimestamp);
						tmpStat.setTransferredFileNumber(fileXferNumber);
								
								tmpStat.setLastCommandCode(mfpCommandCode);
								tmpStat.setLastCommandResultCode(mfpResultCode);
								tmpStat.setLastCommandResultCodeDetail(mfpResultCodeDetail);
								
								tmp.getStatusChangeList().add(tmpStat); 
								tmpStat = null;

								// n is counted after adding, so the loop stops once exactly
								// maxHistories entries have been added. maxHistories is cast to
								// int, so large values wrap.
								if (n >= (int) maxHistories) {
									break;
								}

							} // End of for
						} // End of if

					} // End of if
					
					tmp.setFileId(
								(String) JsonUtil.getValue(obj, "fileId"));
					tmp.setFileTitle(
								DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileTitle")));
					tmp.setFileComment(
								DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileComment")));
					tmp.setFileName(
								DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileName")));
						
						// For FileSize, please CAST to datatype "long" without fail.
						Number t = (Number) JsonUtil.getValue(obj, "fileSize");
						tmp.setFileSize(t.longValue());
						
						t = (Number) JsonUtil.getValue(obj, "fileNumber");
						tmp.setFileNumber(t.longValue());
						
						t = (Number) JsonUtil.getValue(obj, "fileCount");
						tmp.setFileCount(t.longValue());
						
						t = (Number) JsonUtil.getValue(obj, "fileTransferTimestamp");
						tmp.setFileTransferTimestamp(t.longValue());
						
						tmp.setFileTransferTimeZoneId(
								(String) JsonUtil.getValue(obj, "fileTransferTimeZoneId"));
						// An invalid or missing time zone id is replaced with the default, so the
						// response always carries one.
						if (!TimeZoneUtil.checkTimeZoneId(tmp.getFileTransferTimeZoneId())) {
							tmp.setFileTransferTimeZoneId(TimeZoneUtil.getDefaultTimeZoneId());
						}
					
					tmp.setCurrentFirmwareInfoList(new ArrayList<GetFirmwareUpdateListResDto.FWUpdateData.CurrentFirmwareInfo>());
					// The firmware version list comes from firmwareUpdateInfo itself, so it is the
					// same whether current or last info was chosen.
					if (element.has("firmwareVersionInfo")) {

							JSONArray mapFWVersion = element.getJSONArray("firmwareVersionInfo");
							if (mapFWVersion != null) {
								for (int i = 0; i < mapFWVersion.size(); i++) {
									JSONObject fwVersionObj = mapFWVersion.getJSONObject(i).getJSONObject("fwVersion");
									if (fwVersionObj != null) {

										String name = (String) JsonUtil.getValue(fwVersionObj, "fwName");
										String ver = (String) JsonUtil.getValue(fwVersionObj, "fwVer");

										GetFirmwareUpdateListResDto.FWUpdateData.CurrentFirmwareInfo tmpFW;
										tmpFW = new GetFirmwareUpdateListResDto.FWUpdateData.CurrentFirmwareInfo();

										// The index is the array position, so gaps remain where
										// entries without fwVersion were skipped.
										tmpFW.setIndex( (long)i );
										tmpFW.setName(name);
										tmpFW.setVersion(ver);

										tmp.getCurrentFirmwareInfoList().add(tmpFW);
										tmpFW = null;

									}

								} // End of for

							} // End of if

						}
			return tmp;
		}

	/**
	 * generate sortFields value
	 * 
	 * @param reqDto
	 * @param errorStore
	 * @return sortFields
	 */
	private DBDocument getSortFields(GetFirmwareUpdateListReqDto reqDto, InputCheckErrorStore errorStore) { 
		// prepare sort filed
		DBDocument sortFields = new DBDocument();

		// order data
		if (reqDto.getSortList() != null) {
			int i = 0;
			for (Sort sortList : reqDto.getSortList()) {
				// Error check ( ensure that both search key and order is not
				// null)
				if (sortList.getSortOrder() == null || sortList.getSortKey() == null || sortList.getSortKey().isEmpty())
					continue;

				String sortKey = sortList.getSortKey();
				String option = sortList.getSortOrder();

				String orderKey = FssManagerConstants.FWUpdateSortKey.DB_KEY.get(sortKey);
				// Error check
				if (StringUtil.isEmpty(orderKey)) {
					// i counts only accepted entries, so the reported position may not match the
					// entry's place in the request list.
					errorStore.addError(new ErrorDto("E0029", "sortKey[" + i + "]", sortKey, "Invalid Pattern"));
					continue;
				}
				// An order value that is not in sortingOrderMap makes get return null and intValue
				// throw, and the request fails with E0001.
				int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();
				// Insertion order sets the sort priority, and a repeated key overwrites its
				// earlier direction.
				sortFields.put(orderKey, sortingOrder);
				i++;
			}
		}
		return sortFields;
	}

}
