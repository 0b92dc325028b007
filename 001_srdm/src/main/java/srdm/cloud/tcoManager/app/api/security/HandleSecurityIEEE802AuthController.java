/*
 * Handles IEEE 802 authentication requests by validating the body, stamping the session id and
 * delegating to the IEEE 802 service, returning its response unchanged.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802AuthReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802AuthResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIEEE802ServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityIEEE802AuthController {

    /**
     * Same service type as the IEEE 802 setting controller; this endpoint uses its auth method.
     */
    @Autowired
    SecurityIEEE802ServiceImpl securityIEEE802Logic;

    /**
     * POST only; the validated body must pass bean validation before this method is entered.
     */
    @RequestMapping(value = "/handleSecurityIEEE802Auth/", method = RequestMethod.POST)
    public HandleSecurityIEEE802AuthResBean handleSecurityIEEE802Auth(@Validated @RequestBody HandleSecurityIEEE802AuthReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Runs after the session id is set; the result and any SrdmBaseException come directly
        // from the service.
        return securityIEEE802Logic.securityIEEE802Auth(reqBean);
    }

}
