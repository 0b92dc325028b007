/*
 * Handles IEEE 802 setting requests on POST, validating the body, copying in the session id and
 * returning the IEEE 802 service's setting response.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802SettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802SettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIEEE802ServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityIEEE802SettingController {

    /**
     * Same service type as the IEEE 802 auth controller; here only the setting method is called.
     */
    @Autowired
    SecurityIEEE802ServiceImpl securityIEEE802Logic;

    /**
     * Route is /security/handleSecurityIEEE802Setting/; bean validation on the body runs first, so
     * invalid input never reaches the service.
     */
    @RequestMapping(value = "/handleSecurityIEEE802Setting/", method = RequestMethod.POST)
    public HandleSecurityIEEE802SettingResBean handleSecurityIEEE802Setting(@Validated @RequestBody HandleSecurityIEEE802SettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The response bean is returned as is and exceptions from the service propagate unchanged.
        return securityIEEE802Logic.securityIEEE802Setting(reqBean);
    }

}
