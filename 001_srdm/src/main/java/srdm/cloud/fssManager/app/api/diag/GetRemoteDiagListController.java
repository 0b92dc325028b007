/*
 * Serves a POST endpoint that returns one page of in-service devices from the requested group's id
 * list, each with its pending or most recent remote diagnosis entry. execMain checks the requested
 * group against the session's login group and works out paging values. It then builds an $and
 * query from group ids, service status and an optional saved or built-in filter, and reads the
 * page from fssDeviceList, sorted by the fields getSortFields derives from the request. Each
 * device's JSON becomes a DiagResult. Database and other failures are rethrown as
 * InputCheckRuntimeException carrying an error code.
 */
package srdm.cloud.fssManager.app.api.diag;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagListReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagListResDto;
import srdm.cloud.fssManager.server.service.DBFilterUtil;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FilterUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/diag")
public class GetRemoteDiagListController {


	// logger
	public Logger log = Logger.getLogger(this.getClass());

    /**
     * Passed with every InputCheckRuntimeException thrown here, so each error is reported against
     * this endpoint's response type.
     */
    private static final Class<GetRemoteDiagListResDto> RESPONSE_CLAZZ = GetRemoteDiagListResDto.class;
    /**
     * Returns an empty string for every request; the result is used as the callback argument of
     * each InputCheckRuntimeException.
     */
    private String getCallback(Object reqDto) {
    return "";
	}
	/**
	 * getRemoteDiagList request to GetRemoteDiagListResDto
	 * @param GetRemoteDiagListReqDto reqDto
	 * @return GetRemoteDiagListResDto resDto
	 * @throws SrdmGeneralException
	 */
    @RequestMapping(value = "/getRemoteDiagList/", method = RequestMethod.POST)
	public GetRemoteDiagListResDto execMain(
			@Validated(GetRemoteDiagListReqDto.GetRemoteDiagList.class)
			@RequestBody GetRemoteDiagListReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {


		GetRemoteDiagListResDto resDto = new GetRemoteDiagListResDto();
		log.info("GetRemoteDiagListAction Start");

		try{
			SessionService sessionService = new SessionService();
			// The login domain id is only used later, to restrict the saved-filter lookup to this
			// domain.
			String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			// The group check runs only when a groupId is supplied. The E0050 thrown for the group
			// is passed on as it is; any other exception inside the inner try is reported as E0001.
			if ( reqDto.getGroupId() != null ) {
				long loginGroupId = sessionService.getLoginGroupId( commonRequestData.getSessionId() );
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				try {
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
						throw new InputCheckRuntimeException(new ErrorDto("E0050","groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown unchanged so the generic catch below does not turn the E0050
					// rejection into E0001.
					throw e;
				} catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			// Stays -1 when the request has no groupId; this value is echoed in the response and
			// passed to getGroupIds.
			long groupId = -1;
			if ( reqDto.getGroupId() != null )
				groupId = reqDto.getGroupId();
			// The request's startIndex is 1-based and is turned into a 0-based skip: 5 becomes 4,
			// while null, 1, 0 or a negative value all give 0.
			long startIndex = 0;
			if ( reqDto.getStartIndex() != null) {
				long tmp = reqDto.getStartIndex() - 1;
				if ( tmp > 0)
					startIndex =  tmp;
			}
			// A missing, zero or negative count falls back to a page size of 10.
			long count = 10;
			if ( reqDto.getCount() != null) {
				long tmp = reqDto.getCount();
				if ( tmp > 0 )
					count = tmp;
			}

			String filterId = reqDto.getFilterId();

			// These values are set again after the query, where startIndex is converted back to
			// 1-based.
			resDto.setGroupId(groupId);
			resDto.setStartIndex(startIndex);
			resDto.setCount(count);

			// The ids returned here are matched with $in against each device's deviceInfo.groupId.
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds( groupId, commonRequestData.getSessionId());
			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument projectFields = new DBDocument();
			// Only the device subdocument is returned, without _id; the result loop reads
			// device.deviceInfo and device.status from it.
			projectFields.append("device", 1).append("_id", 0);

			String rootTag = "device.deviceInfo." ;
			String statusTag = "device.status.serviceInfo.serviceStatus";

			DBDocument groupIdCondition = new DBDocument(  rootTag + "groupId",  new DBDocument("$in", groupIds) ) ;
			// Only devices whose serviceStatus equals "service" are listed.
			DBDocument serviceStatusCondition = new DBDocument(statusTag,"service");


			List<DBDocument> condition = new ArrayList<DBDocument>();
			condition.add(groupIdCondition);
			condition.add(serviceStatusCondition);

			InputCheckErrorStore errorStore = new InputCheckErrorStore();
			// getSortFields skips entries without an order or key and records unknown keys in
			// errorStore instead of adding them.
			DBDocument sortFields = getSortFields(reqDto,errorStore);
			DBDocument whereCondition = new DBDocument();

			// When no filterId is given, this empty document is still appended to the $and list.
			DBDocument filterCondition = new DBDocument();


			if( filterId != null ){
				// An id listed in the predefined diag filter ids uses the built-in filter, and
				// anything else is looked up among the login domain's saved filters with target
				// "diag".
				if (Arrays.asList(FssManagerFilter.FIDDiag).contains(filterId)){
					filterCondition = FilterUtil.FIDSystemFilters.FIDDIAGFilters.get(filterId);
				}else{
					// filterCondition
					DBDocument domainIdCondition = new DBDocument( "domainExtension.domainId", loginDomainId );
					// The same filterId condition is used in the first $match and again after the
					// $unwind.
					DBDocument filterIdCondition = new DBDocument( "domainExtension.fssFilterList.e.filter.filterId", filterId );

					DBDocument targetFilterCondition = new DBDocument( "domainExtension.fssFilterList.e.filter.filterTarget", "diag" );

					List<DBDocument> conditionList = new ArrayList<DBDocument>();
					conditionList.add( domainIdCondition );
					conditionList.add( filterIdCondition );
					conditionList.add( targetFilterCondition );
					DBDocument searchFields = new DBDocument("$and",conditionList);
					DBDocument filterProjectFields = new DBDocument();
					filterProjectFields.append("domainExtension.fssFilterList.e.$", 1).append("_id", 0);

					// The first $match selects this domain's document holding a diag filter with
					// the id, $unwind splits fssFilterList.e into one document per element, and
					// the second $match keeps only the element whose filterId matches.
					DBDocument match = new DBDocument ("$match",searchFields);
					DBDocument unwind =new DBDocument ("$unwind","$domainExtension.fssFilterList.e");
					DBDocument filtermatch = new DBDocument ("$match", filterIdCondition);
					List<DBDocument>pipeline = new ArrayList<DBDocument>();
					pipeline.add(match);
					pipeline.add(unwind);
					pipeline.add(filtermatch);

					List<DBDocument> fXml = dbRequest.readDatawithAggregate("fssDomainExtension", pipeline);

					// No matching saved filter means the filterId is reported as not found with
					// E0019.
					if( fXml.isEmpty() ){
						log.warn("Data does not exist");
						throw new InputCheckRuntimeException(new ErrorDto("E0019", "filterId",
								reqDto.getFilterId(), "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
					}

					// The matched filter entries are turned into the query condition for target
					// "diag".
					filterCondition = DBFilterUtil.makeExpression(fXml, "diag");
				}
			}

			condition.add(filterCondition);
			// Group, service status and filter conditions must all hold for a device to match.
			whereCondition.append("$and", condition);

			// startIndex is used as the skip and count as the limit, both cast to int, with the
			// sort fields built earlier.
			List<String> listResponse = dbRequest.readFromDB("fssDeviceList", (int)startIndex, (int)count, whereCondition, projectFields, sortFields);

			resDto.setGroupId(groupId);
			// Converted back to 1-based: a request startIndex of 5 skips 4 and reports 5, while 0
			// or null skips 0 and reports 1.
			resDto.setStartIndex(startIndex + 1);
			resDto.setCount(count);
			// When listResponse is null, resultCount stays 0 and diagList is never set.
			resDto.setResultCount(0L);

			if( listResponse != null ){
				long size = 0;
				size = listResponse.size();
				resDto.setResultCount(size);
				resDto.setDiagList(new ArrayList<GetRemoteDiagListResDto.DiagResult>());

				long n= 0;
				for( String res: listResponse ){
					GetRemoteDiagListResDto.DiagResult tmp = new GetRemoteDiagListResDto.DiagResult();

					// Control characters are stripped before the string is parsed as JSON.
					String jsonData = ApplicationCommonUtil.deleteControlChars(res);
					JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
					JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
					JSONObject resRemoteDiagInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("remoteDiagInfo");


					String machineName = (String) JsonUtil.getValue(resDeviceInfoObj,"machineName");
					String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj,"serialNumber");

					String lastRemoteDiagItemId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemId");
					String lastRemoteDiagItemName = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemName");
					String lastRemoteDiagItemSimType = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemSimType");
					String lastRemoteDiagItemSimNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemSimNo");
					String lastRemoteDiagItemDataNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemDataNo");
					String lastRemoteDiagItemValue = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemValue");
					String lastRemoteDiagItemComment = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemComment");
					String lastRemoteDiagId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagId");
					String lastRemoteDiagMemo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagMemo");
					// This value has no null or type fallback, unlike the two numeric fields
					// below; an exception from it ends up in the generic catch as E0001.
					Number t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiag");
					long lastRemoteDiag = t.longValue();
					String lastRemoteDiagResult = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagResult");

					// A missing command result code, or one that is not a Number
					// (ClassCastException), is treated as 0.
					try{
						t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagCommandResultCode");
						if(t == null){
							t = 0L;
						}
					}catch(ClassCastException e){
						t = 0L;
					}
					Long mfpResultCode = t.longValue();

					String nextRemoteDiagItemId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemId");
					String nextRemoteDiagItemName = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemName");
					String nextRemoteDiagItemSimType = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemSimType");
					String nextRemoteDiagItemSimNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemSimNo");
					String nextRemoteDiagItemDataNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemDataNo");
					String nextRemoteDiagItemValue = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemValue");
					String nextRemoteDiagItemComment = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemComment");
					String nextRemoteDiagId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagId");
					String nextRemoteDiagMemo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagMemo");
					// A missing or non-numeric nextRemoteDiag is treated as 0, which selects the
					// last-run branch below.
					try{
						t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiag");
						if(t == null){
							t = 0L;
						}
					}catch(ClassCastException e){
						t = 0L;
					}
					long nextRemoteDiag = t.longValue();

					// _index counts from 0 within this page and is not offset by startIndex.
					tmp.set_index(n);
					n = n+1;
					tmp.setMachineName(machineName);
					tmp.setSerialNumber(serialNumber);
					// A positive nextRemoteDiag means a diagnosis is pending. The entry then shows
					// the next-run fields with lastAccess 0, lastResult "notyet", no command
					// result code, and nextAccess set to that value.
					if (nextRemoteDiag > 0) {
						tmp.setDiagId(nextRemoteDiagId);
						tmp.setDiagItemId(nextRemoteDiagItemId);
						// Names, comments and memos are passed through unEscapeForDB; the other
						// fields are copied as stored.
						tmp.setMaintenanceName(DBAccess.unEscapeForDB(nextRemoteDiagItemName));
						tmp.setMaintenanceSimType(nextRemoteDiagItemSimType);
						tmp.setMaintenanceSimNo(nextRemoteDiagItemSimNo);
						tmp.setMaintenanceDataNo(nextRemoteDiagItemDataNo);
						tmp.setMaintenanceValue(nextRemoteDiagItemValue);
						tmp.setMaintenanceComment(DBAccess.unEscapeForDB(nextRemoteDiagItemComment));
						tmp.setMemo(DBAccess.unEscapeForDB(nextRemoteDiagMemo));
						tmp.setLastAccess(0L);
						tmp.setLastResult("notyet");
						tmp.setLastCommandResultCode(null);
						tmp.setNextAccess(nextRemoteDiag);

					} else {
						// Both inner branches fill the same fields from the last-run values. So
						// for any nextRemoteDiag of 0 or below, the entry shows the last diagnosis
						// and nextAccess carries the non-positive value.
						if (nextRemoteDiag == 0 && lastRemoteDiag > 0) {
							tmp.setDiagId(lastRemoteDiagId);
							tmp.setDiagItemId(lastRemoteDiagItemId);
							tmp.setMaintenanceName(DBAccess.unEscapeForDB(lastRemoteDiagItemName));
						tmp.setMaintenanceSimType(lastRemoteDiagItemSimType);
						tmp.setMaintenanceSimNo(lastRemoteDiagItemSimNo);
						tmp.setMaintenanceDataNo(lastRemoteDiagItemDataNo);
						tmp.setMaintenanceValue(lastRemoteDiagItemValue);
						tmp.setMaintenanceComment(DBAccess.unEscapeForDB(lastRemoteDiagItemComment));
						tmp.setMemo(DBAccess.unEscapeForDB(lastRemoteDiagMemo));
						tmp.setLastAccess(lastRemoteDiag);
						tmp.setLastResult(lastRemoteDiagResult);
							tmp.setLastCommandResultCode(mfpResultCode);
							tmp.setNextAccess(nextRemoteDiag);

						} else {
							tmp.setDiagId(lastRemoteDiagId);
							tmp.setDiagItemId(lastRemoteDiagItemId);
							tmp.setMaintenanceName(DBAccess.unEscapeForDB(lastRemoteDiagItemName));
						tmp.setMaintenanceSimType(lastRemoteDiagItemSimType);
						tmp.setMaintenanceSimNo(lastRemoteDiagItemSimNo);
						tmp.setMaintenanceDataNo(lastRemoteDiagItemDataNo);
						tmp.setMaintenanceValue(lastRemoteDiagItemValue);
						tmp.setMaintenanceComment(DBAccess.unEscapeForDB(lastRemoteDiagItemComment));
						tmp.setMemo(DBAccess.unEscapeForDB(lastRemoteDiagMemo));
						tmp.setLastAccess(lastRemoteDiag);
						tmp.setLastResult(lastRemoteDiagResult);
							tmp.setLastCommandResultCode(mfpResultCode);
							tmp.setNextAccess(nextRemoteDiag);
						}
					}

					resDto.getDiagList().add(tmp);
					tmp = null;
				}
			}

			// totalCount stays 0 unless the total flag is on.
			resDto.setTotalCount(0L);
			resDto.sortList = reqDto.getSortList();

			Boolean bTotalFlag = reqDto.getTotalFlag();
			// A missing totalFlag counts as true, so the total is computed by default.
			if ( bTotalFlag == null ) {
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);
			if ( bTotalFlag ) {
				// The same whereCondition is counted without skip or limit, giving all matches
				// rather than just this page.
				long totalCount = dbRequest.getTotalCount("fssDeviceList", whereCondition);
				resDto.setTotalCount(totalCount);
			}
			return resDto;
		} catch (MongoDBQueryException exception) {
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);

			// Database error code 96 is reported as E0096; any other query error is reported as
			// E0001 with the exception's message.
			if (errValue == 96) {
				throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "", "RAM Size Exeeded"), RESPONSE_CLAZZ, getCallback(reqDto));
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()), RESPONSE_CLAZZ, getCallback(reqDto));
			}
		}catch (InputCheckRuntimeException e) {
				throw e;
		}catch (Exception e) {
				log.warn("DB ERROR: " + e);
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}
		/**
		 * Converts the request's sort list into DB sort fields: each key is mapped through DB_KEY
		 * and each order through sortingOrderMap. Unknown keys are recorded as E0029 errors and
		 * skipped. The counter i only advances for accepted entries, so the index in an error is
		 * the number of accepted entries before it: [valid, unknown] reports sortKey[1], while
		 * [unknown, unknown] reports sortKey[0] twice.
		 */
		private DBDocument getSortFields(GetRemoteDiagListReqDto reqDto,
				InputCheckErrorStore errorStore) {

			DBDocument sortFields = new DBDocument();
			if (reqDto.getSortList() != null) {
				int i = 0;
				for (Sort sortList : reqDto.getSortList()) {
					// Entries with no sort order or an empty key are skipped silently and do not
					// advance i.
					if (sortList.getSortOrder() == null || sortList.getSortKey().isEmpty()) {
						continue;
					}
					String sortKey = sortList.getSortKey();
					String option = sortList.getSortOrder();

					String orderKey = FssManagerConstants.RemoteMaintenanceSortKey.DB_KEY.get(sortKey);
					if (StringUtil.isEmpty(orderKey)) {
						errorStore.addError(new ErrorDto("E0029", "sortKey["
								+ i + "]", sortKey,
								"Invalid Pattern"));
						continue;
					}

					int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();
					sortFields.put(orderKey,sortingOrder);
					i++;
				}
			}
			// An empty document is returned when the request has no sort list or no usable
			// entries.
			return sortFields;
	}
}
