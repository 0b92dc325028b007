/*
 * Builds the JSON text for one page of managed devices in a group, filtered by a list of model
 * names or by a family-name prefix, plus simple filters, and marks which of them carry a requested
 * driver ID. getDeviceListByModelName turns the request's filters and sort keys into MongoDB query
 * documents. It reads one page and a total count from iPAUBaseCollection, then counts again with a
 * driver-ID condition to pick a selection state. It encodes the response bean, reopens that JSON
 * text and splices in a hand-built resultList array, passing each string field through escape.
 * Query and JSON failures are rethrown as SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameResBean;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceListByModelNameServiceImpl extends BaseService {

    /** logger */
    private static final Logger log = Logger.getLogger(GetDeviceListByModelNameServiceImpl.class);

    /**
     * Returns a JSON string rather than a bean because resultList is appended as raw text after
     * the bean is encoded; the method logs its end only when no exception was thrown.
     */
    public String getDeviceListByModelName(GetDeviceListByModelNameReqBean reqBean) throws SrdmGeneralException {
        GetDeviceListByModelNameResBean resBean = new GetDeviceListByModelNameResBean();
        String retData = "";

        try {

            long totalCount = 0;


            // Paging defaults to startIndex 1 and count 10 when the request leaves them null.
            Long sStartIndex = (long) 1;
            if (reqBean.getStartIndex() != null) {
                sStartIndex = reqBean.getStartIndex().longValue();
            }
            Long sCount = (long) 10;
            if (reqBean.getCount() != null) {
                sCount = reqBean.getCount().longValue();
            }

            // startIndex is 1-based, so it is shifted to a 0-based skip: startIndex 21 with count
            // 10 gives skip 20 and limit 10, the 21st to 30th matches.
            int skip = sStartIndex.intValue() - 1;
            int limit = sCount.intValue();

            DBDocument simpleFilterList = new DBDocument();
            for (int iCnt = 0; iCnt < reqBean.getSimpleFilterList().size(); iCnt++) {
                String key = reqBean.getKey(iCnt);
                String value = reqBean.getValue(iCnt);
                // Keys must be all lower case
                if (!StringUtils.isAllLowerCase(key)) {
                    // Rather than dropping a bad key, the filter gains a condition requiring field
                    // "_invalid_" to equal "_key_", and the whole $and query must satisfy it.
                    simpleFilterList.put("_invalid_", "_key_");
                    log.error("Simple Filter: invalid key=[" + key + "]");
                } else {
                    // Map key to field path
                    String path = DeviceConstants.deviceFields.get(key);
                    if (path != null) {
                        // The value is passed through DBFilterUtil.escape and used as a regex with
                        // option "i", so it matches case-insensitively anywhere in the field.
                        DBDocument regex = new DBDocument();
                        regex.append("$regex", DBFilterUtil.escape(value));
                        regex.append("$options", "i");
                        simpleFilterList.put(path, regex);
                    } else {
                        // An unmapped key is handled like an invalid one: a "_unsupported_"
                        // condition is added to the query.
                        simpleFilterList.put("_unsupported_", "_key_");
                        log.error("Simple Filter: unsupported key=[" + key + "]");
                    }
                }
            }

            DBDocument sortList = new DBDocument();
            for (int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++) {
                // Any sort order other than "descending" (any case) sorts ascending (1).
                int order = 1;
                if ("descending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
                    order = -1;
                }
                String key = reqBean.getSortKey(iCnt);
                // Unlike the filter loop, invalid or unmapped sort keys are only logged and
                // skipped, so the query still runs without them.
                if (!StringUtils.isAllLowerCase(key)) {
                    log.error("Sort: invalid key=[" + key + "]");
                } else {
                    // Map key to field path
                    String path = DeviceConstants.deviceFields.get(key);
                    if (path != null) {
                        sortList.put(path, order);
                    } else {
                        log.error("Sort: unsupported key=[" + key + "]");
                    }
                }
            }
            DBOperations dbrequest = new DBOperationsImpl();

            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            // An empty simple-filter document is left out of the $and list.
            if (!simpleFilterList.isEmpty()) {
                conditionList.add(simpleFilterList);
            }
            // When the model-name filter is on, a device matches if its logged model name equals
            // any name in the request's model list; otherwise only the familyName regex below
            // applies.
            if (reqBean.getModelNameFilter()) {
                List<String> modelNameList = new ArrayList<String>();
                for (GetDeviceListByModelNameReqBean.Model item : reqBean.getModelList()) {
                    modelNameList.add(item.getModelName());
                }
                DBDocument modelNameConditionIn = new DBDocument("$in", modelNameList);
                DBDocument modelNameCondition = new DBDocument(
                        "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", modelNameConditionIn);
                conditionList.add(modelNameCondition);
            } else {
                // Anchored, case-insensitive regex: familyName must start with the fixed prefix.
                DBDocument regexObj = new DBDocument("$regex", "^SHARP-").append("$options", "i");
                DBDocument familyIdCondition = new DBDocument("device.generalInfo.familyName", regexObj);
                conditionList.add(familyIdCondition);
            }
            // $elemMatch makes the groupId and the "managed" attribute hold on the same group-list
            // entry, not on two different entries; the group ID is stringified, so a null ID
            // becomes "null".
            DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
                    new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()))
                            .append("group.deviceAttribute", "managed"));

            DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
                    deviceGroupElemMatchObj);
            conditionList.add(groupCondition);

            DBDocument searchFields = new DBDocument("$and", conditionList);
            // exclude "_id", unnecessary field
            DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.deviceId", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.ipAddress", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.location", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber", 1)
                    .append("device.driverIdList.driverId", 1);

            // One page is read with skip, limit and sortList; the count below uses the same
            // searchFields without paging, so totalCount can exceed the result count.
            List<String> resultList = dbrequest.readFromDB("iPAUBaseCollection", skip, limit, searchFields,
                    projectionFields, sortList);

            totalCount = new CountUtil().performCount("iPAUBaseCollection", searchFields);

            // set counter
            resBean.setCount(sCount);
            resBean.setStartIndex(sStartIndex);
            resBean.setResultCount((long) resultList.size());
            resBean.setTotalCount(totalCount);

            // The driver-ID condition is added only after the page read and the total count, so
            // those two see every matching device regardless of driver.
            DBDocument driverIdMatchObj = new DBDocument("device.driverIdList.driverId",
                    new DBDocument("$eq", reqBean.getDriverId()));
            conditionList.add(driverIdMatchObj);

            searchFields = new DBDocument("$and", conditionList);

            // Example: totalCount 50 with 0 driver matches gives "none", 50 gives "selectAll", 20
            // gives "selectPart".
            long count = new CountUtil().performCount("iPAUBaseCollection", searchFields);

            if (count <= 0)
                resBean.setSelectionState("none");
            else if (count >= totalCount)
                resBean.setSelectionState("selectAll");
            else
                resBean.setSelectionState("selectPart");

            retData = RestUtil.encodeJson(resBean);

            int index = 0;
            // The encoded bean is reopened by cutting at its last "}", which also drops the one
            // character just before it; a comma and the resultList array are then appended.
            index = StringUtils.lastIndexOf(retData, "}");

            if (index != -1) {
                retData = retData.substring(0, index - 1);
            }

            StringBuilder buf = new StringBuilder();

            retData += ",\n\t\"resultList\":[";

            for (int i = 0; i < resultList.size(); i++) {
                String result = resultList.get(i);

                // Rows without a "device" object, or whose device object is null, add nothing to
                // the array.
                JSONObject resultObject = JSONObject.fromObject(result);
                if (!resultObject.isNullObject() && resultObject.has("device")) {
                    JSONObject deviceObject = resultObject.getJSONObject("device");
                    if (!deviceObject.isNullObject()) {

                        // Fields start empty, so a missing level anywhere in the nested path
                        // leaves that field as "" in the output.
                        String deviceId = "";
                        String modelName = "";
                        String ipAddress = "";
                        String serialNumber = "";
                        String name = "";
                        String location = "";
                        boolean hasDriverFile = false;

                        if (deviceObject.has("generalInfo")) {
                            JSONObject generalInfoObject = deviceObject.getJSONObject("generalInfo");
                            if (!generalInfoObject.isNullObject() && generalInfoObject.has("deviceId")) {
                                deviceId = generalInfoObject.getString("deviceId");
                            }
                        }

                        // Each nested level is checked with has and isNullObject before
                        // descending, because the projection may return only part of the path.
                        if (deviceObject.has("y")) {
                            JSONObject yObject = deviceObject.getJSONObject("y");
                            if (!yObject.isNullObject() && yObject.has("devicesmsPropertyList")) {
                                JSONObject devicesmsPropertyListObject = yObject.getJSONObject("devicesmsPropertyList");
                                if (!devicesmsPropertyListObject.isNullObject()
                                        && devicesmsPropertyListObject.has("statusInfo")) {
                                    JSONObject statusInfoObject = devicesmsPropertyListObject.getJSONObject("statusInfo");
                                    if (!statusInfoObject.isNullObject() && statusInfoObject.has("deviceLog")) {
                                        JSONObject deviceLogObject = statusInfoObject.getJSONObject("deviceLog");
                                        if (!deviceLogObject.isNullObject()) {
                                            if (deviceLogObject.has("modelName")) {
                                                modelName = deviceLogObject.getString("modelName");
                                            }
                                            
                                            if (deviceLogObject.has("ipAddress")) {
                                                ipAddress = deviceLogObject.getString("ipAddress");
                                            }
                                            if (deviceLogObject.has("serialNumber")) {
                                                serialNumber = deviceLogObject.getString("serialNumber");
                                            }
                                            if (deviceLogObject.has("friendlyName")) {
                                                name = deviceLogObject.getString("friendlyName");
                                            }
                                            if (deviceLogObject.has("location")) {
                                                location = deviceLogObject.getString("location");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        if (deviceObject.has("driverIdList")) {
                            JSONArray jrpDriverIdListArray = deviceObject.getJSONArray("driverIdList");
                            if (!jrpDriverIdListArray.isEmpty()) {
                                // hasDriverFile becomes true as soon as one entry's driverId
                                // equals the request's; a null request driver ID throws here and
                                // ends up in the generic "DB ERROR" handler.
                                for (int x = 0; x < jrpDriverIdListArray.size(); x++) {
                                    JSONObject jrpDriverIdObj = jrpDriverIdListArray.getJSONObject(x);
                                    String driverId = jrpDriverIdObj.getString("driverId");
                                    if (reqBean.getDriverId().equals(driverId)) {
                                        hasDriverFile = true;
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // The comma is decided by the row index i, not by how many rows have
                        // already been written.
                        if (i > 0) {
                            buf.append(",");
                        }

                        buf.append(" {\n");
                        buf.append("\t\t\"deviceId\":\"").append(escape(deviceId)).append("\",\n");
                        buf.append("\t\t\"modelName\":\"").append(escape(modelName)).append("\",\n");
                        buf.append("\t\t\"ipAddress\":\"").append(escape(ipAddress)).append("\",\n");
                        buf.append("\t\t\"serialNumber\":\"").append(escape(serialNumber)).append("\",\n");
                        buf.append("\t\t\"name\":\"").append(escape(name)).append("\",\n");
                        buf.append("\t\t\"location\":\"").append(escape(location)).append("\",\n");
                        // hasDriverFile is written as the quoted string "true" or "false", not as
                        // a JSON boolean.
                        buf.append("\t\t\"hasDriverFile\":\"").append(hasDriverFile).append("\"\n");
                        buf.append("\t}");
                    }
                }
            }
            if (buf.length() > 0) {
                retData += buf.toString();
            }
            // The array and the reopened object are closed here, after any rows.
            retData += " ]";

            retData += "\n\t";

            retData += "\n}";
        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            // Error code 96 is reported as E0096 with a fixed message; any other query error code
            // becomes E0001 carrying the driver's message.
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            }

        } catch (JSONException e) {
            // A JSONException from parsing a row or reading its fields becomes E0001 with the
            // exception text.
            log.warn("JSONException: " + e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (Exception e) {
            log.warn("DB ERROR: " + e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        log.info("GetDeviceListByModelNameAction End");
        return retData;
    }

    /**
     * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled
     * again: a"b\ becomes a\"b\\. Other characters, such as control characters, are copied
     * unchanged.
     */
    private static String escape(String value) {
        String buf = value;
        // escape character
        buf = buf.replace("\\", "\\\\");
        buf = buf.replace("\"", "\\\"");
        return buf;
    }

}
