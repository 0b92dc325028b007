/*
 * Serves a POST endpoint that returns the firmware update details stored for one device,
 * identified by machine name and serial number within a group scope. The handler first checks an
 * optional requested group against the session's login group. For models that FWUpdateUtil
 * accepts, it then queries the fssDeviceList collection for an active, in-service device in the
 * allowed groups. It copies that device's firmwareUpdateInfo fields, status history and firmware
 * versions into the response DTO. Unsupported models get a response with the supported flag false
 * and the detail fields cleared, and database or input failures are turned into
 * InputCheckRuntimeException carrying an ErrorDto and the response class.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateDetailReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateDetailResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.TimeZoneUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Holds no per-request state apart from the logger; each call builds its own session, group and
 * database service objects, so nothing is shared between requests.
 */
@RestController
@RequestMapping("/fwupd")
public class GetFirmwareUpdateDetailController {


    public Logger log = Logger.getLogger(this.getClass());

    /**
     * Supplies the callback argument for every InputCheckRuntimeException thrown here; it ignores
     * the request and returns an empty string, so each error carries an empty callback.
     */
    private String getCallback(Object reqDto) {
        return "";
    }

    /**
     * Response type passed to each InputCheckRuntimeException alongside its ErrorDto.
     */
    private static final Class<GetFirmwareUpdateDetailResDto> RESPONSE_CLAZZ = GetFirmwareUpdateDetailResDto.class;

    /**
     * The request body is validated before entry, and commonRequestData supplies the session id
     * used both for the group check and for the group list lookup. The returned DTO always echoes
     * the request's groupId, machineName and serialNumber.
     */
    @RequestMapping(value = "/getFirmwareUpdateDetail/", method = RequestMethod.POST)
    public GetFirmwareUpdateDetailResDto execMain(
            @Validated @RequestBody GetFirmwareUpdateDetailReqDto reqDto,
            CommonRequestData commonRequestData
    ) throws SrdmGeneralException, InputCheckRuntimeException {

        // Created up front so the echoed fields and whichever branch runs below can fill it; if no
        // device document matches, it is returned with only the echoed values.
        GetFirmwareUpdateDetailResDto resDto = new GetFirmwareUpdateDetailResDto();

        this.log.info("GetFirmwareUpdateDetailAction Start");


        try {

            // The group check runs only when the request names a group; otherwise groupId stays -1
            // below and that value is what MIBGroupUtil receives.
            if (reqDto.getGroupId() != null) {

                long loginGroupId;
                String checkgroupId;
                SessionService sessionService = new SessionService();
                // The login group comes from the session, not from the request, so the check
                // compares the caller's own group with the one it asked for.
                loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                try {
                    // Rejects the request with E0050 when containsUpperSpecifiedGroupId reports
                    // true for the login group and the requested group; both ids are passed as
                    // strings.
                    if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                        throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
                                RESPONSE_CLAZZ, getCallback(reqDto));
                    }
                } catch (InputCheckRuntimeException e) {
                    // Rethrown as-is so the broad catch below does not turn the E0050 rejection
                    // into a generic E0001.
                    throw e;
                } catch (Exception e) {
                    this.log.error("DB ERROR: getAccountInfo(): " + e);
                    // Any other failure during the group lookup is reported as E0001 "IO ERROR".
                    throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));

                }
            }

            // -1 stands for "no group in the request" and is what reaches both the response and
            // MIBGroupUtil.getGroupIds in that case.
            long groupId = -1L;
            if (reqDto.getGroupId() != null) {
                groupId = reqDto.getGroupId();
            }

            String machineName = reqDto.getMachineName();
            String serialNumber = reqDto.getSerialNumber();

            resDto.setGroupId(groupId);
            resDto.setMachineName(machineName);
            resDto.setSerialNumber(serialNumber);



            // Only models that FWUpdateUtil recognizes are queried; for all others the else branch
            // clears every detail field.
            if (FWUpdateUtil.isSupportedModelName(machineName)) {



                // Group ids derived from the requested group and the session; they feed an $in
                // filter, so a device in any one of them matches.
                ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
                String rootTag = "device.deviceInfo.";
                String statusTag = "device.status.serviceInfo.";

                DBOperations dbRequest = new DBOperationsImpl();

                // The projection keeps only device.status.firmwareUpdateInfo and drops _id, so
                // each result string has the nesting device, status, firmwareUpdateInfo that the
                // parsing below walks.
                DBDocument projectFields = new DBDocument();
                projectFields
                        .append("device.status.firmwareUpdateInfo", 1)
                        .append("_id", 0);

                DBDocument groupIdCondition
                        = new DBDocument(rootTag + "groupId", new DBDocument("$in", groupIds));

                DBDocument tagMachineNameCondition
                        = new DBDocument(rootTag + "machineName", machineName);

                DBDocument tagSerialNumberCondition
                        = new DBDocument(rootTag + "serialNumber", serialNumber);

                DBDocument tagGroupStatusCondition
                        = new DBDocument(rootTag + "groupStatus", "active");
                DBDocument serviceStatusCondition
                        = new DBDocument(statusTag + "serviceStatus", "service");

                // Chains the five conditions pairwise with $and: group in the list, exact machine
                // name, exact serial number, groupStatus "active" and serviceStatus "service"; all
                // of them must hold.
                DBDocument whereCondition
                        = DBAccess.makeExpression(groupIdCondition, tagMachineNameCondition, "$and");
                whereCondition
                        = DBAccess.makeExpression(whereCondition, tagSerialNumberCondition, "$and");
                whereCondition
                        = DBAccess.makeExpression(whereCondition, tagGroupStatusCondition, "$and");
                whereCondition
                        = DBAccess.makeExpression(whereCondition, serviceStatusCondition, "$and");

                // An empty sort document imposes no ordering, so when several documents match, the
                // first one is whichever the database returns first.
                DBDocument sortNo
                        = new DBDocument();

                // Results come back as JSON strings; at most the first one is used below.
                List<String> listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, whereCondition, projectFields, sortNo);
                if (listResponse != null) {
                    Iterator it = listResponse.iterator();
                    // Only the first matching document is read; when none match, the response
                    // keeps just the echoed ids.
                    if (it.hasNext()) {
                        String res = (String) it.next();
                        JSONObject tagFirmwareUpdateInfoObj = JSONObject.fromObject(res)
                                .getJSONObject("device")
                                .getJSONObject("status")
                                .getJSONObject("firmwareUpdateInfo");

                        // The order matters: currentInfo is tried first and lastInfo second.
                        List<String> infoTags = new ArrayList<>(Arrays.asList("currentInfo", "lastInfo"));

                        // Use currentInfo when it has an update id, otherwise fall back to lastInfo
                        for (String infoTag : infoTags) {
                            // Each pass overwrites every detail field from the current tag. For
                            // example, if currentInfo.fwUpdateId is "  ", the trimmed length is 0,
                            // there is no break, and the lastInfo values replace everything
                            // written from currentInfo.
                            JSONObject obj = tagFirmwareUpdateInfoObj.getJSONObject(infoTag);
                            resDto.setFwUpdateId((String) JsonUtil.getValue(obj, "fwUpdateId"));

                            // Set on whichever pass runs, so a supported model whose document was
                            // found is always flagged as supported.
                            resDto.setSupportedModel(true);

                            resDto.setFwUpdateId((String) JsonUtil.getValue(obj, "fwUpdateId"));
                            resDto.setFwUpdateDateTime((String) JsonUtil.getValue(obj, "fwUpdateDateTime"));
                            // Memo, title, comment and file name are stored escaped and are
                            // unescaped through DBAccess before they go into the response.
                            resDto.setFwUpdateMemo(DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fwUpdateMemo")));

                            // A fresh list on each pass keeps currentInfo history from being mixed
                            // with lastInfo history.
                            resDto.setStatusChangeList(new ArrayList<>());

                            if (obj.containsKey("updateStatusChangeHistory")) {
                                JSONArray mapUpdateStatus = obj.getJSONArray("updateStatusChangeHistory");
                                if (mapUpdateStatus != null) {
                                    long n = 0;
                                    // Walks the history from the last element to the first, so the
                                    // last array entry gets _index 0. For example, entries [a, b,
                                    // c] become c=0, b=1 and a=2. n counts only entries that have
                                    // an updateStatusChange, so the indexes stay contiguous when
                                    // some entries are skipped.
                                    for (int i = mapUpdateStatus.size() - 1; i >= 0; i--) {
                                        JSONObject updateStatusChangeObj = mapUpdateStatus.getJSONObject(i).getJSONObject("updateStatusChange");
                                        if (updateStatusChangeObj != null) {

                                            Number ts = (Number) JsonUtil.getValue(updateStatusChangeObj, "updateStatusTimestamp");
                                            // A missing status timestamp becomes 0 rather than
                                            // null; the file transfer timestamp and transferred
                                            // file number below follow the same rule.
                                            Long timestamp = 0L;
                                            try {
                                                if (ts != null) {
                                                    timestamp = ts.longValue();
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }


                                            String updateStatus = (String) JsonUtil.getValue(updateStatusChangeObj, "updateStatus");
                                            String reservationDateTime = (String) JsonUtil.getValue(updateStatusChangeObj, "reservationDateTime");

                                            Number fileXferTS = (Number) JsonUtil.getValue(updateStatusChangeObj, "fileXferTimestamp");
                                            Long fileXferTimestamp = 0L;
                                            try {
                                                if (fileXferTS != null) {
                                                    fileXferTimestamp = fileXferTS.longValue();
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                            Number fileXferNr = (Number) JsonUtil.getValue(updateStatusChangeObj, "transferredFileNumber");
                                            Long fileXferNumber = 0L;
                                            try {
                                                if (fileXferNr != null) {
                                                    fileXferNumber = fileXferNr.longValue();
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }


                                            // Unlike the fields above, the three command code
                                            // values stay null when absent, so the response
                                            // distinguishes "not reported" from 0.
                                            Number mfpCC = null;
                                            Long mfpCommandCode = null;
                                            try {
                                                mfpCC = (Number) JsonUtil.getValue(updateStatusChangeObj, "fwupdCommandCode");
                                                if (mfpCC != null) {
                                                    mfpCommandCode = mfpCC.longValue();
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                            Number mfpRC = null;
                                            Long mfpResultCode = null;
                                            try {
                                                mfpRC = (Number) JsonUtil.getValue(updateStatusChangeObj, "fwupdCommandResultCode");
                                                if (mfpRC != null) {
                                                    mfpResultCode = mfpRC.longValue();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            Number mfpRCD = null;
                                            Long mfpResultCodeDetail = null;
                                            try {
                                                mfpRCD = (Number) JsonUtil.getValue(updateStatusChangeObj, "fwupdCommandResultCodeDetail");
                                                if (mfpRCD != null) {
                                                    mfpResultCodeDetail = mfpRCD.longValue();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            GetFirmwareUpdateDetailResDto.StatusChange tmpStat = new GetFirmwareUpdateDetailResDto.StatusChange();
                                            tmpStat.set_index(n);
                                            n++;
                                            tmpStat.setTimestamp(timestamp);
                                            tmpStat.setUpdateStatus(updateStatus);
                                            tmpStat.setReservationDateTime(reservationDateTime);
                                            tmpStat.setFileXferTimestamp(fileXferTimestamp);
                                            tmpStat.setTransferredFileNumber(fileXferNumber);
                                            tmpStat.setLastCommandCode(mfpCommandCode);
                                            tmpStat.setLastCommandResultCode(mfpResultCode);
                                            tmpStat.setLastCommandResultCodeDetail(mfpResultCodeDetail);

                                            resDto.getStatusChangeList().add(tmpStat);
                                            tmpStat = null;
                                        }

                                    }
                                }
                            }


                            // File fields are read from the same info tag as the update id, so
                            // they always describe the same update.
                            resDto.setFileId((String) JsonUtil.getValue(obj, "fileId"));
                            resDto.setFileTitle(DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileTitle")));
                            resDto.setFileComment(DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileComment")));
                            resDto.setFileName(DBAccess.unEscapeForDB((String) JsonUtil.getValue(obj, "fileName")));

                            Number t;

                            t = (Number) JsonUtil.getValue(obj, "fileSize");
                            // Like the history fields, a missing fileSize, fileNumber, fileCount
                            // or fileTransferTimestamp defaults to 0.
                            resDto.setFileSize(t != null ? t.longValue() : 0L);

                            t = (Number) JsonUtil.getValue(obj, "fileNumber");
                            resDto.setFileNumber(t != null ? t.longValue() : 0L);

                            t = (Number) JsonUtil.getValue(obj, "fileCount");
                            resDto.setFileCount(t != null ? t.longValue() : 0L);

                            t = (Number) JsonUtil.getValue(obj, "fileTransferTimestamp");
                            resDto.setFileTransferTimestamp(t != null ? t.longValue() : 0L);

                            resDto.setFileTransferTimeZoneId((String) JsonUtil.getValue(obj, "fileTransferTimeZoneId"));
                            // When TimeZoneUtil.checkTimeZoneId rejects the stored zone id, the
                            // default zone id from TimeZoneUtil is substituted.
                            if (!TimeZoneUtil.checkTimeZoneId(resDto.getFileTransferTimeZoneId())) {
                                resDto.setFileTransferTimeZoneId(TimeZoneUtil.getDefaultTimeZoneId());
                            }

                            // Stops after currentInfo only when its fwUpdateId is non-null and not
                            // blank. Otherwise the lastInfo pass runs and its values stand, even
                            // if its own id is blank too.
                            if (infoTag.equals("currentInfo")
                                    && resDto.getFwUpdateId() != null && resDto.getFwUpdateId().trim().length() > 0)
                                break;
                        }

                        // Firmware versions come from firmwareUpdateInfo itself rather than from
                        // either info tag, so they are filled whichever tag won above.
                        resDto.setCurrentFirmwareInfoList(new ArrayList<>());
                        if (tagFirmwareUpdateInfoObj.containsKey("firmwareVersionInfo")) {
                            JSONArray mapFWVersion = tagFirmwareUpdateInfoObj.getJSONArray("firmwareVersionInfo");

                            if (mapFWVersion != null) {
                                for (int i = 0; i < mapFWVersion.size(); i++) {
                                    JSONObject obj = mapFWVersion.getJSONObject(i).getJSONObject("fwVersion");
                                    if (obj != null) {
                                        String name = (String) JsonUtil.getValue(obj, "fwName");
                                        String ver = (String) JsonUtil.getValue(obj, "fwVer");

                                        GetFirmwareUpdateDetailResDto.CurrentFirmwareInfo tmpFW = new GetFirmwareUpdateDetailResDto.CurrentFirmwareInfo();
                                        // The index is the array position, unlike the status list,
                                        // so entries without fwVersion leave gaps. For example, if
                                        // entry 1 lacks fwVersion, the indexes are 0 and 2.
                                        tmpFW.setIndex((long) i);
                                        tmpFW.setName(name);
                                        tmpFW.setVersion(ver);

                                        resDto.getCurrentFirmwareInfoList().add(tmpFW);
                                        tmpFW = null;
                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                // For an unsupported model, the flag is false, strings and lists are null and
                // numeric fields are 0; the echoed groupId, machineName and serialNumber stay set.
                resDto.setSupportedModel(false);
                resDto.setFwUpdateId(null);
                resDto.setFwUpdateDateTime(null);
                resDto.setFwUpdateMemo(null);
                resDto.setStatusChangeList(null);
                resDto.setFileId(null);
                resDto.setFileTitle(null);
                resDto.setFileComment(null);
                resDto.setFileName(null);
                resDto.setFileSize(0L);
                resDto.setFileNumber(0L);
                resDto.setFileCount(0L);
                resDto.setFileTransferTimestamp(0L);
                resDto.setFileTransferTimeZoneId(null);
                resDto.setCurrentFirmwareInfoList(null);
            }
        } catch (MongoDBQueryException exception) {
            // For query failures, error code 96 maps to E0096 and any other code maps to E0001
            // carrying the exception's message; both cases are logged as warnings first.
            int errValue = exception.getErrorCode();
            String errorMessage = exception.getMessage();
            this.log.warn("DB ERROR: " + errorMessage);
            if (errValue == 96) {
                throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "", "RAM Size Exeeded"),
                        RESPONSE_CLAZZ, getCallback(reqDto));
            } else {
                throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()),
                        RESPONSE_CLAZZ, getCallback(reqDto));
            }
        } catch (MongoDBException e) {
            // Any other database failure becomes E0001 "DB ERROR".
            this.log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
                    getCallback(reqDto));
        }

        // Reached only when no exception escaped; the supported, unsupported and no-match paths
        // all return this same DTO.
        return resDto;
    }
}
