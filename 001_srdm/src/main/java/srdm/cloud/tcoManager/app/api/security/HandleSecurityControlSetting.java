/*
 * Receives security control setting requests on POST, binds and validates the JSON body, adds the
 * session id and hands the bean to the control service, returning its response.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityControlSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityControlSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityControlServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityControlSetting {

    @Autowired
    SecurityControlServiceImpl securityControlService;

    /**
     * The class-level and method-level paths combine, so the full route is
     * /security/handleSecurityControlSetting/, including its trailing slash.
     */
    @RequestMapping(value = "/handleSecurityControlSetting/", method = RequestMethod.POST)
    public HandleSecurityControlSettingResBean handleSecurityControlSetting(@Validated @RequestBody HandleSecurityControlSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Whatever the service returns is passed back as the response body without further checks,
        // and its SrdmBaseException is not caught here.
        return securityControlService.getSecurityControlSettings(reqBean);
    }

}
