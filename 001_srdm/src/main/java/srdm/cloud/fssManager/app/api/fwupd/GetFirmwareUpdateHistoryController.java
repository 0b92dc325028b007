/*
 * Serves a POST endpoint that returns one page of firmware update history for a device, identified
 * by machine name and serial number, within the requested group and the group ids MIBGroupUtil
 * collects for it. execMain first refuses a groupId that fails the group service check against the
 * login group. It then applies paging defaults and, for supported models only, reads the history
 * collection and the serviceList collection in turn. History rows are returned only when the
 * device is also found in service within those groups. getSortFields builds the sort document and
 * tempNullCheck normalises numeric codes, and every failure leaves as an
 * InputCheckRuntimeException carrying an error code.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateHistoryReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateHistoryResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * GetFirmwareUpdateHistory API
 */
@RestController
@RequestMapping(value = "/fwupd")
public class GetFirmwareUpdateHistoryController
{
	public Logger log = Logger.getLogger(getClass());
	/**
	 * Passed into every InputCheckRuntimeException so that error responses are built as this
	 * endpoint's response type.
	 */
	private static final Class<GetFirmwareUpdateHistoryResDto> RESPONSE_CLAZZ = GetFirmwareUpdateHistoryResDto.class;
	
	/**
	 * Returns the callback path for the response; always empty.
	 * @param reqDto getFirmwareUpdateHistory Request Dto
	 * @return Callback Path
	 */
	private String getCallback(Object reqDto) {
		return "";
	}

	/**
	 * Get Firmware Update History API
	 * @param reqDto Parameter
	 * @return JSON data special to getFirmwareUpdateHistory API
	 * @throws SrdmGeneralException General Exception of SRDM
	 */
	@RequestMapping(value = "/getFirmwareUpdateHistory/", method = RequestMethod.POST)
	public GetFirmwareUpdateHistoryResDto execMain(@Validated(GetFirmwareUpdateHistoryReqDto.GetFirmwareUpdateHistory.class) @RequestBody GetFirmwareUpdateHistoryReqDto reqDto, CommonRequestData commonRequestData)
					throws SrdmGeneralException, InputCheckRuntimeException {
		GetFirmwareUpdateHistoryResDto resDto = new GetFirmwareUpdateHistoryResDto();
		log.info("GetFirmwareUpdateHistoryAction Start");
		try {
			// The group check runs only when a groupId is sent; without one, groupId stays -1
			// below and no check is made.
			if (reqDto.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				try {
					// A true result from the group service means the requested group is refused
					// for this login group, and the error E0050 names the offending groupId.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(new ErrorDto("E0050",
								"groupId", checkgroupId, "Bad LoginID"),
								RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown unchanged so that the generic catch below does not turn the E0050
					// into an IO error.
					throw e;
				} catch (Exception e) {
					// Any other failure of the session or group lookup is reported as E0001.
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
							RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			// -1 stands for no group given; it is echoed in the response and passed to
			// MIBGroupUtil.getGroupIds.
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}
			// startIndex is 1-based, and a missing, zero or negative value falls back to 1, so -3
			// becomes 1 and 4 stays 4.
			long startIndex = 1;
			if (reqDto.getStartIndex() != null) {
				long tmp = reqDto.getStartIndex();
				if (tmp > 0) {
					startIndex = tmp;
				}
			}
			// The page size defaults to 10 when it is missing or not positive.
			long count = 10;
			if (reqDto.getCount() != null) {
				long tmp = reqDto.getCount();
				if (tmp > 0) {
					count = tmp;
				}
			}
			String machineName = reqDto.getMachineName();
			String serialNumber = reqDto.getSerialNumber();
			resDto.setGroupId(groupId);
			resDto.setMachineName(machineName);
			resDto.setSerialNumber(serialNumber);
			resDto.setStartIndex(startIndex);
			resDto.setCount(count);

			// resultCount starts at 0 and grows by one for each history row added below.
			resDto.setResultCount(0);
			resDto.sortList = reqDto.getSortList();

			// Only supported models get a history list; other models get a null list with both
			// counts set to 1 in the else branch.
			if (FWUpdateUtil.isSupportedModelName(machineName)) { // Model names
				//Supported model
				resDto.setSupportedModel(true);
				//Create new object.
				resDto.setFwupdHistory(new ArrayList<GetFirmwareUpdateHistoryResDto.FWUpdateHistory>());

				// Get groupIds that are in sub levels of the specified groupId 
				ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

				// Validates sort params
				InputCheckErrorStore errorStore = new InputCheckErrorStore();
				// Sort entries whose key is not in the history key map are left out, so the sort
				// document can hold fewer keys than the request.
				DBDocument sortFields = getSortFields(reqDto, errorStore);
				List<String> listResponse = null;
				DBOperations dbRequest = new DBOperationsImpl();
				// The three conditions are joined with $and: the device groupId must be one of the
				// collected groupIds, and machineName and serialNumber must match exactly.
				DBDocument groupIdCondition = new DBDocument(
						"device.deviceInfo.groupId", new DBDocument("$in", groupIds));
				DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
				DBDocument serialNumberCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
				List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
				searchConditionList.add(groupIdCondition);
				searchConditionList.add(machineNameCondition);
				searchConditionList.add(serialNumberCondition);

				DBDocument searchCondition = new DBDocument("$and", searchConditionList);

				DBDocument projectFields = new DBDocument();
				// The DB skip is startIndex - 1, so startIndex 1 with count 10 reads the first ten
				// matching rows; the _id field is dropped from each row.
				projectFields.append("_id", 0);

				// Get FirmwareUpdate History List
				listResponse = dbRequest.readFromDB("fssFWUpdateHistory",
						(int) (startIndex - 1), (int) count,
						searchCondition, projectFields, sortFields);

				List<String> deviceListResponse = null;
				//Check if device is in group
				try {
					// The device must have a serviceList entry with status "service" in one of the
					// same groups; if none is found, the history rows just read are not returned.
					deviceListResponse = DBQuery.fetch("serviceList")
							.where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
									.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
									.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
									.and(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds)))).getAsList();
				} catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
						RESPONSE_CLAZZ, getCallback(reqDto));
				}

				// Rows are copied only when both the device lookup and the history read returned
				// something; otherwise fwupdHistory stays an empty list.
				if (deviceListResponse != null && deviceListResponse.size() > 0 && listResponse != null && listResponse.size() > 0) {
					long n = 0;
					GetFirmwareUpdateHistoryResDto.FWUpdateHistory tmp;
					for (String res : listResponse) {
						// Each row is expected to hold device.data.dataInfo with fileInfo,
						// updateInfo and resultInfo objects inside.
						JSONObject updateItem = JSONObject.fromObject(res).getJSONObject("device");
						JSONObject data = updateItem.getJSONObject("data");
						JSONObject dataInfo = data.getJSONObject("dataInfo");
						JSONObject fileInfo = dataInfo.getJSONObject("fileInfo");
						JSONObject updateInfo = dataInfo.getJSONObject("updateInfo");
						JSONObject resultInfo = dataInfo.getJSONObject("resultInfo");

						tmp = new GetFirmwareUpdateHistoryResDto.FWUpdateHistory();
						// _index counts from 0 within this page, not from startIndex.
						tmp.set_index(n++);

						// Text fields are passed through DBAccess.unEscapeForDB before being
						// returned.
						tmp.setFileTitle(DBAccess.unEscapeForDB((String) JsonUtil.getValue(fileInfo, "fileTitle")));
						String req = (String) JsonUtil.getValue(updateInfo, "fwUpdateMode");
						// fwUpdateMode is matched ignoring case and "change" is reported as
						// "update", so "CHANGE" gives "update" and "Cancel" gives "cancel"; any
						// other value, including null, passes through unchanged.
						if ("update".equalsIgnoreCase(req)) {
							req = "update";
						} else if ("change".equalsIgnoreCase(req)) {
							req = "update";
						} else if ("cancel".equalsIgnoreCase(req)) {
							req = "cancel";
						}
						tmp.setRequest(req);
						tmp.setFwUpdateId((String) JsonUtil.getValue(updateInfo, "fwUpdateId"));
						tmp.setFwUpdateMemo(DBAccess.unEscapeForDB((String) JsonUtil.getValue(updateInfo, "fwUpdateMemo")));
						tmp.setResult((String) JsonUtil.getValue(resultInfo, "execResult"));
						tmp.setResultTimestamp((Long) JsonUtil.getValue(resultInfo, "execTimestamp"));
						tmp.setFileComment(DBAccess.unEscapeForDB((String) JsonUtil.getValue(fileInfo, "fileComment")));
						tmp.setFwUpdateMemo(DBAccess.unEscapeForDB((String) JsonUtil.getValue(updateInfo, "fwUpdateMemo")));

						// Missing numeric codes become 0. A value that is not a Number also
						// becomes 0.
						Number temp = 0L;
						// Each numeric code is read in its own try block, so a bad type in one
						// field leaves the others intact; codeValue stored as the string "5" gives
						// 0, while the number 5 gives 5.
						try {
							temp = (Number)JsonUtil.getValue(resultInfo, "codeValue");
							temp = tempNullCheck(temp);
						} catch(ClassCastException e) {
							temp = 0L;
						}
						tmp.setLastCommandCode(temp.longValue());

						try {
							temp = (Number)JsonUtil.getValue(resultInfo, "resultValue");
							temp = tempNullCheck(temp);
						} catch(ClassCastException e) {
							temp = 0L;
						}
						tmp.setLastCommandResultCode(temp.longValue());

						try {
							temp = (Number)JsonUtil.getValue(resultInfo, "resultValueDetail");
							temp = tempNullCheck(temp);
						} catch(ClassCastException e) {
							temp = 0L;
						}
						tmp.setLastCommandResultCodeDetail(temp.longValue());

						resDto.getFwupdHistory().add(tmp);
						tmp = null;
						resDto.setResultCount(resDto.getResultCount() + 1);
					}
				}
				// Get total Count
				resDto.setTotalCount(0);
				// totalFlag defaults to true, so the extra count query runs unless the client
				// sends false.
				Boolean bTotalFlag = reqDto.getTotalFlag();
				if (bTotalFlag == null) {
					bTotalFlag = true;
				}
				resDto.setTotalFlag(bTotalFlag);
				if (bTotalFlag) {
					// totalCount counts every history row that matches searchCondition, regardless
					// of paging and of the serviceList check.
					resDto.setTotalCount(dbRequest.getTotalCount("fssFWUpdateHistory", searchCondition));
				}
			} else {
				//Not supported model
				resDto.setSupportedModel(false);
				//Set to null
				resDto.setFwupdHistory(null);
				// For unsupported models both counts are 1 even though the list is null.
				resDto.setResultCount(1);
				resDto.setTotalCount(1);
			}
			return resDto;
		} catch (MongoDBQueryException exception) {
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// Error code 96 from the DB layer is mapped to E0096; any other DB error becomes E0001
			// carrying the DB message.
			if (errValue == 96) {
				throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "",
				"RAM Size Exeeded"), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()),
					RESPONSE_CLAZZ, getCallback(reqDto));
		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Anything else that escapes is reported as a generic E0001 DB ERROR.
			log.warn("DB ERROR: " + e);
			//Unexpected Error
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"),
					RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}

	/*
	 * Replaces a missing value with 0
	 */
	private Long tempNullCheck(Number temp) {
		if (temp == null) {
			temp = 0L;
		}
		// The value is narrowed with longValue, so a Double 2.7 becomes 2 and null becomes 0.
		return Long.valueOf(temp.longValue());
	}

	/**
	 * get Sort object from request
	 * @param reqDto request object
	 * @param errorStore Collect errors in an object
	 * @return DBDocument of sort keys
	 */
	private DBDocument getSortFields(GetFirmwareUpdateHistoryReqDto reqDto, InputCheckErrorStore errorStore) {
		DBDocument sortFields = new DBDocument();
		if (reqDto.getSortList() != null) {
			int i = 0;
			for (Sort sortList: reqDto.getSortList()) {
				// Entries with a null order or an empty key are skipped without any error.
				if (sortList.getSortOrder() != null && !sortList.getSortKey().isEmpty()) {
					String sortKey = sortList.getSortKey();
					String option = sortList.getSortOrder();

					String orderKey = FssManagerConstants.FwHistorySortKey.DB_KEY.get(sortKey);
					if (StringUtil.isEmpty(orderKey)) {
						// The error index i advances only for accepted keys, so it is the count of
						// valid keys seen so far rather than the list position.
						errorStore.addError(new ErrorDto("E0029", "sortKey[" + i + "]", sortKey, "Invalid Pattern"));
						continue;
					}

					// The request's order string is mapped to the numeric sort direction stored in
					// the sort document.
					int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();

					sortFields.put(orderKey, sortingOrder);
					i++;
				}
			}
		}
		return sortFields;
	}
}
