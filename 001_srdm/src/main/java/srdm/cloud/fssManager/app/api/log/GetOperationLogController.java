/*
 * Serves POST /log/getOperationLog/ and returns one page of operation log entries for a group,
 * each with the account's name and a lock-aware account status. execMain first checks the
 * requested group against the session's login group, then sets up paging and sort options. It
 * builds a MongoDB aggregation over fssOpeLog that unwinds the log list, filters by group and by
 * the caller's permissions, joins account data from cmnAccount, then sorts, pages and regroups the
 * entries. The JSON strings that come back are mapped into LogResult rows, and unless the total
 * flag is false, a second pipeline counts all matching entries.
 */
package srdm.cloud.fssManager.app.api.log;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.log.GetOperationLogReqDto;
import srdm.cloud.fssManager.app.bean.log.GetOperationLogResDto;
import srdm.cloud.fssManager.app.bean.log.OrderBy;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * ログ情報一覧取得処理クラス
 */
@RestController
@RequestMapping(value = "/log")
public class GetOperationLogController {
	public Logger log = Logger.getLogger(getClass());

	/**
	 * Used as a number of minutes: it is multiplied by 60 and 1000 to get the lock window in
	 * milliseconds.
	 */
	@Value("${srdm.auth.lockedTime}")
	private long lockedTime;

	/**
	 * Returns an empty string, which is passed as the callback to every InputCheckRuntimeException
	 * built here.
	 */
	private String getCallback(Object reqDto){
		return "";
    }

    /**
     * Response type passed to each InputCheckRuntimeException so that the error is rendered as a
     * GetOperationLogResDto.
     */
    private static final Class<GetOperationLogResDto> RESPONSE_CLAZZ = GetOperationLogResDto.class;

	final static String ASC = "ascending"; //昇順
	final static String DESC = "descending"; //降順

	/**
	 * Maps the two order words to MongoDB $sort directions: 1 for ascending and -1 for descending.
	 */
	static Map<String, Integer> sortingOrderMap = new HashMap<>();
	static {

		sortingOrderMap.put(ASC, 1);
		sortingOrderMap.put(DESC, -1);
	}

	/**
	 * ログ取得処理
	 *
	 * @param reqDto ログ取得リクエスト情報
	 * @param commonRequestData 共通リクエストデータ
	 * @return ログ取得処理結果
	 * @throws SrdmGeneralException Java 例外
	 * @throws InputCheckRuntimeException 入力チェックエラー
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/getOperationLog/")
	public GetOperationLogResDto execMain(@Validated @RequestBody GetOperationLogReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		GetOperationLogResDto resDto = new GetOperationLogResDto();
		log.info("GetOperationLogAction Start");
		try {
			//check group ID
			// ------------------------------------------------------
			//loginGroupId == targetGroupIdでもこのロジックから判定
			// ------------------------------------------------------
			if (reqDto.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				try {
					//このチェックは入力されたgroupIDが有効か確認しているだけ
					if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId",checkgroupId, "Bad LoginID")
						, RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					throw e;
				} catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001","","", "IO ERROR")
							, RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			// -1 is echoed in the response when no groupId is sent.
			long groupId = -1;
			if(reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}
			long startIdx = 0;
			// Converts the 1-based startIndex from the request into a 0-based $skip value. For
			// example, startIndex 21 gives a skip of 20, and 0, a negative value or null gives 0.
			if ((reqDto.getStartIndex() != null) && (reqDto.getStartIndex() > 0)) {
				startIdx = reqDto.getStartIndex() - 1;
			}

			long count = 10;
			// A missing or non-positive count falls back to a page size of 10.
			if ((reqDto.getCount() != null) && (reqDto.getCount() > 0)) {
				count = reqDto.getCount();
			}

			DBDocument sortFields = new DBDocument();
			boolean hasSortKey = false;
			if (reqDto.getOrderBy() != null) {
				String dbPath = "fssOpeLogList.log.";
			    for (OrderBy ob : reqDto.getOrderBy()) {
					if(ob != null) {
						String order = ASC; //昇順 ascending; descending 降順
						// The comparison ignores case, so "Descending" also sorts with -1; any
						// other value, including null, sorts ascending.
						if (DESC.equalsIgnoreCase(ob.getOrder())) {
							order = DESC;
						}
						String dbKey = dbPath + ob.getKey();
						// groupName keeps the default path. accountName is redirected into the
						// accountInfo subdocument that the $addFields stage builds from the
						// account lookup, so {key:"accountName", order:"descending"} becomes
						// fssOpeLogList.log.accountInfo.accountName: -1.
						if("groupName".equals(ob.getKey())) {
							;
						} else if("accountName".equals(ob.getKey())) {
							dbKey = dbPath + "accountInfo." + ob.getKey();
						}
						sortFields.put(dbKey, sortingOrderMap.get(order));
						hasSortKey = true;
						// opeLogId is added after each key as a tiebreaker, using the same
						// direction as that entry.
						sortFields.put(dbPath + "opeLogId", sortingOrderMap.get(order));
					}
			    }
			}

			resDto.setGroupId(groupId);
			// The response reports the page start as 1-based again, so a skip of 20 is sent back
			// as 21.
			resDto.setStartIndex(startIdx + 1);
			resDto.setCount(count);
			resDto.setTotalCount(0L);
			resDto.setResultCount(0L);

			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument projectionFields = new DBDocument();
			projectionFields.append("fssOpeLogList.log", 1).append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectionFields);

			//groupIdの絞込
			DBDocument searchFields = new DBDocument();
			// Uses String.valueOf on the boxed groupId, so the stored targetGroupId is matched as
			// a string.
			searchFields.put("fssOpeLogList.log." + "targetGroupId", String.valueOf(reqDto.getGroupId()));
			PermissionUtil permUtil = new PermissionUtil();
			boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(commonRequestData.getSessionId());
			String dbNodePermission = "fssOpeLogList.log." + "screen";
			List<DBDocument> matchFields = new ArrayList<>();
			matchFields.add(searchFields);
			// Callers without field-support permission get entries from the alert-list download,
			// schedule and remote-maintenance screens excluded through $nin on the screen field.
			// All conditions are ANDed in the $match.
			if (!bHasFieldSupportPermission) {
				List<String> targetOperations = new ArrayList<>(Arrays.asList(
						new String[] { DBAccess.LogOperation.DownloadXmlAlertList.getScreen(), DBAccess.LogOperation.SetSchedule.getScreen(), DBAccess.LogOperation.SetRemoteMaintenance.getScreen()}));
				DBDocument supportedDevicesCondition = new DBDocument(dbNodePermission, new DBDocument("$nin", targetOperations));
				matchFields.add(supportedDevicesCondition);
			}
			boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());
			// Callers without firmware-update permission also get the remote firmware update
			// screen excluded.
			if (!bHasFirmwarePermission) {
				List<String> targetOperations = new ArrayList<>(Arrays.asList(
						new String[] { DBAccess.LogOperation.SetRemoteFwUpdate.getScreen()}));
				DBDocument supportedDevicesCondition = new DBDocument(dbNodePermission, new DBDocument("$nin", targetOperations));
				matchFields.add(supportedDevicesCondition);
			}
			DBDocument match = new DBDocument("$match", new DBDocument("$and", matchFields));
			DBDocument skipFields = new DBDocument("$skip", startIdx);
			DBDocument limitFields = new DBDocument("$limit", count);
			DBDocument sort = new DBDocument("$sort", sortFields);
			DBDocument unwind = new DBDocument("$unwind", "$fssOpeLogList");
			// A null _id collapses every remaining entry into one document that holds a single
			// fssOpeLogList array.
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("fssOpeLogList", new DBDocument("$push", "$fssOpeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			/*
            "accountStatus": {
              "$cond": { 
            	  if : { $eq :[ "$account.accountStatus", "locked" ] },
            	  then :{
	                  "$cond": { 
	                        "if": { "$gt": [ "$account.latestErrorTimestamp", ts ] },
	                        "then": "locked",
	                        "else": "active"
	                  }
            	  } ,
            	  else : "$account.accountStatus"
              }
        	}
            */
			long ts = System.currentTimeMillis() - lockedTime * 60L * 1000L;
			// Inside the lookup sub-pipeline, $$accId is the log entry's accountId, bound by the
			// let clause, so each log row joins only the matching cmnAccount documents.
			DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));
			DBDocument lookupProjectField = new DBDocument()
					.append("_id", 0)
					.append("accountStatus", new DBDocument("$cond", new DBDocument()
							.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
							.append("then", new DBDocument("$cond", new DBDocument()
									.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts))))
									.append("then", "locked")
									.append("else", "active")))
							.append("else", "$account.accountStatus")))
					.append("accountName", "$account.accountName")
					.append("accountId", "$account.accountId");
			DBDocument lookupProject = new DBDocument("$project", lookupProjectField);
			DBDocument lookup =
				new DBDocument()
				.append("$lookup", new DBDocument()
						.append("from", "cmnAccount")
						.append("let", new DBDocument("accId", "$fssOpeLogList.log.accountId"))
						.append("pipeline", Arrays.asList(lookupMatch, lookupProject))
						.append("as", "tmpList"));
			// Takes the first joined account, if any, as accountInfo. When no account matches, the
			// field is absent and the name and status later fall back to "-".
			DBDocument addFields = new DBDocument("$addFields", new DBDocument("fssOpeLogList.log.accountInfo", new DBDocument("$arrayElemAt", Arrays.asList("$tmpList", 0))));

			// Stage order is load-bearing: sort before skip and limit so paging follows the
			// requested order, and lookup before sort so accountInfo can be used as a sort key.
			List<DBDocument> opeLogPipeline = new ArrayList<>();
			opeLogPipeline.add(unwind);
			opeLogPipeline.add(match);
			opeLogPipeline.add(lookup);
			opeLogPipeline.add(addFields);
			if (hasSortKey) {
				opeLogPipeline.add(sort);
			}
			opeLogPipeline.add(skipFields);
			opeLogPipeline.add(limitFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);

			log.debug("Query for OperationLog: opeLogPipeline=" + opeLogPipeline);

			// Each returned string is wrapped into a JSON array under "fssOpeLog" so that
			// net.sf.json can iterate the results as one list.
			List<String> listResponse = dbRequest.readLogData("fssOpeLog", opeLogPipeline);

			String resultData = "{\"fssOpeLog\":" + listResponse.toString() + "}";
			JSONArray listArray = JSONObject.fromObject(resultData).getJSONArray("fssOpeLog");
			resDto.setResultList(new ArrayList<>());
			long n = 0;
			for (Object strResult : listArray) {
				// _index is 1-based within the returned page, not within the whole result set.
				n++;
				GetOperationLogResDto.LogResult tmp = new GetOperationLogResDto.LogResult();
				String strXML = ApplicationCommonUtil.deleteControlChars(strResult.toString());
				JSONObject resultObject = JSONObject.fromObject(strXML).getJSONObject("log");
				JSONObject accountInfoObj = resultObject.getJSONObject("accountInfo");
				tmp.set_index(n);
				tmp.setKind((String) JsonUtil.getValue(resultObject, "kind"));
				// operation holds screen, operation and value, in that order.
				tmp.setOperation(new String[3]);
				tmp.getOperation()[0] = (String) JsonUtil.getValue(resultObject, "screen");
				tmp.getOperation()[1] = (String) JsonUtil.getValue(resultObject, "operation");
				tmp.getOperation()[2] = (String) JsonUtil.getValue(resultObject, "value");
				tmp.setMachineName((String) JsonUtil.getValue(resultObject, "machineName"));
				tmp.setSerialNumber((String) JsonUtil.getValue(resultObject, "serialNumber"));

				long timestamp = 0;
				Number t1 = (Number) JsonUtil.getValue(resultObject, "timestamp");
				try {
					timestamp = t1.longValue();
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
				tmp.setTimestamp(timestamp);

				tmp.setOpeLogId((String) JsonUtil.getValue(resultObject, "opeLogId"));
				tmp.setResult((String) JsonUtil.getValue(resultObject, "result"));
				String loginDomainId = (String) JsonUtil.getValue(resultObject, "loginDomainId");
				tmp.setLoginDomainId(loginDomainId);
				// loginGroupId is filled with the same value as loginDomainId.
				tmp.setLoginGroupId(tmp.getLoginDomainId());
				tmp.setAccountId((String) JsonUtil.getValue(resultObject, "accountId"));

				String accountName = (String) JsonUtil.getValue(accountInfoObj, "accountName");
				String accountStatus = (String) JsonUtil.getValue(accountInfoObj, "accountStatus");

				if(accountName != null && !accountName.isEmpty()) {
					tmp.setAccountName(accountName);
				} else {
					tmp.setAccountName("-");
				}
				if(accountStatus != null && !accountStatus.isEmpty()) {
					tmp.setAccountStatus(accountStatus);
				} else {
					tmp.setAccountStatus("-");
				}

				resDto.getResultList().add(tmp);
			}
			resDto.setResultCount((long) listArray.size());

			// An empty page is treated as an error (E0019) rather than returned as an empty list.
			if (resDto.getResultCount() <= 0) {
				log.warn("The number of DB results is zero.");
				throw new InputCheckRuntimeException(new ErrorDto("E0019","","", "The number of DB results is zero."), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			resDto.setTotalCount(0L);
			Boolean bTotalFlag = reqDto.getTotalFlag();
			// The total count is computed by default and is skipped only when totalFlag is
			// explicitly false.
			if (bTotalFlag == null) {
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);

			if (bTotalFlag) {
				// The count pipeline reuses the same unwind, match and group stages without
				// lookup, sort or paging, so $size of the pushed log array gives the number of
				// matching entries across all pages.
				List<DBDocument> opeLogCountPipeline = new ArrayList<>();
				opeLogCountPipeline.add(unwind);
				opeLogCountPipeline.add(match);
				opeLogCountPipeline.add(group);

				DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$fssOpeLogList.log")).append("_id", 0);
				DBDocument project = new DBDocument("$project", fields);
				opeLogCountPipeline.add(project);
				resDto.setTotalCount((long) dbRequest.getOperationLogCount("fssOpeLog", opeLogCountPipeline));
			}

		} catch (MongoDBException e) {
			log.warn("IO ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001","","", "IO ERROR")
					, RESPONSE_CLAZZ, getCallback(reqDto));
		}
		return resDto;

	}


}
