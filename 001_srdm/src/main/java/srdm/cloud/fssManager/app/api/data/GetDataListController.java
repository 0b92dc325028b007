/*
 * Serves a POST endpoint that returns one page of in-service devices under a group, with each
 * device's data-access status and schedule fields. The handler first checks the requested group
 * against the session's login group, then fills paging defaults, expands the group into a list of
 * group ids, and builds an $and condition from group membership, service status and an optional
 * filter. The filter is either a predefined system filter or one read from the login domain's
 * stored filters. Rows from "fssDeviceList" are parsed from JSON strings into DataResult entries,
 * numeric fields falling back to 0 through tempNullCheck. The same condition then yields a total
 * count unless totalFlag is false, and every failure is rethrown as InputCheckRuntimeException
 * carrying an error code.
 */
package srdm.cloud.fssManager.app.api.data;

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
import srdm.cloud.fssManager.app.bean.data.GetDataListReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataListResDto;
import srdm.cloud.fssManager.server.service.DBFilterUtil;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.FilterUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * MongoDBから取得したデータリストからレスポンス形式に従ってリストを生成し、量産機器Listを取得する.<br>
 */
@RestController
@RequestMapping("/data")
public class GetDataListController {
	public Logger log = Logger.getLogger(getClass());
	private static final Class<GetDataListResDto> RESPONSE_CLAZZ = GetDataListResDto.class;

	/**
	 * Returns an empty string; every InputCheckRuntimeException thrown here takes this value as
	 * its callback argument.
	 */
	private String getCallback(GetDataListReqDto reqDto){
		return "";
	}

	/**
	 * @param reqDto リクエスト用Dto
	 * @param commonRequestData リクエスト共通
	 * @return レスポンス用Dto
	 * @throws SrdmGeneralException
	 * @throws InputCheckRuntimeException
	 */

	@RequestMapping(value ="/getDataList/", method = RequestMethod.POST)
	public GetDataListResDto getDataList(
			@Validated(GetDataListReqDto.GetDataList.class) @RequestBody GetDataListReqDto reqDto,
			CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		// -----------------------------------------------------------------
		// object for parameter
		// -----------------------------------------------------------------

		GetDataListResDto resDto = new GetDataListResDto();

		try {
			// -----------------------------------------------------------------
			// object get information
			// -----------------------------------------------------------------
			SessionService sessionService = new SessionService();
			// The domain id is used only when a non-system filter is looked up, to limit the
			// search to filters of the login domain.
			String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			/**** E0050 ****/
			if(reqDto.getGroupId() != null){
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();

				// A true result for the login group and the requested group rejects the request
				// with E0050 before any device query runs.
				if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
					throw new InputCheckRuntimeException(
							new ErrorDto("E0050","groupId",checkgroupId,"Bad LoginID"),
							RESPONSE_CLAZZ,getCallback(reqDto));
				}
			}

			//-----------------------------------------------
			// Common Processing
			//-----------------------------------------------

			/* Set Default Values for each parameter */
			long groupId = -1L;
			// -1 stands for "no group given"; it is passed to MIBGroupUtil.getGroupIds and echoed
			// in the response.
			if (reqDto.getGroupId() != null ){
				groupId = reqDto.getGroupId();
			}

			// The request's startIndex is 1-based and becomes a 0-based skip: 11 gives 10, while
			// 1, 0 or a negative value give 0, so the echoed value at the end is at least 1.
			long startIndex = 0L;
			if (reqDto.getStartIndex() != null) {
				long tmp = reqDto.getStartIndex() - 1L;
				if(tmp > 0L){
					startIndex = tmp;
				}
			}

			// A missing, zero or negative count falls back to 10 rows per page.
			long count = 10L;
			if (reqDto.getCount() != null ){
				long tmp = reqDto.getCount();
				if(tmp > 0L){
					count = tmp;
				}
			}

			// filterIdを取得
			String filterId = reqDto.getFilterId();

			// 該当グループＩＤにあるリスト取得
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

			DBOperations dbRequest = new DBOperationsImpl();

			// 取得フィールドの追加
			DBDocument projectFields = new DBDocument();
			// The projection returns exactly the subdocuments the parsing loop reads (deviceInfo,
			// dataAccessInfo, dataAccessScheduleInfo) and drops _id.
			projectFields.append("device.deviceInfo",1)
						 .append("_id",0);
			projectFields.append("device.status.dataAccessInfo",1);
			projectFields.append("device.status.dataAccessScheduleInfo",1);

			// 条件句の設定
			// groupId$inの作成
			String rootTag = "device.deviceInfo.";
			String statusTag = "device.status.serviceInfo.serviceStatus";
			// Matches devices whose groupId is any id in the expanded group list.
			DBDocument groupIdCondition = new DBDocument(rootTag+"groupId", new DBDocument("$in",groupIds));
			DBDocument serviceStatusCondition = new DBDocument(statusTag,"service");

			List<DBDocument> condition = new ArrayList<DBDocument>();
			condition.add(groupIdCondition);
			condition.add(serviceStatusCondition);

			// sort条件句の設定
			InputCheckErrorStore errorStore = new InputCheckErrorStore();
			DBDocument sortFields = getSortFields(reqDto, errorStore);

			// filter値の設定とエラー処理
			DBDocument whereCondition = new DBDocument();
			DBDocument filterCondition = new DBDocument();
			// With no filterId, filterCondition stays an empty document and is still appended to
			// the $and list below.
			if(filterId != null){
				// FIDDATA.JSONにfilterIdがある場合はfilterを設定
				if (Arrays.asList(FssManagerFilter.FIDData).contains(filterId)){
					// A null here, when the id is listed but the map has no such key,
					// would be added to the $and list as is.
					filterCondition = FilterUtil.FIDSystemFilters.FIDDATAFilters.get(filterId);
				// ない場合はexpressionを生成
				}else{

					DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
					DBDocument filterIdCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterId", filterId);
					DBDocument targetFilterCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterTarget", "data");

					List<DBDocument> conditionList = new ArrayList<DBDocument>();
					conditionList.add(domainIdCondition);
					conditionList.add(filterIdCondition);
					conditionList.add(targetFilterCondition);

					// Selects the login domain's extension document that holds a filter with this
					// id and target "data".
					DBDocument searchFields = new DBDocument("$and", conditionList);
					DBDocument filterProjectFields = new DBDocument();
					filterProjectFields.append("domainExtension.fssFilterList.e.$",1)
								 	   .append("_id",0);

					// Aggregate句の設定
					DBDocument match = new DBDocument("$match", searchFields);
					// The pipeline matches the domain document, unwinds its filter array into one
					// document per element, then matches on filterId again so only the requested
					// filter element remains.
					DBDocument unwind = new DBDocument("$unwind", "$domainExtension.fssFilterList.e");
					DBDocument filtermatch = new DBDocument("$match", filterIdCondition);

					List<DBDocument> pipeline = new ArrayList<DBDocument>();
					pipeline.add(match);
					pipeline.add(unwind);
					pipeline.add(filtermatch);

					List<DBDocument> fXml = dbRequest.readDatawithAggregate("fssDomainExtension", pipeline);
					// No stored filter with this id in the login domain rejects the request with
					// E0019.
					if(fXml.isEmpty()){
						log.warn("Data does not exist");
						throw new InputCheckRuntimeException(
								new ErrorDto("E0019", "filterId", reqDto.getFilterId(),
										"Not Found."),
										RESPONSE_CLAZZ,
										getCallback(reqDto));
					}

					// Turns the matched filter element into a query condition for the "data"
					// target.
					filterCondition = DBFilterUtil.makeExpression(fXml, "data");

				}
			}
			condition.add(filterCondition);
			// whereCondition is kept and reused for getTotalCount, so the total counts every match
			// of the same criteria, ignoring paging.
			whereCondition.append("$and", condition);

			// DBからの取得
			List<String> listResponse = dbRequest.readFromDB("fssDeviceList",
					(int)startIndex,
					(int)count,
					whereCondition,
					projectFields,
					sortFields);

			// レスポンス値のセット
			resDto.setGroupId(groupId);
			// Converts the 0-based skip back to the 1-based form the client sent, e.g. skip 10 is
			// reported as 11.
			resDto.setStartIndex(startIndex+1);
			resDto.setCount(count);
			// If the read returns null, resultCount stays 0 and dataList is never set.
			resDto.setResultCount((long)0);
			resDto.sortList = reqDto.getSortList();

			if(listResponse != null)
			{
				// resultCount is the number of rows in this page, not the total number of matches.
				long size = 0L;
				size = (long) listResponse.size();
				resDto.setResultCount(size);
				resDto.setDataList(new ArrayList<GetDataListResDto.DataResult>());
				long n = 0;

				for (String res: listResponse){
					GetDataListResDto.DataResult tmp = new GetDataListResDto.DataResult();

					// "device"の中をgetする。
					JSONObject resDeviceObj = JSONObject.fromObject(ApplicationCommonUtil.deleteControlChars(res)).getJSONObject("device");
					JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
					JSONObject resDataAccessInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("dataAccessInfo");
					JSONObject resScheduleInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("dataAccessScheduleInfo");

					String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
					String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
					String lastDataId = (String) JsonUtil.getValue(resDataAccessInfoObj, "lastDataId");
					long lastDataAccess = (long)0;
					Number temp;

					try{
						temp = (Number) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccess");
						// A missing value becomes 0. A value that is not a Number fails
						// the cast above, and that ClassCastException also yields 0.
						temp = tempNullCheck(temp);
					}catch(ClassCastException e){
						temp = (long)0;
					}

					// After the try block temp is never null: either tempNullCheck gave a Long or
					// the catch set 0.
					lastDataAccess = temp.longValue();
					String lastDataAccessResult = (String) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccessResult");
					long nextDataAccess = (long)0;

					try{
						// Same null and wrong-type fallback to 0 as for lastDataAccess; the next
						// two numeric reads follow it as well.
						temp = (Number) JsonUtil.getValue(resDataAccessInfoObj, "nextDataAccess");
						temp = tempNullCheck(temp);
					}catch(ClassCastException e){
						temp = (long)0;
					}
					nextDataAccess = temp.longValue();

					String scheduleItemId = (String) JsonUtil.getValue(resScheduleInfoObj, "scheduleItemId");
					String scheduleDataId = (String) JsonUtil.getValue(resScheduleInfoObj, "scheduleDataId");
					String scheduleName = (String) JsonUtil.getValue(resScheduleInfoObj, "scheduleItemName");

					long getNow = (long)0;

					try{
						temp = (Number) JsonUtil.getValue(resDataAccessInfoObj, "getDataNow");
						temp = tempNullCheck(temp);
					}catch(ClassCastException e){
						temp = (long)0;
					}

					getNow = temp.longValue();

					try{
						temp = (Number) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccessCommandResultCode");
						temp = tempNullCheck(temp);
					}catch(ClassCastException e){
						temp = (long)0;
					}

					Long mfpResultCode = temp.longValue();

					// _index counts from 0 within this page only, regardless of startIndex.
					tmp.set_index(n);
					n++;
					tmp.setMachineName(machineName);
					tmp.setSerialNumber(serialNumber);
					tmp.setDataId(lastDataId);
					tmp.setLastAccess(lastDataAccess);
					tmp.setLastResult(lastDataAccessResult);
					tmp.setLastCommandResultCode(mfpResultCode);
					tmp.setNextAccess(nextDataAccess);
					tmp.setGetNow(getNow);
					tmp.setScheduleId(scheduleItemId);
					tmp.setScheduleDataId(scheduleDataId);
					tmp.setScheduleName(scheduleName);

					// listに追加
					resDto.getDataList().add(tmp);

					tmp = null;
				}

			 }

			// TotalCount初期化
			resDto.setTotalCount((long)0);

			// TotalFlag設定とTotalCount取得
			Boolean bTotalFlag = reqDto.getTotalFlag();
			// A missing totalFlag counts as true, so a total is computed unless the client sends
			// false.
			if(bTotalFlag==null){
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);
			if(bTotalFlag){
				long totalCount = dbRequest.getTotalCount("fssDeviceList", whereCondition);
				resDto.setTotalCount(totalCount);
			}

			// -----------------------------------------------------------------
			// Response value
			// -----------------------------------------------------------------

			return resDto;

		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (MongoDBQueryException exception) {
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// MongoDB error code 96 is reported as E0096; every other query error becomes E0001
			// carrying the driver's message.
			if (errValue == 96){
				// 96 : RAM Size Exceeded
				throw new InputCheckRuntimeException(
						new ErrorDto("E0096", "", "",
								"RAM Size Exeeded"),
								RESPONSE_CLAZZ, getCallback(reqDto));
			} else {
				throw new InputCheckRuntimeException(
						new ErrorDto("E0001", "", "",
								 errorMessage.toString()),
								RESPONSE_CLAZZ, getCallback(reqDto));
			}
		} catch (Exception e) {
			// Any other failure, including JSON parsing and cast errors outside the guarded reads,
			// becomes E0001 with a fixed "DB ERROR" text.
			log.warn("DB ERROR: " + e);

			throw new InputCheckRuntimeException(
					new ErrorDto("E0001", "", "",
							"DB ERROR"),
							RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}

	/**
	 * NULL値を0Lに設定。
	 * @param temp チェック対象値
	 * @return temp 設定後の値
	 */
	private Long tempNullCheck(Number temp) {
		// A null lastDataAccess, nextDataAccess, getDataNow or result code thus reaches the
		// response as 0.
		if(temp == null){
			temp = (long)0;
		}
		// Any Number, such as an Integer or a Long, is widened to a Long.
		return temp.longValue();
	}

	/**
	 * sortList設定
	 * @param reqDto リクエスト用Dto
	 * @param errorStore エラー処理
	 * @return sortFields 設定値
	 */

	private DBDocument getSortFields(GetDataListReqDto reqDto, InputCheckErrorStore errorStore){
		// ソート項目をリクエストから作成
		DBDocument sortFields = new DBDocument();
		// Entries with a null sortOrder or an empty sortKey are skipped without error.
		if(reqDto.getSortList() != null) {
			int i = 0;
			for (Sort sortList: reqDto.getSortList()){
			if(sortList.getSortOrder() != null && !sortList.getSortKey().isEmpty()){
			String sortKey = sortList.getSortKey();
			String option = sortList.getSortOrder();

			// MongoDBのキーへコンバート
			String orderKey = FssManagerConstants.DataListSortKey.DB_KEY.get(sortKey);
			// A key absent from DB_KEY records E0029 and is skipped. Because i advances only on
			// accepted keys, the reported index counts accepted keys before it: [valid, bad]
			// reports "sortKey[1]", [bad, bad] reports "sortKey[0]" twice.
			if(StringUtil.isEmpty(orderKey)){
				errorStore.addError(new ErrorDto ("E0029", "sortKey["+i+"]", sortKey, "Invalid Pattern"));
				continue;
				}else{
				// The mapped sort order value is stored as an int under the DB field name.
				int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();
				sortFields.put(orderKey, sortingOrder);
				i++;
			}
			}
		}
		}
		return sortFields;
	}

}
