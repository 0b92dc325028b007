/*
 * Handles hidden-pattern print content setting requests by validating the body, attaching the
 * session id and delegating to the hidden-pattern print status service, whose result is returned.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintContentSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintContentSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.HiddenPatternPrintStatusServiceImp;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityHiddenPatternPrintContentSetting {

    /**
     * Same service type as the hidden-pattern print status controller uses; this one calls only
     * its content-setting method.
     */
    @Autowired
    HiddenPatternPrintStatusServiceImp hiddenPatternprintStatusService;

    @RequestMapping(value = "/handleSecurityHiddenPatternPrintContentSetting/", method = RequestMethod.POST)
    public HandleSecurityHiddenPatternPrintContentSettingResBean handleSecurityHiddenPatternPrintContentSetting(@Validated @RequestBody HandleSecurityHiddenPatternPrintContentSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // Copied before delegation so the service can act for the calling session; it overwrites
        // any session id bound from the body.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The response bean is returned unchanged; an SrdmBaseException from the service is not
        // caught here.
        return hiddenPatternprintStatusService.getHiddenPattternContentSettings(reqBean);
    }

}
