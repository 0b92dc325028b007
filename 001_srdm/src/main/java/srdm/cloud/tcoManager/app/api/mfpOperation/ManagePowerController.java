/*
 * Starts a power command on devices in one request-scoped call. The session id is copied into the
 * request bean, preManagePower builds the response, and a fresh id from RestUtil is set on that
 * response. beginManagePower is then started with that id, and the response is returned. If
 * preManagePower throws SrdmBaseException, no id is assigned and nothing is begun.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.ManagePowerServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class ManagePowerController {

    private static final Logger log = Logger.getLogger(ManagePowerController.class);

    @Autowired
    ManagePowerServiceImpl managePowerLogic;

    @RequestMapping(value = "/managePower/", method = RequestMethod.POST)
    public ManagePowerResBean managePower(@Validated
    @RequestBody ManagePowerReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id must be set before preManagePower and beginManagePower so both service
        // calls see it.
        reqBean.setSessionId(commonRequestData.getSessionId());
        ManagePowerResBean resBean = managePowerLogic.preManagePower(reqBean);

        long requestId = RestUtil.getRequestId();
        resBean.setRequestId(requestId);

        log.debug("ManagePower: requestId = " + requestId);

        // The id is passed from resBean, so the caller and the started operation share the same
        // request id.
        managePowerLogic.beginManagePower(reqBean, resBean.getRequestId());

        return resBean;
    }
}
