/*
 * Reads back the stored result of a background job that RemoveThreadUtil holds under a session ID
 * and a request ID, and turns it into a response. An unfinished or unknown request, or a missing
 * result object, ends in SrdmDataNotFoundException. The job's stored errorList is copied into the
 * response first. Only when that leaves no error are the device counts, the overall result and the
 * per-device resultList copied. Query failures and jsonic JSON failures become
 * SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.db.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.device.GetPasteDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.db.device.GetPasteDeviceResultResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p><b>配備DB登録可否結果能動読込</b></p>
 */
@Service
public class GetPasteDeviceResultServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetPasteDeviceResultServiceImpl.class);

    /**
     * 配備DB登録可否結果能動読込
     *
     * @param reqBean
     * @return
     */
    public GetPasteDeviceResultResBean getPasteDeviceResult(GetPasteDeviceResultReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        GetPasteDeviceResultResBean resBean = new GetPasteDeviceResultResBean();

        try {

            RemoveThreadUtil rtu = new RemoveThreadUtil();
            // check returns the same flag that CheckDBProgressServiceImpl reports as progress
            // complete, so a caller gets data-not-found until the job is done and must poll before
            // reading.
            if (!rtu.check(reqBean.getSessionId(), reqBean.getRequestId())) {
                throw new SrdmDataNotFoundException("", "", "RequestID error");
            }
            JSONObject jResult = rtu.getResultObject(reqBean.getSessionId(), reqBean.getRequestId());
            if (jResult == null) {
                throw new SrdmDataNotFoundException("", "", "Can't get result.");
            }

            // Each stored error object supplies errorCode, errorField, errorValue and
            // errorMessage, which map in that order onto the ErrorBean arguments.
            JSONArray jErrList = jResult.getJSONArray("errorList");
            if (jErrList != null) {
                int len = jErrList.size();
                for (int i = 0; i < len; i++) {
                    JSONObject jErr = jErrList.getJSONObject(i);
                    resBean.common.errorList.add(new ErrorBean(jErr.getString("errorCode"), jErr.getString("errorField"), jErr.getString("errorValue"), jErr.getString("errorMessage")));
                }
            }

            // The counts and the result list are filled only when no stored error was copied
            // above, so an error response carries no counts.
            if (!resBean.common.hasError()) {
                Long deviceCount = null;
                Long successCount = null;
                Long failureCount = null;
                Boolean result = false;
                // Each field is read in its own try block. A missing or mistyped field leaves only
                // that value null, or false for result, and the remaining fields are still read.
                try {
                    deviceCount = jResult.getLong("deviceCount");
                } catch (JSONException e) {
                    log.debug("getPasteDeviceResult(): deviceCount error");
                }
                try {
                    successCount = jResult.getLong("successCount");
                } catch (JSONException e) {
                    log.debug("getPasteDeviceResult(): successCount error");
                }
                try {
                    failureCount = jResult.getLong("failureCount");
                } catch (JSONException e) {
                    log.debug("getPasteDeviceResult(): failureCount error");
                }
                try {
                    result = jResult.getBoolean("result");
                } catch (JSONException e) {
                    log.debug("getPasteDeviceResult(): result error");
                }
                resBean.setDeviceCount(deviceCount);
                resBean.setSuccessCount(successCount);
                resBean.setFailureCount(failureCount);
                resBean.setResult(result);
                // The list is set before resultList is read, so a result whose resultList is null
                // still yields an empty list rather than null.
                resBean.setResultList(new ArrayList<GetPasteDeviceResultResBean.RSLT>());
                JSONArray jResultList = jResult.getJSONArray("resultList");
                if (jResultList != null) {
                    int len = jResultList.size();
                    for (int i = 0; i < len; i++) {
                        GetPasteDeviceResultResBean.RSLT rslt = new GetPasteDeviceResultResBean.RSLT();
                        JSONObject jRslt = jResultList.getJSONObject(i);
                        String deviceId = null;
                        Boolean execResult = null;
                        String resultDetail = null;
                        try {
                            deviceId = jRslt.getString("deviceId");
                        } catch (JSONException e) {
                            log.debug("getPasteDeviceResult(): deviceId error");
                        }
                        try {
                            execResult = jRslt.getBoolean("execResult");
                        } catch (JSONException e) {
                            log.debug("getPasteDeviceResult(): execResult error");
                        }
                        try {
                            resultDetail = jRslt.getString("resultDetail");
                        } catch (JSONException e) {
                            log.debug("getPasteDeviceResult(): resultDetail error");
                        }
                        // A missing execResult is reported as false, while a missing deviceId or
                        // resultDetail stays null in the entry.
                        if (execResult == null) {
                            execResult = false;
                        }
                        rslt.setDeviceId(deviceId);
                        rslt.setExecResult(execResult);
                        rslt.setResultDetail(resultDetail);
                        resBean.getResultList().add(rslt);
                    }
                }
            }

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            // Query error number 96 is passed on as E0096. Every other query error becomes E0001
            // and carries the query's own message.
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }
            throw new SrdmGeneralException("E0001", "", "", errMsg);

        } catch (net.arnx.jsonic.JSONException e) {
            log.warn("Internal JSONException: " + e);
            throw new SrdmGeneralException("E0001", "", "", "Internal JSON Error");
        }

        return resBean;
    }

}
