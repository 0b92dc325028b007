/*
 * Lists the devices of one group for a login session by running MongoDB aggregations, and returns
 * the response as a hand-built JSON string. getDeviceList checks the requested group against the
 * login group. It turns simple filters and sort keys into match and sort documents, joins them
 * with the group, saved-filter and device-id conditions, and derives status fields through nested
 * $cond expressions built from the domain's condition sets. Two pipelines share the same
 * $addFields and $match stages: one pages and projects the rows, the other counts all matches.
 * Each row then has driverIdList replaced by a hasDriverFile flag and is appended after the
 * encoded response bean.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListResBean;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.agentManager.server.service.DomainExtensionService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceListServiceImpl extends BaseService {

	// logger
	private static final Logger log = Logger.getLogger(GetDeviceListServiceImpl.class);
	
	/**
	 * Paging defaults to startIndex 1 and count 10. Errors surface as SrdmGeneralException: E0050
	 * when the group check refuses the request, E0096 for database error code 96, and E0001 for
	 * other database failures.
	 */
	public String getDeviceList(GetDeviceListReqBean reqBean) throws SrdmGeneralException {
		
		GetDeviceListResBean resBean = new GetDeviceListResBean();
		String retData = "";

		

		try {
			// Check GroupId
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String loginDomainIdId = sessionService.getLoginDomainId(reqBean.getSessionId());
			Long checkgroupId = reqBean.getGroupId();
			// The request is refused with E0050 whenever the group service returns true for this
			// pair of login group id and requested group id.
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString())) {
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId.toString(), "Bad LoginID");
				
			}
			
			long totalCount = 0;
			Long sStartIndex = (long) 1;
			if(reqBean.getStartIndex() != null) {
				sStartIndex = reqBean.getStartIndex();
			}
			Long sCount = (long) 10;
			if(reqBean.getCount() != null) {
				sCount = reqBean.getCount();
			}
			// startIndex is 1-based, so startIndex 21 with count 10 gives skip 20 and limit 10;
			// intValue truncates values beyond the int range.
			int skip = sStartIndex.intValue() - 1;
			int limit = sCount.intValue();
			
			// set when sorting by errorlevel
			boolean bErrorLevel = false;
			
			//create SimpleFilter
			DBDocument simpleFilterList = new DBDocument();
			// Each simple filter key is looked up in DeviceConstants.deviceFields to find a
			// document path. Keys that are not all lowercase (StringUtils also rejects empty or
			// null) or that have no path add a placeholder condition instead of being dropped.
			for (int iCnt = 0; iCnt < reqBean.simpleFilterList.size(); iCnt++) {
				String key = reqBean.getKey(iCnt);
				final String value = reqBean.getValue(iCnt);

				if (!StringUtils.isAllLowerCase(key)) {
					simpleFilterList.put("_invalid_", "_key_");
					log.error("Simple Filter: invalid key=[" + key + "]");
				} else if ("communicationresult".equals(key)) {
					DBDocument commRslObj = new DBDocument();
					String operator = "$eq";
					// parseBoolean accepts "true" in any case; any other value, null included,
					// selects $ne, so "false" matches devices whose result is not "0000".
					if (!Boolean.parseBoolean(value)) {
						operator = "$ne";
					}
					commRslObj.append(operator, "0000");
					simpleFilterList.put(DeviceConstants.deviceFields.get(key), commRslObj);
				} else if ("status".equals(key)) {
					// "unknown" matches devices whose known status flags are all false, or that
					// have no statusSet field at all; statusSetList items with no mapped path are
					// left out of the $and.
					if ("unknown".equals(value)) {
						List<DBDocument> unknownList = new ArrayList<>();

						for (String item : DeviceConstants.statusSetList) {
							String path = DeviceConstants.deviceFields
									.get(item.toLowerCase(Locale.ENGLISH));
							if (path != null) {
								unknownList.add(new DBDocument(path, false));
							}
						}
						List<DBDocument> unknownConditionList = new ArrayList<>();
						
						unknownConditionList.add(new DBDocument("$and", unknownList));
						final DBDocument notField = new DBDocument("device.y.devicesmsPropertyList.statusInfo.status.statusSet",
								new DBDocument("$exists", false));
						unknownConditionList.add(notField);
						
						simpleFilterList.put("$or", unknownConditionList);
						
					} else {
						// Any other status value is itself used as the deviceFields key, and that
						// flag must be true.
						simpleFilterList.put(DeviceConstants.deviceFields.get(value), true);
					}
				} else if ("impressioncount".equals(key)) {
					final String path = DeviceConstants.deviceFields.get(key);
					if (path != null) {
						try {
							// impressioncount is an exact numeric match; a non-numeric value puts
							// the literal "_invalid_" on the path, and an unmapped path adds
							// nothing.
							final long val = Long.parseLong(value);
							simpleFilterList.put(path, new DBDocument("$eq", val));
						} catch (NumberFormatException e) {
							simpleFilterList.put(path, "_invalid_");
							log.error("Simple Filter: key=[" + key
									+ "]. invalid value=[" + value + "]");
						}
					}
				} else {
					// errorlevel is looked up under the dispErrorLevel entry. Remaining keys
					// become a case-insensitive $regex of the value passed through
					// DBFilterUtil.escape, with no anchors, so "abc" matches a field containing
					// "xabcx".
					if ("errorlevel".equals(key)) {
						key = "dispErrorLevel";
					}
					final String path = DeviceConstants.deviceFields.get(key);
					if (path != null) {
						DBDocument regex = new DBDocument();
						regex.append("$regex", DBFilterUtil.escape(value));
						regex.append("$options", "i");
						simpleFilterList.put(path, regex);
					} else {
						simpleFilterList.put("_unsupported_", "_key_");
						log.error("Simple Filter: unsupported key=[" + key + "]");
					}
				}

			}
			
			//create Sort
			DBDocument sortList = new DBDocument();
			// Sort order is -1 only for "descending" in any case, otherwise 1. Invalid or unmapped
			// keys are logged and skipped, but errorlevel still sets bErrorLevel even when it has
			// no path.
			for (int iCnt = 0; iCnt < reqBean.sortList.size(); iCnt++) {
				int order = 1;
				if ("descending".equalsIgnoreCase(
						reqBean.getSortOrder(iCnt))) {
					order = -1;
				}
				final String key = reqBean.getSortKey(iCnt);

				if (!StringUtils.isAllLowerCase(key)) {
					log.error("Sort: invalid key=[" + key + "]");
				} else {
					final String path = DeviceConstants.deviceFields.get(key);
					if (path != null) {
						sortList.put(path, order);
					} else {
						log.error("Sort: unsupported key=[" + key + "]");
					}
					if ("errorlevel".equals(key)) {
						bErrorLevel = true;
					}
				}
			}
			if (!sortList.isEmpty()) {
				// _id is appended after the requested keys as a final tiebreaker, so rows with
				// equal sort values keep the same order from one page to the next.
				sortList.put("_id", 1);
			}
			
			DBOperations dbrequest = new DBOperationsImpl();
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			// $elemMatch requires groupId and deviceAttribute to match on the same group list
			// element, not on two different ones.
			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", 
								   new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId())).append("group.deviceAttribute", reqBean.getAttribute()));
			DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
			DBDocument filterCondition = null;
			// A saved filter is looked up only for a non-empty filterId, and an empty result adds
			// no condition.
			if(reqBean.getFilterId() != null && reqBean.getFilterId().length() > 0){
				filterCondition = getFilterCondition(loginDomainIdId, reqBean.getFilterId(), "iPAUBaseCollection");
			}
			conditionList.add(groupCondition);
			if (filterCondition != null && !filterCondition.isEmpty()) {
				conditionList.add(filterCondition);
			}
			if (!simpleFilterList.isEmpty()) {
				conditionList.add(simpleFilterList);
			}
			if(reqBean.getDeviceId() != null && reqBean.getDeviceId().length() > 0) {
				conditionList.add(new DBDocument("device.generalInfo.deviceId", reqBean.getDeviceId()));
			}

			//DomainExtension
			DomainExtensionService domainEx = new DomainExtensionService(loginDomainIdId.trim());
			LinkedList<String> errorConditionSet = domainEx.getErrorConditionSet();
			LinkedList<String> warningConditionSet = domainEx.getWarningConditionSet();
			LinkedList<String> normalConditionSet = domainEx.getNormalConditionSet();
			LinkedList<String> conditionSetList = domainEx.getConditionSet(true);
			
			//create higherStatus, deviceStatus
			String pathStatusSet = "device.y.devicesmsPropertyList.statusInfo.status.statusSet";
			// Each pass wraps the previous expression as the new else branch, so the last set in
			// the list is tested first. For sets [a, b] the result is cond(b ? map(b) : cond(a ?
			// map(a) : 0)). "unknown" is skipped, and with no other sets the expression stays an
			// empty document.
			boolean first = true;
			DBDocument deviceStatusCondition = new DBDocument(); //deviceStatus
			for(String conditionSet:conditionSetList) {
				if ("unknown".equals(conditionSet)) {
					continue;
				}
				DBDocument deviceStatusEq = new DBDocument("$eq", Arrays.asList(new Serializable[] {"$" + pathStatusSet + "." + conditionSet, true}));
				DBDocument deviceStatusIf = new DBDocument();
				deviceStatusIf.append("if",deviceStatusEq).append("then",DeviceConstants.deviceStatusMap.get(conditionSet));
				if (first) {
					deviceStatusIf.append("else",0);
					first = false;
				} else {
					deviceStatusIf.append("else",deviceStatusCondition);
				}
				DBDocument deviceStatusCond = new DBDocument("$cond",deviceStatusIf);
				deviceStatusCondition = deviceStatusCond;
			}
			
			first = true;
			// Built with the same nesting as deviceStatus, but yields the lowercased set name,
			// with "unknown" as the innermost fallback.
			DBDocument statusCondition = new DBDocument(); //higherStatus
			for(String conditionSet:conditionSetList) {
				if ("unknown".equals(conditionSet)) {
					continue;
				}
				DBDocument statusEq = new DBDocument("$eq",Arrays.asList(new Serializable[] {"$" + pathStatusSet + "." + conditionSet, true}));
				DBDocument statusIf = new DBDocument();
				statusIf.append("if",statusEq).append("then",conditionSet.toLowerCase(Locale.ENGLISH));
				if (first) {
					statusIf.append("else","unknown");
					first = false;
				} else {
					statusIf.append("else",statusCondition);
				}
				DBDocument statusCond = new DBDocument("$cond",statusIf);
				statusCondition = statusCond;

			}
			
			// Compares the already computed $deviceStatus with each set's mapped value, so this
			// stage must run after the deviceStatus stage. Sets listed as neither error, warning
			// nor normal yield "", and the innermost fallback is "error". This loop does not skip
			// "unknown".
			DBDocument dispErrorLevelCondition = new DBDocument(); //dispErrorLevel
			for(String conditionSet:conditionSetList) {
				String dispErrorLevel = "";
				if (errorConditionSet.contains(conditionSet)) {
					dispErrorLevel = "error";
				} else if (warningConditionSet.contains(conditionSet)) {
					dispErrorLevel = "warning";
				} else if (normalConditionSet.contains(conditionSet)) {
					dispErrorLevel = "normal";
				}
				
				DBDocument dispErrorLevelEq = new DBDocument("$eq",Arrays.asList(new Serializable[] {"$deviceStatus", DeviceConstants.deviceStatusMap.get(conditionSet)}));
				DBDocument dispErrorLevelIf = new DBDocument();
				dispErrorLevelIf.append("if", dispErrorLevelEq).append("then",dispErrorLevel);
				if (!dispErrorLevelCondition.isEmpty()) {
					dispErrorLevelIf.append("else",dispErrorLevelCondition);
				} else {
					dispErrorLevelIf.append("else","error");
				}
				DBDocument dispErrorLevelCond = new DBDocument("$cond",dispErrorLevelIf);
				dispErrorLevelCondition = dispErrorLevelCond;

			}
			
			// numeric error level, only needed for sorting by errorlevel
			DBDocument errorLevelCondition = new DBDocument();
			// Error sets map to 10, warning sets to 20, normal sets to 30, and the fallback is 0;
			// the stage is added only when a sort on errorlevel was requested.
			if (bErrorLevel) {
				for(String conditionSet:conditionSetList) {
					int iEerrorLebel = 0;
					if (errorConditionSet.contains(conditionSet)) {
						iEerrorLebel = 10;
					} else if (warningConditionSet.contains(conditionSet)) {
						iEerrorLebel = 20;
					} else if (normalConditionSet.contains(conditionSet)) {
						iEerrorLebel = 30;
					}
					
					DBDocument errorLevelEq = new DBDocument("$eq",Arrays.asList(new Serializable[] {"$deviceStatus", DeviceConstants.deviceStatusMap.get(conditionSet)}));
					DBDocument errorLevelIf = new DBDocument();
					errorLevelIf.append("if", errorLevelEq).append("then",iEerrorLebel);
					if (!errorLevelCondition.isEmpty()) {
						errorLevelIf.append("else",errorLevelCondition);
					} else {
						errorLevelIf.append("else",0);
					}
					DBDocument errorLevelCond = new DBDocument("$cond",errorLevelIf);
					errorLevelCondition = errorLevelCond;
				}
			}

			//create projectionFields (without "resultData")
			DBDocument projectionFields = new DBDocument("_id", 0)
					.append("device.y.devicesmsPropertyList.statusInfo", 1)
					.append("device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.inTrayList", 1)
					.append("device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.markerList", 1)
					.append("device.generalInfo", 1)
					.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.lifeCount", 1)
					// driverIdList is to get hasDriverFile
					.append("device.driverIdList", 1);
			// The computed dispErrorLevel and higherStatus are kept in the output, while
			// deviceStatus and errorLevel are not listed, so this inclusion projection leaves them
			// out.
			projectionFields.append("device.dispErrorLevel", 1);
			projectionFields.append("device.higherStatus", 1);
			projectionFields.append("device.deviceTypeInfo", new DBDocument(
					"deviceTypeSetting", DeviceTypeUtil
							.getDeviceTypeSettingDBDocument())
					.append("detectedDeviceType", DeviceTypeUtil
					.getDetectedDeviceTypeDBDocument())
					);
			
			DBDocument projection = new DBDocument(
					"$project", projectionFields);
			DBDocument matchSearchFields = new DBDocument("$and", conditionList);
			DBDocument match = new DBDocument("$match", matchSearchFields);
			DBDocument skipFields = new DBDocument("$skip", skip);
			DBDocument limitFields = new DBDocument("$limit", limit);
			DBDocument sort = new DBDocument("$sort", sortList);
			
			//create addFields pipeline
			DBDocument addFields = new DBDocument("device.higherStatus", statusCondition);
			DBDocument add1 = new DBDocument("$addFields", addFields);
			DBDocument addFields2 = new DBDocument("deviceStatus", deviceStatusCondition);
			DBDocument add2 = new DBDocument("$addFields", addFields2);
			DBDocument addFields3 = new DBDocument("device.dispErrorLevel", dispErrorLevelCondition);
			DBDocument add3 = new DBDocument("$addFields", addFields3);

			DBDocument addFields4 = new DBDocument("errorLevel", errorLevelCondition);
			DBDocument add4 = new DBDocument("$addFields", addFields4);


			//Get resultData
			List<DBDocument> devicePipeline = new ArrayList<DBDocument>();
			// The $addFields stages come before $match so that $match and $sort can refer to the
			// computed fields. $sort must precede $skip and $limit for the paging to follow the
			// requested order.
			devicePipeline.add(add1);
			devicePipeline.add(add2);
			devicePipeline.add(add3);
			if(bErrorLevel){
				devicePipeline.add(add4);
			}
			devicePipeline.add(match);
			if (!sortList.isEmpty()) {
				devicePipeline.add(sort);
			}
			devicePipeline.add(skipFields);
			devicePipeline.add(limitFields);
			devicePipeline.add(projection);
			
			List<String> resultList = new ArrayList<>();
			// A count of zero or less skips the row query, but the total is still counted below.
			if (sCount > 0) {
				List<DBDocument> resultListObj = dbrequest.readDatawithAggregate("iPAUBaseCollection", devicePipeline);
				for(DBDocument obj: resultListObj) {
				     final String result = obj.toString();
				     resultList.add(result);
				}
			}
			
			//create getTotal pipeline
			projectionFields = new DBDocument(
					"$count", "total");
			
			// The count pipeline reuses the same stages without skip, limit or projection. When
			// nothing matches, $count emits no document and totalCount stays 0.
			devicePipeline = new ArrayList<DBDocument>();
			devicePipeline.add(add1);
			devicePipeline.add(add2);
			devicePipeline.add(add3);
			if(bErrorLevel){
				devicePipeline.add(add4);
			}
			devicePipeline.add(match);
			if (!sortList.isEmpty()) {
				devicePipeline.add(sort);
			}
			devicePipeline.add(projectionFields);
			
			List<DBDocument> resultListObj = dbrequest.readDatawithAggregate("iPAUBaseCollection", devicePipeline);
			for(DBDocument obj: resultListObj) {
				totalCount = obj.getLong("total");
			}

			// create result JSON.
			resBean.setGroupId(reqBean.getGroupId());
			resBean.setCount(sCount);
			resBean.setStartIndex(sStartIndex);
			resBean.setResultCount((long) resultList.size());
			resBean.setTotalCount(totalCount);
			// The encoded bean's closing brace is cut so that resultData can be appended as one
			// more field; substring(0, index - 1) also drops the character just before that brace.
			retData = RestUtil.encodeJson(resBean);
			
			// DEL result JSON's last "}".
			int index = 0;
			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1) {
				retData = retData.substring(0, index - 1);
			}
			retData = retData + ",\n" + "\t" + "\"resultData\":";
			
			final String DEVICE_NODE = "device";
			final String DEVICE_PATH = "/" + DEVICE_NODE;
			final String DRIVER_ID_LIST_NODE = "driverIdList";
			final String DRIVER_ID_LIST_PATH = DEVICE_PATH + "/"
					+ DRIVER_ID_LIST_NODE;
			final String HAS_DRIVER_FILE_NODE = "hasDriverFile";
			final ObjectMapper mapper = new ObjectMapper();
			final ArrayNode resultNode = mapper.createArrayNode();
			// Rows that fail to parse, or lack a root or device node, are logged and left out, so
			// resultData can hold fewer entries than resultCount.
			for (final String result : resultList) {
				boolean hasDriverFile = false;
				try {
					JsonNode node = mapper.readTree(result);
					if (node.isMissingNode()) {
						log.error("root node is missing. result=" + result);
						continue;
					}
					if (node.at(DEVICE_PATH).isMissingNode()) {
						log.error("device node is missing. result="+ result);
						continue;
					}
					final JsonNode driverIdListNode = node.at(DRIVER_ID_LIST_PATH);
					// hasDriverFile is true only for a non-empty driverIdList array. The list
					// itself is removed from the output, and the flag is added to every kept row.
					if (!driverIdListNode.isMissingNode()) {
						if (driverIdListNode.isArray()
								&& driverIdListNode.size() > 0) {
							hasDriverFile = true;
						}
						((ObjectNode) node.at(DEVICE_PATH)).remove(DRIVER_ID_LIST_NODE);
					}
					((ObjectNode) node.at(DEVICE_PATH)).put(HAS_DRIVER_FILE_NODE, hasDriverFile);
					resultNode.add(node);
				} catch (final IOException e) {
					log.error("result=" + result, e);
				}
			}
			// ArrayNode's string form is a JSON array, which becomes the value of resultData.
			retData = retData + resultNode;
			retData = retData + "\n" + "\t";
			retData = retData + "\n}";
			
		}catch (final MongoDBQueryException me) {
			final int errNum = me.getErrorCode();
			final String msg = me.getMessage();
			log.error("DB ERROR", me);
			// Database error code 96 becomes E0096; every other code becomes E0001 carrying the
			// driver's message.
			if(errNum == 96){
				throw new SrdmGeneralException("E0096","","", "RAM Size Exeeded");
			}
			throw new SrdmGeneralException("E0001","","", msg);
		} catch (IPauDBErrorException e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001","","", "DB ERROR");	
		}

		return retData;
	}
	
	/**
	 * Any exception while building the saved-filter condition is logged and rethrown as E0001,
	 * carrying the filter path and the filterId.
	 */
	private DBDocument getFilterCondition(String domainId, String filterId, String collectionName) throws SrdmGeneralException {
		try {
			final DBDocument filterSearchFields = DBFilterUtil.getFilterSearchCondition(
					domainId, filterId, collectionName);
			log.info("[GetDeviceAction] getFilterCondition searchFields : " + filterSearchFields);
			return filterSearchFields;
	    } catch (Exception e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001","/ipau/domainExtensionList/domainExtension/filterList/e/filter/filterId", filterId, "DB ERROR");
	    }
	}
}
