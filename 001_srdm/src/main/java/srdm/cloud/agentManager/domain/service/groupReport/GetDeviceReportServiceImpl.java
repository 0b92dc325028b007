/*
 * Returns one page of the devices managed in a group, as JSON text. The caller's group is read
 * from the session and checked against the requested group before any data is read. Then
 * iPAUBaseCollection is counted and queried with a group-membership filter, a projection of
 * general, status-log and counter fields, and sort keys taken from the request.
 * processDevReportResult flattens each returned document into a device entry, and the entries plus
 * the group name are spliced into the encoded response bean by string editing; failures surface as
 * SrdmGeneralException.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.arnx.jsonic.JSONException;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetDeviceReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetDeviceReportResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.agentManager.server.util.JsonUtil;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceReportServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(GetDeviceReportServiceImpl.class);

    /**
     * startIndex is 1-based and defaults to 1; count defaults to 30.
     */
    public String getDeviceReport(GetDeviceReportReqBean reqBean) throws SrdmGeneralException {
        JSONObject viewSampleResult = new JSONObject();
        Long sStartIndex = (long) 1;
        GetDeviceReportResBean resBean = new GetDeviceReportResBean();
        Long sCount = (long) 30;

        //権限チェック <Start>
        GroupDBService gdb = new GroupDBService();
        SessionService sessionService = new SessionService();

        Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
        Long checkgroupId = reqBean.getGroupId();
        try{
            // A true result from containsUpperSpecifiedGroupId for the login group and the
            // requested group rejects the request with E0050 naming the groupId; a database error
            // during the check becomes E0001.
            if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(),checkgroupId.toString())){
                throw new SrdmGeneralException(
                        "E0050",
                        "groupId",
                        checkgroupId.toString(),
                        "Bad LoginID"
                );
            }
        }catch(IPauDBErrorException e){
            log.error("RequestUsageStatusReportAction: IPauDBErrorException.",e);
            throw new SrdmGeneralException("E0001","","","DB Error.");
        }
        //権限チェック<End>
        new ReportUtils().setGroupId(Long.toString(reqBean.getGroupId()));

        //GetDeviceReport<Start>
        resBean.setResultCount(0L);
        resBean.setTotalCount(0L);
        resBean.setCount(sCount);
        resBean.setStartIndex(sStartIndex);
        try {
            sStartIndex = (long) 1;
            if (reqBean.getStartIndex() != null){
                sStartIndex = reqBean.getStartIndex();
            }

            if (reqBean.getCount() != null) {
                sCount = reqBean.getCount();
            }

            // Converted to a zero-based skip and a page size, e.g. startIndex 31 with count 30
            // skips 30 documents and returns the next 30.
            int iStartIndex =sStartIndex.intValue()-1;
            int iEndIndex =sCount.intValue();

            CountUtil countUtil = new CountUtil();
            List<String> deviceResultList = null;
            try {
                DBDocument sortList = new DBDocument();
                // Each requested sort key is lower-cased and mapped through deviceFields to a
                // document path; ascending gives 1 and any other order -1, added in request order.
                for (int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++) {
                    int order = -1;
                    if ("ascending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
                        order = 1;
                    }
                    sortList.put(DeviceConstants.deviceFields.get(reqBean.getSortKey(iCnt).toLowerCase(Locale.ENGLISH)), order);
                }

                DBOperations req = new DBOperationsImpl();

                // Projects the fields processDevReportResult reads, with _id excluded.
                DBDocument projectionFields =
                    new DBDocument("_id", 0)
                    .append("device.generalInfo.deviceId", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber", 1)
                    .append("device.generalInfo.ipAddress", 1)
                    .append("device.generalInfo.macAddress", 1)
                    .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.location",1)
                    .append("device.generalInfo.createTimestamp", 1)
                    .append("device.y.devicesmsPropertyList.smsProperty.device.basicInfo.machineId", 1
                    ).append("device.generalInfo.lastCounterUpdate", 1);

                //projectionField用にProjectionListに読み取った順番に追加<Start>
                ReportUtils.reportCounterMap
                    .forEach((key, value) -> projectionFields.append(value, 1));
                //projectionField用にProjectionListに読み取った順番に追加<End>

                List<DBDocument> conditionList = new ArrayList<>();

                //<Start>グループの中のデバイスを取得
                DBDocument deviceGroupElemMatchObj = new DBDocument(
                    "$elemMatch",
                    new DBDocument(
                        "group.groupId",
                        String.valueOf(reqBean.getGroupId())
                    ).append(
                        "group.deviceAttribute",
                        "managed")
                    );
                // $elemMatch requires one groupList element to carry both this group id, compared
                // as a string, and deviceAttribute managed; a device listed in the group with
                // another attribute does not match.
                DBDocument groupCondition = new DBDocument(
                    "device.groupTreeList.e.groupTree.groupList.e",
                    deviceGroupElemMatchObj);
                //<end>

                conditionList.add(groupCondition);
                DBDocument searchFields = new DBDocument("$and", conditionList);
                // The count uses the same filter without paging, giving totalCount, while
                // resultCount is the size of this page.
                long basetotalLogsCount = countUtil.performCount("iPAUBaseCollection", searchFields);
                deviceResultList = req.readFromDB("iPAUBaseCollection", iStartIndex, iEndIndex, searchFields, projectionFields, sortList);
                log.info("[GetLatestReportAction] getLatestDeviceInfofromBaseCollection data : " + deviceResultList);
                resBean.setResultCount((long) deviceResultList.size());
                resBean.setTotalCount(basetotalLogsCount);
                resBean.setCount(sCount);
                resBean.setStartIndex(sStartIndex);
                JSONArray arrayaViewResult = processDevReportResult(deviceResultList);
                // groupName is looked up by the request's group id and placed beside the
                // deviceList array.
                viewSampleResult.put("groupName", new ReportUtils().getGroupName(reqBean.getGroupId()));
                viewSampleResult.put("deviceList", arrayaViewResult);
                viewSampleResult.toString();

            } catch (JSONException e) {
                log.error("GetLatestReportAction getLatestDeviceInfofromBaseCollection: JSONException.", e);
                throw e;

            } catch (Exception e) {
                log.error("GetLatestReportAction getLatestDeviceInfofromBaseCollection: Exception.", e);
                throw e;

            }

            String result ="";
            String retData = "";

            int index = 0;

            retData = RestUtil.encodeJson(resBean);
            // remove last } from resBean.json
            index = StringUtils.lastIndexOf(retData, "}");
            if (index != -1) {
                // Drops the bean's last closing brace and the character before it, so the comma
                // appended next continues the same object.
                retData = retData.substring(0, index - 1);
            }
            retData = retData + ",\n\t";

            // trim "{" & "}"
            // ex: {"deviceList": [...]} -> "deviceList": [...]
            result = viewSampleResult.toString(2);
            // viewSampleResult is printed with indent 2 and its outer braces removed, so groupName
            // and deviceList become further members of the bean's object.
            if (result.startsWith("{")) {
                result = result.substring(1);
            }
            if (result.endsWith("}")) {
                int len = result.length();
                if (len > 0){
                    result = result.substring(0, len - 1);
                }
            }
            retData = retData + result;
            retData = retData + "\n}";
            return retData;

        } catch (JSONException e) {
            // A jsonic JSONException keeps its text in the error detail; any other exception
            // becomes a plain E0001 DB ERROR.
            log.error("GetDeviceReportAction Exception.", e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");

        } catch (Exception e) {
            log.error("GetDeviceReportAction Exception.", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");

        }

    }

    /**
     * Builds the device list entries from the base collection query results.
     *
     * @param deviceResultList device documents as JSON strings
     * @return array of {"device": {...}} entries
     */
    JSONArray processDevReportResult(List<String> deviceResultList) {
        JSONArray arrayaViewResult = new JSONArray();

        // Each result string is parsed on its own; a document without a device object is skipped,
        // so the array can be shorter than the input.
        for(int i = 0; i < deviceResultList.size(); i++) {
            JSONObject resultObj = new JSONObject();
            JSONObject groupResult = new JSONObject();
            String deviceresult = deviceResultList.get(i);

            JSONObject deviceResultJsonObj = JSONObject.fromObject(deviceresult);

            // error check
            if (!deviceResultJsonObj.isNullObject() && deviceResultJsonObj.has("device")) {
                JSONObject jDevice = deviceResultJsonObj.getJSONObject("device");
                // Without generalInfo the entry just lacks address and timestamp fields;
                // createTimestamp is exposed as discoveryTime.
                if (!jDevice.isNullObject() && jDevice.has("generalInfo")) {
                    JSONObject jGenInfo = jDevice.getJSONObject("generalInfo");
                    String ipaddress = JsonUtil.getStringValue(jGenInfo,"ipAddress");
                    resultObj.put("ipAddress", ipaddress);

                    String macaddress = JsonUtil.getStringValue(jGenInfo,"macAddress");
                    resultObj.put("macAddress", macaddress);

                    long lastCounterUpdate = JsonUtil.getLongValue(jGenInfo, "lastCounterUpdate");
                    long discoveryTime     = JsonUtil.getLongValue(jGenInfo, "createTimestamp");

                    resultObj.put("lastCounterUpdate",lastCounterUpdate);
                    resultObj.put("discoveryTime", discoveryTime);
                }
                String modelName ="";

                // The y path is optional too: status-log fields, counterInfo and machineId are
                // added only when their parent objects exist.
                if(jDevice.has("y")){
                    JSONObject jyObj = jDevice.getJSONObject("y");
                    if (!jyObj.isNullObject() && jyObj.has("devicesmsPropertyList")) {
                        JSONObject jDevSmsPropList = jyObj.getJSONObject("devicesmsPropertyList");

                        if (jDevSmsPropList.has("statusInfo")) {
                            JSONObject jStatusInfo = jDevSmsPropList.getJSONObject("statusInfo");

                            if (jStatusInfo.has("deviceLog")) {
                                JSONObject jDevLog = jStatusInfo.getJSONObject("deviceLog");
                                modelName    = JsonUtil.getStringValue(jDevLog, "modelName");
                                String serialNumber = JsonUtil.getStringValue(jDevLog, "serialNumber");
                                String location     = JsonUtil.getStringValue(jDevLog, "location");

                                resultObj.put("modelName", modelName);
                                resultObj.put("serialNumber", serialNumber);
                                resultObj.put("location", location);

                                // maker is the first space-separated word of the model name, e.g.
                                // Model X 200 gives Model; an empty model name gives an empty
                                // maker.
                                String[] modelSplit = modelName.split(" ");
                                resultObj.put("maker", modelSplit[0]);
                            }
                        }
                        // machineId stays -- when smsProperty.device.basicInfo is absent.
                        String machineID="--";

                        if (jDevSmsPropList.has("smsProperty")) {
                            JSONObject jsmsProperty = jDevSmsPropList.getJSONObject("smsProperty");
                            if (jsmsProperty.has("device")) {

                                JSONObject jdevice= jsmsProperty.getJSONObject ("device");
                                if (jdevice.has("counterInfo")) {
                                    JSONObject jCounterInfo = jdevice.getJSONObject("counterInfo");
                                    // counterInfo is copied as a whole, with whatever counter
                                    // fields the projection returned.
                                    resultObj.put("counterInfo", jCounterInfo);
                                }
                                if(jdevice.has("basicInfo")){
                                    JSONObject jbasicInfo= jdevice.getJSONObject("basicInfo");
                                    machineID    = JsonUtil.getStringValue (jbasicInfo,"machineId");
                                }
                            }
                        }

                        // checkMachineId receives the model name, which is still empty when
                        // deviceLog was missing, and its result is what the entry shows.
                        machineID = ReportUtils.checkMachineId(machineID, modelName);
                        resultObj.put("machineId", machineID);

                    }
                }
                // groupResult and resultObj are created per document, so no two entries share JSON
                // objects.
                groupResult.put("device", resultObj);
                arrayaViewResult.add(groupResult);
            }
        }
        return arrayaViewResult;
    }

}
