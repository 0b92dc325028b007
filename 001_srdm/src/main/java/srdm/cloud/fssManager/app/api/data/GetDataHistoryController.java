/*
 * Serves POST /data/getDataHistory/ and returns one page of data-history entries for a machine
 * name and serial number within a group tree. After the same login-group check as the count API,
 * it sets paging defaults and builds a sort document through getSortFields. It reads the page from
 * fssDataHistory and keeps only rows whose device still has an active, in-service serviceList
 * record in those groups. Kept rows become HistoryDataResult entries. When totalFlag is true or
 * absent, a total is counted from dataHistoryFromMFP. MongoDB error code 96 is reported as E0096,
 * and other database errors as E0001.
 */
package srdm.cloud.fssManager.app.api.data;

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
import srdm.cloud.fssManager.app.bean.data.GetDataHistoryReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataHistoryResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 *
 * 「getDataHistory」のコントローラ。
 */
@RestController
@RequestMapping(value = "/data")
public class GetDataHistoryController {
	/** ロガー*/
	public Logger log = Logger.getLogger(this.getClass());

	/**  Response クラス */
	private static final Class<GetDataHistoryResDto> RESPONSE_CLAZZ
		= GetDataHistoryResDto.class;

	/**
	 * Returns an empty string, used as the callback argument of every InputCheckRuntimeException
	 * built here.
	 */
	private String getCallback(GetDataHistoryReqDto reqDto) { return ""; }

	/**
	 * 「getDataHistory」API
	 *
	 * @param reqDto 　リクエストJson
	 * @return Json
	 * @throws SrdmGeneralException
	 */
	@RequestMapping(value = "/getDataHistory/", method = RequestMethod.POST)
	public GetDataHistoryResDto getDataHistory(
			@Validated(GetDataHistoryReqDto.GetDataHistory.class) @RequestBody GetDataHistoryReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {

		GetDataHistoryResDto resDto = new GetDataHistoryResDto();
		log.info("GetDataHistoryAction Start");


		try{
			// ログイングループIDとリクエストのグループID
			if(reqDto.getGroupId()!=null){
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = (reqDto.getGroupId()).toString();
				GroupDBService groupDBService = new GroupDBService();

				// A true result means the requested group lies above the login group, and the
				// request is rejected with E0050.
				if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf((loginGroupId)), checkgroupId)) {
					// グループIDのエラー
					throw new InputCheckRuntimeException(
							new ErrorDto("E0050", "groupId", checkgroupId,"Bad LoginID"), RESPONSE_CLAZZ,getCallback(reqDto));
				}
			}


			// リクエスト項目判断とデフォルト値設定
			long groupId = -1L;
			if (reqDto.getGroupId() != null) {
					groupId = reqDto.getGroupId();
			}
			// startIndex is 1-based, and a negative value keeps the default of 1. For example,
			// startIndex 11 with count 10 skips 10 documents and reads up to 10.
			long startIndex = 1L;
			if (reqDto.getStartIndex() != null) {
				long tmp = reqDto.getStartIndex();
				if (tmp >= 0) startIndex = tmp;
			}
			// リクエスト「取得データ数」判断とデフォルト値設定
			long count = 10L;
			// A missing, zero or negative count keeps the default page size of 10.
			if (reqDto.getCount() != null) {
				long tmp = reqDto.getCount();
				if (tmp > 0) count = tmp;
			}

			String machineName = reqDto.getMachineName();
			String serialNumber = reqDto.getSerialNumber();

			// レスポンス「グループID」、「機器名」、「機器No.」、「取得開始番目」、「取得データ数」 設定
			resDto.setGroupId(groupId);
			resDto.setMachineName(machineName);
			resDto.setSerialNumber(serialNumber);
			resDto.setStartIndex(startIndex);
			resDto.setCount(count);
			// resultCount starts at 0 and is only replaced when at least one row survives the
			// serviceList filter.
			resDto.setResultCount(0L);
			resDto.sortList = reqDto.getSortList();

        	// グループ処理
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());

			// getSortFields records E0029 errors for unknown sort keys in this store instead of
			// throwing.
			InputCheckErrorStore errorStore = new InputCheckErrorStore();

			// ソート条件：フィルタ
			DBDocument sortFields = getSortFields(reqDto, errorStore);

			List<String> listResponse = null;
			// 履歴データ取得（明細）
			DBOperations dbRequest = new DBOperationsImpl();

			   //Create query
			   DBDocument groupIdCondition = new DBDocument("device.deviceInfo.groupId", new DBDocument("$in",groupIds));
			   DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName",machineName);
			   DBDocument serialNumberCondition = new DBDocument("device.deviceInfo.serialNumber",serialNumber);
			   List <DBDocument> searchConditionList = new ArrayList<DBDocument>();
			   searchConditionList.add(groupIdCondition);
			   searchConditionList.add(machineNameCondition);
			   searchConditionList.add(serialNumberCondition);
			   // The three conditions are combined with $and, so a document must match the group
			   // set, the machine name and the serial number exactly.
			   DBDocument searchCondition = new DBDocument("$and",searchConditionList);
			   DBDocument projectFields = new DBDocument();
			   // Excluding _id means each returned JSON string holds only the stored device
			   // fields.
			   projectFields.append("_id", 0);
			   List<JSONObject> dataHistoryList = new ArrayList<JSONObject>();
			   
					try{
										
					// The 1-based startIndex becomes a 0-based skip here, and both values are
					// narrowed to int for the driver call.
					listResponse = dbRequest.readFromDB("fssDataHistory",(int)(startIndex - 1),(int)count,searchCondition, projectFields, sortFields);
					for (String res : listResponse) {
						// Each row is parsed twice, once to reach device.deviceInfo for the lookup
						// keys and once to reach device.data, which is the part kept.
						JSONObject deviceInfoHistory = JSONObject.fromObject(res).getJSONObject("device").getJSONObject("deviceInfo");
						String machineNameFromDB = (String) JsonUtil.getValue(deviceInfoHistory, "machineName");
						String serialNumberFromDB = (String)JsonUtil.getValue(deviceInfoHistory, "serialNumber");
						JSONObject dataResObj = JSONObject.fromObject(res).getJSONObject("device").getJSONObject("data");
						// This issues one serviceList query per history row, so a full page of
						// count rows costs up to count extra queries.
						List<String> listResponse1 =  DBQuery.fetch("serviceList")
							     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						     		.and(DBPropertyEntity.withName("machineName").isEqualTo(machineNameFromDB))
							     	.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumberFromDB))
							     	.and(DBPropertyEntity.withName("groupStatus").isEqualTo("active"))
							     	.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
							     )
							     .getAsList();
						// A row is kept when any service matches. Dropped rows are not replaced,
						// so a page of 10 can return fewer, for example 7.
						if(listResponse1.size()>0){
							dataHistoryList.add(dataResObj);
						}
					}
					} catch (Exception e1) {
					                e1.printStackTrace();
							throw new InputCheckRuntimeException(
									new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ,
									getCallback(reqDto));
					}
			   // When no rows survive, dataList is left unset and resultCount stays 0.
			   if ((dataHistoryList != null)&&(dataHistoryList.size()>0)) {
				long size = 0l;
				size = dataHistoryList.size();
				resDto.setResultCount(size);
				resDto.setDataList(new ArrayList<>());
				// _index counts from 0 within this page regardless of startIndex. For example,
				// startIndex 11 still yields _index 0 to 9.
				long n = 0L;
				for (JSONObject obj : dataHistoryList) {
					GetDataHistoryResDto.HistoryDataResult tmp = new GetDataHistoryResDto.HistoryDataResult();
					
					JSONObject dataIdObj = obj.getJSONObject("dataInfo");
					String dataId = (String) JsonUtil.getValue(dataIdObj, "dataId");
					long lastAccess = 0;
					// The casts need timestamp to be a Long and resultValue an Integer. Any other
					// stored type throws ClassCastException, which the outer handler turns into
					// E0001.
					lastAccess= (long)JsonUtil.getValue(dataIdObj, "timestamp");
					String lastResult = (String)JsonUtil.getValue(dataIdObj, "result");
					int t1 =(int)JsonUtil.getValue(dataIdObj, "resultValue");
					Long mfpResultCode = (long)t1;

					tmp.set_index(n);
					n++;
					tmp.setDataId(dataId);
					tmp.setLastAccess(lastAccess);
					tmp.setLastResult(lastResult);
					tmp.setLastCommandResultCode(mfpResultCode);

					resDto.getDataList().add(tmp);

					tmp = null;
				}
			}

			// リクエスト「総Item数取得」判断
			resDto.setTotalCount(0L);
			// Like the count flags, a missing totalFlag means true, and the resolved value is
			// echoed in the response.
			Boolean bTotalFlag = reqDto.getTotalFlag();
			if(bTotalFlag == null) {
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);
			if (bTotalFlag) {
				try {
					// The total uses the request's machineName and serialNumber on
					// dataHistoryFromMFP without the per-row serviceList filter, so it can exceed
					// the sum of filtered pages.
					List<String> listResponse2 =  DBQuery.fetch("dataHistoryFromMFP")
						     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						     		.and(DBPropertyEntity.withName("machineName").isEqualTo(machineName))
								     .and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
						     )
						     .getAsList();
					resDto.setTotalCount((long)listResponse2.size());

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		} catch(MongoDBQueryException exception){
			int  errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// Error code 96 is the only code given its own response, E0096.
			if (errValue == 96 ) {
				throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "", "RAM Size Exeeded"), RESPONSE_CLAZZ, getCallback(reqDto));
			}else {
				// For any other code, the driver's message text is passed through to the client in
				// the ErrorDto.
				throw new InputCheckRuntimeException(
						new ErrorDto("E0001", "", "", errorMessage.toString()), RESPONSE_CLAZZ,
						getCallback(reqDto));
			} 
		}catch (InputCheckRuntimeException e) {
			// The rethrow stops group and system errors already built above from being rewrapped
			// as a generic DB ERROR.
			throw e;
		}catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(
					new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}
		return resDto;
	}



	 // ソート条件：フィルタ
    private DBDocument getSortFields(GetDataHistoryReqDto reqDto, InputCheckErrorStore errorStore) {
		// The result maps database field names to sort directions in list order. It stays empty
		// when sortList is null or every entry is skipped, and readFromDB then receives no sort
		// fields.
		DBDocument sortFields = new DBDocument();

		if (reqDto.getSortList() != null) {
			int i = 0;
			for (Sort sortList : reqDto.getSortList()) {

				// Entries without a sort order or with an empty key are skipped without recording
				// any error.
				if ((sortList.getSortOrder() == null) || (sortList.getSortKey().isEmpty())) {
					continue;
				}

				String sortKey = sortList.getSortKey();		// ソートキー
				String option = sortList.getSortOrder();	// ソートオプション
				// Request keys are translated through DataHistorySortKey.DB_KEY. A key with no
				// mapping records E0029 against sortKey[i], and that entry is skipped.
				String orderKey = FssManagerConstants.DataHistorySortKey.DB_KEY.get(sortKey);	// ソートキー（文字列格納）

				if (StringUtil.isEmpty(orderKey)) {
					errorStore.addError(new ErrorDto("E0029", "sortKey["+i+"]", sortKey, "Invalid Pattern"));
					continue;
				}
				// sortingOrderMap turns the order option into the integer direction stored for
				// that field.
				int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();
				sortFields.put(orderKey, sortingOrder);


				// i advances only for entries that produced a sort field, and it supplies the
				// index in E0029 messages.
				i++;
			}
		}

		return sortFields;
	}
}
