/*
 * Answers polling clients on POST /mfpOperation/checkProgress/ with the per-device state of an MFP
 * request. It reads two process-wide singletons keyed by the request id. Its ProgressStatus entry
 * is removed once it reports complete. Its MfpRequestStatus list becomes one result per device.
 * When every device entry is complete, the MfpRequestStatus entry is removed after the response is
 * built, so that response carries the last device results under this id.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.mfpOperation.CheckProgressReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.CheckProgressResBean;
import srdm.cloud.tcoManager.util.ProgressStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;

@RestController
@RequestMapping("/mfpOperation")
public class CheckProgressController {
    private static final Logger log = Logger.getLogger(CheckProgressController.class);

    @RequestMapping(value = "/checkProgress/", method = RequestMethod.POST)
    public CheckProgressResBean checkProgress(@Validated @RequestBody CheckProgressReqBean reqBean) {

        return checkCommandProgress(reqBean);

    }

    /**
     * Each device result is chosen in a fixed order: an error code wins first, then a
     * still-running status, and otherwise "normal".
     */
    private CheckProgressResBean checkCommandProgress(CheckProgressReqBean reqBean) {
        CheckProgressResBean resBean = new CheckProgressResBean();
        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
        boolean progressCompleteFlg = true;
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        // The id is kept as text for the MfpRequestStatus key and parsed back to a long for
        // ProgressStatus. For example, 42 becomes "42" and then 42L.
        String requestId = String.valueOf(reqBean.getRequestId());
        // This cleanup does not affect the response. The ProgressStatus entry is just dropped the
        // first time it reads as complete.
        if (progressStatus.getComplete(Long.parseLong(requestId))) {
            progressStatus.remove(Long.parseLong(requestId));
            log.info("ProgressStatus_requestId = " + requestId + " remove");
        }
        List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
        // With no list or an empty one, the response has no result list, and progressCompleteFlg
        // keeps the bean's default value.
        if (null != mfpRequestStatusDataList && !mfpRequestStatusDataList.isEmpty()) {
            List<CheckProgressResBean.Result> resultList = new ArrayList<>();
            for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                // Null entries yield no result and cannot make the request count as incomplete.
                if (null != mfpRequestStatusData) {
                    if (!mfpRequestStatusData.isComplete()) {
                        progressCompleteFlg = false;
                    }

                    CheckProgressResBean.Result resulit = new CheckProgressResBean.Result();
                    resulit.setDeviceId(mfpRequestStatusData.getDeviceId());
                    if (mfpRequestStatusData.isError()) {
                        String strErrorCode = mfpRequestStatusData.getErrorCode();
                        // When the error flag is set but the code is empty, the device still
                        // appears in the list with no result value set.
                        if (StringUtils.isNotEmpty(strErrorCode)) {
                            // map the device error code to the result shown to the client
                            switch (strErrorCode) {
                                // For example, MFP_E0005 maps to "oparation-not-available",
                                // MFP_E0009 maps to "failure", and any code not listed maps to
                                // "exception".
                                case "MFP_E0001":
                                    resulit.setResult("exception");
                                    break;
                                case "MFP_E0002":
                                    resulit.setResult("exception");
                                    break;
                                case "MFP_E0003":
                                    resulit.setResult("exception");
                                    break;
                                case "MFP_E0004":
                                case "MFP_E0007":
                                    resulit.setResult("oparation-not-available");
                                    break;
                                case "MFP_E0005":
                                    resulit.setResult("oparation-not-available");
                                    break;
                                case "MFP_E0006":
                                    resulit.setResult("oparation-not-available");
                                    break;
                                case "MFP_E0008":
                                    resulit.setResult("exception");
                                    break;
                                case "MFP_E0009":
                                    resulit.setResult("failure");
                                    break;
                                default:
                                    resulit.setResult("exception");
                                    break;
                            }
                        }
                        log.info(mfpRequestStatusData.toString());
                    } else if (!mfpRequestStatusData.isMfpRequestStatus()) {
                        resulit.setResult("excuting");
                    } else {
                        resulit.setResult("normal");
                    }
                    resultList.add(resulit);
                }
            }
            resBean.setResultList(resultList);
            // Completion requires every non-null device entry to be complete. With three devices
            // and one still incomplete, the entry is kept and the flag is false. A later poll with
            // all three complete removes it.
            if (progressCompleteFlg) {
                mfpRequestStatus.remove(String.valueOf(requestId));
                log.info("requestId = " + requestId + " remove");
                log.info("CheckProgress MfpStatus:" + mfpRequestStatus.toString());
            }
            resBean.setProgressCompleteFlg(progressCompleteFlg);
        }
        return resBean;
    }

}
