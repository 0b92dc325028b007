/*
 * Reports the outcome of a finished background job, found by session ID and request ID. The job
 * must pass RemoveThreadUtil.check before its stored error array is fetched. No errors means
 * result true. Any errors mean result false, with each error object copied into the response error
 * list. Database query errors and jsonic JSON errors are rethrown as SrdmGeneralException with
 * code E0096 or E0001.
 */
package srdm.cloud.agentManager.domain.service.db.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import net.arnx.jsonic.JSONException;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.device.GetRemoveDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.db.device.GetRemoveDeviceResultResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p><b>配備DB登録可否結果能動読込</b></p>
 */
@Service
public class GetRemoveDeviceResultServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetRemoveDeviceResultServiceImpl.class);

    /**
     * 配備DB登録可否結果能動読込
     *
     * @param reqBean
     * @return
     * @throws SrdmGeneralException
     * @throws SrdmDataNotFoundException
     */
    public GetRemoveDeviceResultResBean getRemoveDeviceResult(GetRemoveDeviceResultReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        GetRemoveDeviceResultResBean resBean = new GetRemoveDeviceResultResBean();
        resBean.setResult(false);
        try {

            RemoveThreadUtil rtu = new RemoveThreadUtil();
            // A job that check does not report as complete cannot be read yet and is answered with
            // SrdmDataNotFoundException.
            if (!rtu.check(reqBean.getSessionId(), reqBean.getRequestId())) {
                throw new SrdmDataNotFoundException("", "", "RequestID error");
            }
            JSONArray jErrList = rtu.getResultError(reqBean.getSessionId(), reqBean.getRequestId());
            // An absent error array is handled the same as an empty one, so it produces result
            // true.
            if (jErrList == null) {
                jErrList = new JSONArray();
            }
            int size = jErrList.size();
            if (size == 0) {
                resBean.setResult(true);
            } else {
                resBean.setResult(false);
                // Every error object must hold the four keys read below; each becomes one
                // ErrorBean, kept in stored order.
                for (int i = 0; i < size; i++) {
                    JSONObject jErr = jErrList.getJSONObject(i);
                    resBean.common.errorList.add(new ErrorBean(jErr.getString("errorCode"), jErr.getString("errorField"), jErr.getString("errorValue"), jErr.getString("errorMessage")));
                }
            }

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            // Query error 96 maps to E0096; anything else from the query maps to E0001 with its
            // message.
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }
            throw new SrdmGeneralException("E0001", "", "", errMsg);

        } catch (JSONException e) {
            log.warn("Internal JSONException: " + e);
            throw new SrdmGeneralException("E0001", "", "", "Internal JSON Error");
        }
        return resBean;
    }
}
