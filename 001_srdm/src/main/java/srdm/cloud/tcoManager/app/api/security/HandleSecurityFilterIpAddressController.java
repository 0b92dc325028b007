/*
 * Routes filter-by-IP-address requests: the validated body gets the caller's session id and is
 * then processed by the same filter service type that the MAC-address and filter-setting
 * controllers use.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterIpAddressReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterIpAddressResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityFilterServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityFilterIpAddressController {

    @Autowired
    SecurityFilterServiceImpl securityFilterLogic;

    @RequestMapping(value = "/handleSecurityFilterIpAddress/", method = RequestMethod.POST)
    public HandleSecurityFilterIpAddressResBean handleSecurityFilterIpAddress(@Validated @RequestBody HandleSecurityFilterIpAddressReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The result and any SrdmBaseException come straight from the filter service's IP-address
        // method.
        return securityFilterLogic.securityFilterIpAddress(reqBean);
    }

}
