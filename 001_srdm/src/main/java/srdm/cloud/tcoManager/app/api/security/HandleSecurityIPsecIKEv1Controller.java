/*
 * Handles IPsec IKEv1 requests by validating the body, copying in the session id and returning the
 * IPsec service's IKEv1 response.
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
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecIKEv1ReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecIKEv1ResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIPsecServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope makes Spring build a new controller instance per HTTP request rather than one
 * shared instance.
 */
@Scope("request")
@RestController
@RequestMapping("/security")
public class HandleSecurityIPsecIKEv1Controller {

    /**
     * Same service type as the other IPsec controllers; only its IKEv1 method is used here.
     */
    @Autowired
    SecurityIPsecServiceImpl securityIPsecLogic;

    /**
     * Full route is /security/handleSecurityIPsecIKEv1/ on POST; bean validation on the body runs
     * before the method body.
     */
    @RequestMapping(value = "/handleSecurityIPsecIKEv1/", method = RequestMethod.POST)
        public HandleSecurityIPsecIKEv1ResBean handleSecurityIPsecIKEv1(@Validated @RequestBody HandleSecurityIPsecIKEv1ReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Runs after the session id is copied onto the bean; the result and any SrdmBaseException
        // pass straight through.
        return securityIPsecLogic.securityIPsecIKEv1(reqBean);
    }

}
