/*
 * Serves POST /security/handleSecurityFilterMacAddress/, passing the validated, session-stamped
 * request to the filter service's MAC-address handler and returning its response bean.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterMacAddressReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterMacAddressResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityFilterServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityFilterMacAddressController {

    /**
     * Same service type as the IP-address and filter-setting controllers; here only its
     * MAC-address method is used.
     */
    @Autowired
    SecurityFilterServiceImpl securityFilterLogic;

    @RequestMapping(value = "/handleSecurityFilterMacAddress/", method = RequestMethod.POST)
    public HandleSecurityFilterMacAddressResBean handleSecurityFilterMacAddress(@Validated @RequestBody HandleSecurityFilterMacAddressReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Called only after the session id is set on the bean; the response bean is returned as is
        // and any SrdmBaseException propagates.
        return securityFilterLogic.securityFilterMacAddress(reqBean);
    }

}
