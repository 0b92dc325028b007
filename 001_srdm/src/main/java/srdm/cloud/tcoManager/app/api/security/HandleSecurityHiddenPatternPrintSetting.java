/*
 * Takes hidden-pattern print setting requests on POST, validates and session-stamps the body, and
 * returns what the hidden-pattern print settings service produces.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.HiddenPatternPrintSettingsServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityHiddenPatternPrintSetting {

    @Autowired
    HiddenPatternPrintSettingsServiceImpl hiddenPatternPrintService;

    /**
     * The route is the class prefix /security plus /handleSecurityHiddenPatternPrintSetting/, and
     * bean validation on the body runs before the method.
     */
    @RequestMapping(value = "/handleSecurityHiddenPatternPrintSetting/", method = RequestMethod.POST)
    public HandleSecurityHiddenPatternPrintSettingResBean handleSecurityHiddenPatternPrintSetting(@Validated @RequestBody HandleSecurityHiddenPatternPrintSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // Done before the service call so the service receives the caller's session id together
        // with the validated fields.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The service result becomes the response body as is; its SrdmBaseException propagates to
        // the caller.
        return hiddenPatternPrintService.getHiddentPatternPrintSettings(reqBean);
    }

}
