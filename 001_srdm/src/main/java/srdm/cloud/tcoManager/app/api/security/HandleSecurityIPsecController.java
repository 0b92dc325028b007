/*
 * Serves IPsec setting requests: the validated body is stamped with the caller's session id and
 * passed to the IPsec service, whose response is returned.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIPsecServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope gives each HTTP request its own controller instance, as with the other IPsec
 * controllers.
 */
@Scope("request")
@RestController
@RequestMapping("/security")
public class HandleSecurityIPsecController {

    /**
     * Same service type that the delete-rule and IKEv1 controllers use; this one calls its general
     * IPsec method.
     */
    @Autowired
    SecurityIPsecServiceImpl securityIPsecLogic;

    @RequestMapping(value = "/handleSecurityIPsec/", method = RequestMethod.POST)
    public HandleSecurityIPsecResBean handleSecurityIPsec(@Validated @RequestBody HandleSecurityIPsecReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Called after the session id is set; the service's response bean is returned unchanged
        // and its exceptions are not caught.
        return securityIPsecLogic.securityIPsec(reqBean);
    }

}
