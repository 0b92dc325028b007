/*
 * Handles requests to set hidden-pattern print status, validating the body, adding the session id
 * and returning the status-set service's response.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintStatusSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.HiddenPatternPrintStatusSetImp;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityHiddenPatternPrintStatusSetting {

    /**
     * Injected by type; this controller uses only one of the service's methods.
     */
    @Autowired
    HiddenPatternPrintStatusSetImp hiddenPrintStatuSetImp;

    /**
     * Full route is /security/handleSecurityHiddenPatternPrintStatusSetting/ on POST; an invalid
     * body is rejected by bean validation before this method runs.
     */
    @RequestMapping(value = "/handleSecurityHiddenPatternPrintStatusSetting/", method = RequestMethod.POST)
    public HandleSecurityHiddenPatternPrintStatusSettingResBean handleSecurityHiddenPatternPrintStatusSetting(@Validated @RequestBody HandleSecurityHiddenPatternPrintStatusSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id comes from the common request data and is set before delegation so the
        // service sees it with the body fields.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Response bean passed through unchanged; any SrdmBaseException is left for the caller.
        return hiddenPrintStatuSetImp.getHiddenPatternPrintStatusSettings(reqBean);
    }

}
