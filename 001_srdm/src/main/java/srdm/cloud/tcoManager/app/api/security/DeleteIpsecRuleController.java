/*
 * Exposes one POST endpoint that validates a delete-IPsec-rule request body, stamps it with the
 * caller's session id and returns whatever the IPsec service produces for it.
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
import srdm.cloud.tcoManager.app.bean.security.DeleteIpsecRuleReqBean;
import srdm.cloud.tcoManager.app.bean.security.DeleteIpsecRuleResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIPsecServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope makes Spring create a fresh controller instance for each HTTP request instead of
 * sharing one singleton instance.
 */
@Scope("request")
@RestController
@RequestMapping("/security")
public class DeleteIpsecRuleController {

    @Autowired
    SecurityIPsecServiceImpl securityIPsecLogic;

    @RequestMapping(value = "/deleteIpsecRule/", method = RequestMethod.POST)
    public DeleteIpsecRuleResBean deleteIpsecRule(@Validated @RequestBody DeleteIpsecRuleReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The service's response bean is returned unchanged and written as the response body; any
        // SrdmBaseException it throws passes straight out of this method.
        return securityIPsecLogic.deleteIpsecRule(reqBean);
    }

}
