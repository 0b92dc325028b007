/*
 * Builds the JSON response for a paged listing of device log records stored in the "statusHistory"
 * collection. getDeviceLog first checks the requested group against the session's login group. It
 * then merges the simple filters, a stored filter id and the group's managed device ids into one
 * "$and" condition. With reqAttr "logcount" it runs per-status counts in parallel through
 * CountRunnable, which writes into the shared response bean; otherwise it runs one aggregation
 * pipeline that derives status fields, matches, sorts, pages and projects the records, and a
 * second pipeline that counts them. Each record is reshaped by getResponseObject and spliced as
 * raw text into the bean's encoded JSON, and database or JSON failures surface as
 * SrdmGeneralException.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceLogResBean;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.DomainExtensionService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスログ一覧情報を取得
 *
 */
@Service
public class GetDeviceLogServiceImpl extends BaseService {
	
	/** Logger */
	private static final Logger log = Logger.getLogger(GetDeviceLogServiceImpl.class);
	
	/**
	 * デバイスログ一覧情報を取得
	 * 
	 * @param reqBean GetDeviceLogReqBean
	 * @return String
	 * @throws SrdmGeneralException
	 *             REST API Exception
	 */
	public String getDeviceLog(GetDeviceLogReqBean reqBean) throws SrdmGeneralException {
		
		// The bean is encoded on every exit path, including the early returns below, which
		// therefore answer with only its default values.
		GetDeviceLogResBean resBean = new GetDeviceLogResBean();;
		String retData = "";
		
		try {
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			// Both ids come from the session; loginGroupId is dereferenced with toString below, so
			// a null here ends in a NullPointerException rather than an SrdmGeneralException.
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
			
			Long checkgroupId = reqBean.getGroupId();
			
			//アクセス権限チェック
			if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString())){
				// Reached when containsUpperSpecifiedGroupId answers true for the login group and
				// the requested group; the request is rejected with E0050 naming the groupId
				// field.
				throw new SrdmGeneralException("E0050", "groupId",
						checkgroupId.toString(), "Bad LoginID");
			}
			
			// Set at several points below; the value finally written to the bean is the last
			// assignment reached.
			long totalCount = 0;
			
			// startIndex is 1-based and defaults to 1; count is the page size and defaults to 10.
			Long sStartIndex = 1L;
			if(reqBean.getStartIndex() != null) {
				sStartIndex = reqBean.getStartIndex();
			}
			
			Long sCount = 10L;
			if(reqBean.getCount() != null) {
			    sCount = reqBean.getCount();
			}
			
			// Converts to the 0-based $skip and the $limit values; e.g. startIndex 21 and count 10
			// give skip 20 and limit 10, i.e. records 21 to 30 of the sorted result.
			int iStartIndex = sStartIndex.intValue() -1;
			int iEndIndex = sCount.intValue();

			// Becomes true only when a sort key is "errorlevel"; it decides whether the numeric
			// errorLevel field is computed in the pipeline.
			boolean bErrorLevel = false;

			// Simple Filter
			DBDocument simpleFilterList = new DBDocument();
			// Each filter entry adds one field condition to simpleFilterList, so all entries must
			// hold together once it joins the "$and" list.
			for (int iCnt = 0; iCnt < reqBean.getSimpleFilterList().size(); iCnt++ ) {
				String key = reqBean.getKey(iCnt);
				String value = reqBean.getValue(iCnt);

				// StringUtils.isAllLowerCase is also false for null or empty keys; such a key does
				// not fail the request but adds a placeholder field condition and is logged.
				if(StringUtils.isAllLowerCase(key) == false) {
					simpleFilterList.put("_invalid_", "_key_");
					log.error("Simple Filter: invalid key=[" + key + "]");
				} else if ("communicationresult".equals(key)) {
					// Boolean.parseBoolean yields true only for "true" in any case, so "true"
					// requires the mapped field to equal "0000" and every other value requires it
					// to differ.
					DBDocument commRslObj = new DBDocument();
					String operator = "$eq";
					if (Boolean.parseBoolean(value) == false) {
						operator = "$ne";
					}
					commRslObj.append(operator, "0000");
					simpleFilterList.put(DeviceConstants.deviceLogFields.get(key), commRslObj);
				} else if ("status".equals(key)) {
					// "unknown" is not a field of its own: it matches records whose statusSet
					// flags (those with a mapped path) are all false, or that have no statusSet
					// node at all.
					if ("unknown".equals(value)) {
						// status=unknownが選択された場合の条件
						List<DBDocument> unknownList = new ArrayList<>();
						for (String item: DeviceConstants.statusSetList) {
							String path = DeviceConstants.deviceLogFields.get(item.toLowerCase(Locale.ENGLISH));
							if (path != null) {
								unknownList.add(new DBDocument(path, Boolean.FALSE));
							}
						}
						DBDocument statusSetNodeNotExists = new DBDocument("device.y.devicesmsPropertyList.status.statusSet", new DBDocument("$exists", false));
						List<DBDocument> unknownConditionList = new ArrayList<>();
						// statusSetの各項目がすべてfalse
						unknownConditionList.add(new DBDocument("$and", unknownList));
						// statusSetノードが存在しない
						unknownConditionList.add(statusSetNodeNotExists);
						// 上の２つのどちらかがtrue

						simpleFilterList.put("$or", unknownConditionList);
					} else {
						// Any other status value is itself looked up as a field name in
						// deviceLogFields, and that field must be true.
						simpleFilterList.put(DeviceConstants.deviceLogFields.get(value), true);
					}
				} else {
					// errorlevel filters run against dispErrorLevel, the text level added by the
					// pipeline's third $addFields stage, which must therefore run before $match.
					if ("errorlevel".equals(key)) {
						key = "dispErrorLevel";
					}
					String path = DeviceConstants.deviceLogFields.get(key);
					if (path != null) {
						// Remaining keys become case-insensitive regex conditions on the mapped
						// path, with the value passed through DBFilterUtil.escape before use as
						// the pattern.
						DBDocument regex = new DBDocument();
						regex.append("$regex", DBFilterUtil.escape(value));
						regex.append("$options", "i");
						simpleFilterList.put(path, regex);
					} else {
						// An unmapped key is handled like an invalid one: a placeholder condition
						// plus an error log.
						simpleFilterList.put("_unsupported_", "_key_");
						log.error("Simple Filter: unsupported key=[" + key + "]");
					}
				}
			}

			// Sort
			DBDocument sortList = new DBDocument();
			// Order is -1 only for "descending" in any case; any other or missing order sorts
			// ascending.
			for(int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++ ) {
				int order = 1;
				if("descending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
					order = -1;
				}

				String key = reqBean.getSortKey(iCnt);
				// Unlike simple filters, an invalid sort key is only logged and skipped, so it
				// does not narrow the result.
				if (StringUtils.isAllLowerCase(key) == false) {
					log.error("Sort: invalid key=[" + key + "]");
					continue;
				}
				// Status sorting uses higherStatus, the lowercase status name added by the first
				// $addFields stage.
				if ("status".equals(key)) {
					// 現状はstatusのソートはstatusSetノードがあるときのみ
					sortList.put("higherStatus", order);
				} else {
					String path = DeviceConstants.deviceLogFields.get(key);
					if (path != null) {
						sortList.put(path, order);
					} else {
						log.error("Sort: unsupported key=[" + key + "]");
					}
				}
				// The flag is set after the path lookup, so errorlevel also adds its mapped path
				// (if any) to sortList; the flag makes the pipeline add the numeric errorLevel
				// field.
				if ("errorlevel".equals(key)) {
					bErrorLevel = true;
				}
			}

			// _id is appended after the requested keys, so it only breaks ties between equal keys
			// and keeps $skip/$limit pages consistent between requests.
			if (sortList.isEmpty() == false) {
				// 必ずデータベースから一意な値のものをソート
				sortList.put("_id", 1);
			}

			DBOperations dbrequest = new DBOperationsImpl();

			// Hides _id and keeps the device subtree; the same document later gains the computed
			// fields and becomes the $project stage.
			DBDocument projectionFields = new DBDocument();
			projectionFields.append("_id", 0).append("device", 1);

			DBDocument filterCondition = null;
			// A stored filter is applied only for a non-empty filterId; getFilterCondition throws
			// E0001 if it cannot be built.
			if((reqBean.getFilterId() != null) && (reqBean.getFilterId().length() > 0)) {
				filterCondition = getFilterCondition(loginDomainId, reqBean.getFilterId(), "statusHistory");
			}

			List<DBDocument> conditionList = new ArrayList<>();
			DBDocument devCon = new DBDocument();
			// A single device must be among the group's managed devices; otherwise an empty
			// response is returned without querying the log collection.
			if((reqBean.getDeviceId() != null) && (reqBean.getDeviceId().length() > 0)) {
				DeviceDBService ddb = new DeviceDBService();
				List<String> devIds = ddb.getAllDeviceIdList("managed", Long.toString(reqBean.getGroupId()));
				if (!devIds.contains(reqBean.getDeviceId())) {
					retData = RestUtil.encodeJson(resBean);
					return retData;
				}
				devCon.put("device.deviceId", reqBean.getDeviceId());
				conditionList.add(devCon);
			} else {
				// Without a deviceId the query is limited to all managed devices of the group via
				// $in; a group with no managed devices gets an empty response.
				DeviceDBService ddb = new DeviceDBService();
				List<String> devIds = ddb.getAllDeviceIdList("managed", Long.toString(reqBean.getGroupId()));
				if (devIds.isEmpty()) {
				    retData = RestUtil.encodeJson(resBean);
					return retData;
				}
				DBDocument deviceIdsObj = new DBDocument();
				deviceIdsObj.put("$in", devIds);
				devCon.put("device.deviceId", deviceIdsObj);
				conditionList.add(devCon);
			}
			// Conditions are collected in the order device, stored filter, simple filters; empty
			// ones are left out so "$and" receives only real conditions.
			if (filterCondition != null && filterCondition.isEmpty() == false) {
				conditionList.add(filterCondition);
			}
			if (simpleFilterList.isEmpty() == false) {
				conditionList.add(simpleFilterList);
			}
			if((reqBean.getDeviceId() != null) && (reqBean.getDeviceId().length() > 0)) {
				DBDocument searchFields = new DBDocument("$and", conditionList);
				totalCount = new CountUtil().performCount("statusHistory", searchFields);
			}

			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> resultList = new ArrayList<>();
			resBean.setGroupId(reqBean.getGroupId());
			resBean.setCount(sCount);
			resBean.setStartIndex(sStartIndex);
			// Counts every record matching the full condition; in the listing branch this is
			// replaced by the $count pipeline result when that returns a document.
			totalCount = GetDeviceLogServiceImpl.getLogsTotalCount(searchFields);

			// deviceCount
			if ("logcount".equalsIgnoreCase(reqBean.getReqAttr())) {

				// The per-status counts use only the device condition, so the stored and simple
				// filters do not narrow them.
				List<DBDocument> iconditionList = new ArrayList<>();
				iconditionList.add(devCon);

				DBDocument searchCondi = new DBDocument("$and", iconditionList);
				resBean = getLogsCountInformation(reqBean, resBean, loginDomainId, Long.toString(reqBean.getGroupId()), searchCondi, "statusHistory");

			} else {

				// Status計算式は、設定画面で変更できるため、動的に作成する
				DomainExtensionService domainEx = new DomainExtensionService(loginDomainId.trim());

				// The condition sets come from the domain's extension settings: three lists
				// classify status items as error, warning or normal, and getConditionSet(true)
				// gives the ordered list the expressions are built from.
				LinkedList<String> errorConditionSet = domainEx.getErrorConditionSet();
				LinkedList<String> warningConditionSet = domainEx.getWarningConditionSet();
				LinkedList<String> normalConditionSet = domainEx.getNormalConditionSet();
				LinkedList<String> conditionSetList = domainEx.getConditionSet(true);

				String pathStatusSet = "device.y.devicesmsPropertyList.status.statusSet";

				// deviceStatus(検索条件の中ではStatus)
				boolean first = true;
				// Builds a nested $cond chain, each pass wrapping the previous chain as its
				// "else"; so the last item is tested first. E.g. for [a, b]: if b is true then
				// code(b), else if a is true then code(a), else 0.
				DBDocument deviceStatusCondition = new DBDocument();
				for (String conditionSet: conditionSetList) {
					DBDocument deviceStatusEq = new DBDocument("$eq", Arrays.asList(new Serializable[]{"$" + pathStatusSet + "." + conditionSet, Boolean.valueOf(true)}));
					DBDocument deviceStatusIf = new DBDocument();
					deviceStatusIf.append("if", deviceStatusEq)
					.append("then", DeviceConstants.deviceStatusMap.get(conditionSet));
					if (first) {
						deviceStatusIf.append("else", 0);
						first = false;
					} else {
						deviceStatusIf.append("else", deviceStatusCondition);
					}
					DBDocument deviceStatusCond = new DBDocument("$cond", deviceStatusIf);
					deviceStatusCondition = deviceStatusCond;
				}

				// printing text of status
				first = true;
				// The same chain built for text: the lowercase name of the highest-precedence true
				// item, skipping "unknown", or "" when none is true.
				DBDocument statusCondition = new DBDocument();
				for (String conditionSet: conditionSetList) {
					if ("unknown".equals(conditionSet)) {
						continue;
					}
					DBDocument statusEq = new DBDocument("$eq", Arrays.asList(new Serializable[]{"$" + pathStatusSet + "." + conditionSet, Boolean.valueOf(true)}));
					DBDocument statusIf = new DBDocument();
					statusIf.append("if", statusEq)
					.append("then", conditionSet.toLowerCase(Locale.ENGLISH));
					if (first) {
						statusIf.append("else", "");
						first = false;
					} else {
						statusIf.append("else", statusCondition);
					}
					DBDocument statusCond = new DBDocument("$cond", statusIf);
					statusCondition = statusCond;
				}

				// Maps the computed deviceStatus code back to a level text: "unknown" gives
				// "normal", and items in the error, warning or normal sets give that name. Items
				// in none of the sets give "". A code matching no item falls through to the
				// innermost "error".
				DBDocument dispErrorLevelCondition = new DBDocument();
				for (String conditionSet: conditionSetList) {
					String dispErrorLevel = "";
					if ("unknown".equals(conditionSet)) {
						dispErrorLevel = "normal";
					} else if (errorConditionSet.contains(conditionSet)) {
						dispErrorLevel = "error";
					} else if (warningConditionSet.contains(conditionSet)) {
						dispErrorLevel = "warning";
					} else if (normalConditionSet.contains(conditionSet)) {
						dispErrorLevel = "normal";
					}

					DBDocument dispErrorLevelEq = new DBDocument("$eq", Arrays.asList(new Serializable[]{"$deviceStatus", DeviceConstants.deviceStatusMap.get(conditionSet)}));
					DBDocument dispErrorLevelIf = new DBDocument();
					dispErrorLevelIf.append("if", dispErrorLevelEq)
					.append("then", dispErrorLevel);
					// The empty-chain test plays the role of the "first" flag above: only the
					// innermost $cond gets the literal fallback.
					if (!dispErrorLevelCondition.isEmpty()) {
						dispErrorLevelIf.append("else", dispErrorLevelCondition);
					} else {
						dispErrorLevelIf.append("else", "error");
					}
					DBDocument dispErrorLevelCond = new DBDocument("$cond", dispErrorLevelIf);
					dispErrorLevelCondition = dispErrorLevelCond;
				}

				// Numeric levels 10, 20 and 30 for error, warning and normal (and "unknown") let
				// an ascending sort put errors first; unmatched codes get 0.
				DBDocument errorLevelCondition = new DBDocument();
				if (bErrorLevel) {
					for (String conditionSet: conditionSetList) {
						int iEerrorLevel = 0;
						if ("unknown".equals(conditionSet)) {
							iEerrorLevel = 30;
						} else if (errorConditionSet.contains(conditionSet)) {
							iEerrorLevel = 10;
						} else if (warningConditionSet.contains(conditionSet)) {
							iEerrorLevel = 20;
						} else if (normalConditionSet.contains(conditionSet)) {
							iEerrorLevel = 30;
						}
						DBDocument errorLevelEq = new DBDocument("$eq", Arrays.asList(new Serializable[]{"$deviceStatus", DeviceConstants.deviceStatusMap.get(conditionSet)}));
						DBDocument errorLevelIf = new DBDocument();
						errorLevelIf.append("if", errorLevelEq)
						.append("then", iEerrorLevel);
						if (!errorLevelCondition.isEmpty()) {
							errorLevelIf.append("else", errorLevelCondition);
						} else {
							errorLevelIf.append("else", 0);
						}
						DBDocument errorLevelCond = new DBDocument("$cond", errorLevelIf);
						errorLevelCondition = errorLevelCond;
					}

				}

				// The computed fields are added so they reach the client; errorLevel is not
				// projected because it only serves sorting.
				projectionFields.append("_id", 0).append("device", 1);
				projectionFields.append("deviceStatus", 1);
				projectionFields.append("dispErrorLevel", 1);
				projectionFields.append("higherStatus", 1);
				DBDocument projection = new DBDocument("$project", projectionFields);

				searchFields = new DBDocument("$and", conditionList);
				DBDocument match = new DBDocument("$match", searchFields);

				// $skip and $limit follow $sort in the pipeline, so a page is cut from the sorted
				// result.
				DBDocument skipFields = new DBDocument("$skip", iStartIndex);
				DBDocument limitFields = new DBDocument("$limit", iEndIndex);

				DBDocument sort = new DBDocument("$sort", sortList);

				// The $addFields stages must precede $match and $sort, which may reference
				// higherStatus, dispErrorLevel or errorLevel. The third stage reads $deviceStatus,
				// so it must follow the second.
				DBDocument addFields1 = new DBDocument("higherStatus", statusCondition);
				DBDocument add1 = new DBDocument("$addFields", addFields1);

				DBDocument addFields2 = new DBDocument("deviceStatus", deviceStatusCondition);
				DBDocument add2 = new DBDocument("$addFields", addFields2);

				DBDocument addFields3 = new DBDocument("dispErrorLevel", dispErrorLevelCondition);
				DBDocument add3 = new DBDocument("$addFields", addFields3);

				DBDocument addFields4 = new DBDocument("errorLevel", errorLevelCondition);
				DBDocument add4 = new DBDocument("$addFields", addFields4);

				List<DBDocument> devicePipeline = new ArrayList<>();
				devicePipeline.add(add1);
				devicePipeline.add(add2);
				devicePipeline.add(add3);
				if (bErrorLevel) {
					devicePipeline.add(add4);
				}
				devicePipeline.add(match);
				if (sortList.isEmpty() == false) {
					devicePipeline.add(sort);
				}
				devicePipeline.add(skipFields);
				devicePipeline.add(limitFields);
				devicePipeline.add(projection);

				// Each record is kept as its JSON text and reshaped later by getResponseObject.
				List<DBDocument> resultListObj = dbrequest.readDatawithAggregate("statusHistory", devicePipeline);
				for(DBDocument obj : resultListObj) {
					resultList.add(obj.toString());
				}

				// The counting pipeline repeats every stage up to $sort but ends in $count instead
				// of paging. When nothing matches, $count emits no document, so totalCount keeps
				// the earlier performCount value.
				projectionFields = new DBDocument("$count", "total");

				devicePipeline = new ArrayList<>();
				devicePipeline.add(add1);
				devicePipeline.add(add2);
				devicePipeline.add(add3);
				if (bErrorLevel) {
					devicePipeline.add(add4);
				}
				devicePipeline.add(match);
				if (sortList.isEmpty() == false) {
					devicePipeline.add(sort);
				}
				devicePipeline.add(projectionFields);

				resultListObj = dbrequest.readDatawithAggregate("statusHistory", devicePipeline);
				for(DBDocument obj : resultListObj) {
					totalCount = obj.getLong("total");
				}

				// resultCount is the size of this page only, at most the requested count.
				resBean.setResultCount( (long) resultList.size());
			}

			resBean.setTotalCount(totalCount);
			retData = RestUtil.encodeJson(resBean);

			// ResultDataで個々のデータをデータベースから取り出したものを使用
			// データはすでにjsonテキスト化されているため、レスポンスのjsonに直接文字列として記述する
			// 末尾の閉じ中括弧（}）とその直前の1文字を削除し、resultDataを追記する
			int index = 0;
			// The encoded bean is reopened by cutting its last '}' and the one character before
			// it, then resultData is appended. E.g. text ending in "\"totalCount\":5\n}" becomes
			// "...\"totalCount\":5", and the closing lines are added below.
			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1)
			{
				retData = retData.substring(0, index - 1);
			}

			retData = retData + ",\n\t\"resultData\":[";
			StringBuilder buf = new StringBuilder();
			String result = null;
			index = 0;
			for(String tmp : resultList) {

				// A null from getResponseObject is appended by StringBuilder as the text "null".
				result = getResponseObject(tmp);

				if(index != 0) {
					buf.append(",");
				}
				buf.append("\n\t\t");

				buf.append(result);
				index++;
			}

			retData = retData + buf.toString();
			retData = retData + "\n\t]";
			retData = retData + "\n}";
		} catch(MongoDBQueryException me) {
			// Error code 96 from the database layer is reported as E0096; every other query error
			// becomes E0001 carrying the original message.
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.error("DB ERROR", me);
			if(errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
            }
		} catch (JSONException e) {
			// JSON and IPau database errors both become E0001 after being logged.
			log.error("JSON Error", e);
            throw new SrdmGeneralException("E0001", e.toString(), "",
                    "DB Information ERROR");
		} catch (IPauDBErrorException e) {
			log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "",
                    "DB ERROR");
		}
		return retData;
	}

	/**
	 * デバイスログ総件数を取得
	 *
	 * @param searchFields 検索条件
	 * @return long 総件数
	 */
	private static long getLogsTotalCount(DBDocument searchFields) {

		// Counts the "statusHistory" records matching the given condition through CountUtil.
		long totalCount = 0;

		totalCount = new CountUtil().performCount("statusHistory", searchFields);


		return totalCount;
	}

	private GetDeviceLogResBean getLogsCountInformation(GetDeviceLogReqBean reqDto, GetDeviceLogResBean resDto, String loginDomainId, String groupId, DBDocument groupTreeListCondObj, String collectionName) {
		// Runs one CountRunnable per entry of CountUtil.countStatus from index 1 on, ten threads
		// at most, all writing into the same resDto. The loop waits until every task has ended, so
		// every count that succeeded is set on return.
		ExecutorService executor = Executors.newFixedThreadPool(10);

		for(int idx = 1; idx < CountUtil.countStatus.length; idx++) {
			String value = CountUtil.countStatus[idx];

			Runnable countRunnable = new CountRunnable(value, resDto, loginDomainId, groupId, groupTreeListCondObj, collectionName);
			executor.execute(countRunnable);
		}

		executor.shutdown();

		while (!executor.isTerminated()) {
			/*Do nothing here till all the count for all the conditions are completed*/
		}

		return resDto;
	}

	/**
	 * Carries one status text and the shared arguments into a worker thread. run sets the matching
	 * count on resDto, ignores texts other than the three handled, and only logs failures, leaving
	 * that count unset.
	 */
	private class CountRunnable implements Runnable{
		String countStatusText;
		GetDeviceLogResBean resDto;
		String domainId;
		String groupId;
		DBDocument groupTreeListCondObj;
		String collectionName;

		CountRunnable(String countStatusText, GetDeviceLogResBean resDto, String domainId, String groupId, DBDocument groupTreeListCondObj, String collectionName ) {

			this.countStatusText = countStatusText;
			this.resDto = resDto;
			this.domainId = domainId;
			this.groupId = groupId;
			this.groupTreeListCondObj = groupTreeListCondObj;
			this.collectionName = collectionName;
		}


		@Override
		public void run() {
			log.info("[GetDeviceLogsAction][CountRunnable] countStatusText : " + countStatusText);
			try {
				switch(countStatusText) {
					case "error" :
						resDto.setErrorCount(getErrorCount(domainId, groupId, groupTreeListCondObj, collectionName));
						break;
					case "warning" :
						resDto.setWarnCount(getWarnCount(domainId, groupId, groupTreeListCondObj, collectionName));
						break;
					case "noResponse" :
						resDto.setNoResponseCount(getNoReponseCount(domainId, groupId, groupTreeListCondObj, collectionName));
						break;
				}
			} catch (Exception e) {
				log.error("[GetDeviceLogsAction][CountRunnable] Error occured while calculating count", e);
			}
		}

	}


	/**
	 * Parses one record and rebuilds it as {"device": {...}}. The base is a deep copy of
	 * device.y.devicesmsPropertyList.deviceLog (an empty object if absent), with status and
	 * statusCode from the same list and the pipeline's higherStatus and dispErrorLevel from the
	 * root. Returns null when parsing or serialization fails.
	 */
	private String getResponseObject(String deviceLogString) {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode deviceNode = mapper.createObjectNode();
		ObjectNode node;
		JsonNode rootNode;

		try {
			rootNode = mapper.readTree(deviceLogString);
		} catch (IOException e) {
			log.error("getResponseObject", e);
			return null;
		}
		if( !rootNode.isMissingNode()){
			JsonNode mainNode = rootNode.at("/device/y/devicesmsPropertyList");
			if( !mainNode.isMissingNode()){
				JsonNode deviceLogNode = mainNode.at("/deviceLog");
				if( !deviceLogNode.isMissingNode()){
					// The deepCopy is cast to ObjectNode, so a deviceLog that is not a JSON object
					// throws ClassCastException here.
					deviceNode = (ObjectNode) deviceLogNode.deepCopy();
				}

				JsonNode statusNode =  mainNode.at("/status");
				if( !statusNode.isMissingNode()){
					deviceNode.set("status", statusNode);
				}

				JsonNode statusCodeNode =  mainNode.at("/statusCode");
				if( !statusCodeNode.isMissingNode()){
					deviceNode.set("statusCode", statusCodeNode);
				}

			}

			// These two fields come from the aggregation stages at the document root, not from the
			// device subtree.
			deviceNode.set("higherStatus", rootNode.at("/higherStatus"));
			deviceNode.set("dispErrorLevel", rootNode.at("/dispErrorLevel"));
		}

		node = mapper.createObjectNode();
		node.set("device", deviceNode);

		String str = null;
		try {
			str = mapper.writeValueAsString(node);
		} catch (JsonProcessingException e) {
			log.error("getResponseObject: node=" + node, e);
		}

		return str;
	}

	/**
	 * 無応答のデバイスログ件数を取得
	 *
	 * @param domainId
	 * @param groupId
	 * @param condition
	 * @param collectionName
	 * @return Long noResponseCount
	 *
	 */
	protected Long getNoReponseCount(String domainId, String groupId, DBDocument condition, String collectionName) throws SrdmGeneralException {

		// Counts records matching both the given condition and stored filter "FS/4". A failed
		// count is logged and 0 is returned, while a failure to build the filter propagates as
		// SrdmGeneralException.
		Long noResponseCount = 0L;

		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(condition);

		DBDocument noResponseConditionObj = getFilterCondition(domainId, "FS/4", collectionName);
		conditionList.add(noResponseConditionObj);

		try {
			DBDocument searchFields = new DBDocument("$and", conditionList);
			CountUtil countUtil = new CountUtil();
			noResponseCount = countUtil.performCount(collectionName, searchFields);
		} catch (Exception e) {
			log.error("Read error during deviceLogs noResponseCount", e);
		}

		return noResponseCount;
	}

	/**
	 * 警告のデバイスログ件数を取得
	 *
	 * @param domainId
	 * @param groupId
	 * @param condition
	 * @param collectionName
	 * @return Long warningCount
	 *
	 */
	protected Long getWarnCount(String domainId, String groupId, DBDocument condition, String collectionName) throws SrdmGeneralException {

		// Same pattern as the no-response count, using stored filter "FS/2"; a count failure
		// yields 0.
		Long warningCount = 0L;

		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(condition);

		DBDocument warningConditionObj = getFilterCondition(domainId, "FS/2", collectionName);
		conditionList.add(warningConditionObj);

		try {
			DBDocument searchFields = new DBDocument("$and", conditionList);

			CountUtil countUtil = new CountUtil();
			warningCount = countUtil.performCount(collectionName, searchFields);
		} catch (Exception e) {
			log.error("Read error during deviceLogs errorCount", e);
		}

		return warningCount;
	}

	/**
	 * 障害のデバイスログ件数を取得
	 *
	 * @param domainId
	 * @param groupId
	 * @param condition
	 * @param collectionName
	 * @return Long errorCount
	 *
	 */
	protected Long getErrorCount(String domainId, String groupId, DBDocument condition, String collectionName) throws SrdmGeneralException {

		// Same pattern again with stored filter "FS/1"; a count failure yields 0.
		Long errorCount = 0L;

		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(condition);

		DBDocument errorConditionObj = getFilterCondition(domainId, "FS/1", collectionName);
		conditionList.add(errorConditionObj);

		try {
			DBDocument searchFields = new DBDocument("$and", conditionList);

			CountUtil countUtil = new CountUtil();
			errorCount = countUtil.performCount(collectionName, searchFields);
		} catch (Exception e) {
			log.error("Read error during deviceLogs errorCount", e);
		}


		return errorCount;
	}

	/**
	 * フィルター条件を取得
	 *
	 * @param domainId
	 * @param filterId
	 * @param collectionName
	 * @return 検索条件
	 *
	 */
	private DBDocument getFilterCondition(String domainId, String filterId, String collectionName) throws SrdmGeneralException {

		try {
			// DBFilterUtil builds the condition for this domain, filter id and collection. Any
			// exception while building or logging it becomes E0001 naming the filterId path in the
			// domain extension settings.
			DBDocument filterSearchFields = DBFilterUtil.getFilterSearchConditionForDeviceLog(domainId, filterId, collectionName);
			log.info("getFilterCondition: domainId=[" + domainId + "]"
					+ " filterId=[" + filterId + "]"
					+ " collectionName=[" + collectionName + "]"
					+ " searchFields=" + filterSearchFields);

			return (filterSearchFields);
		} catch (Exception ex) {
			log.error("DB ERROR: domainId=[" + domainId + "]"
					+ " filterId=[" + filterId + "]"
					+ " collectionName=[" + collectionName + "]", ex);
			throw new SrdmGeneralException("E0001",
					  "/ipau/domainExtensionList/domainExtension/filterList/e/filter/filterId",
					  filterId,
					  "DB ERROR");
		}

	}
}
