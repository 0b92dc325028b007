/*
 * Serves POST /mfpOperation/enqueueCheckSecurity/, which queues a security check on MFP devices.
 * Request scope gives each HTTP request its own controller instance. The validated body gets the
 * session id from the common request data. It then goes to the check-security service together
 * with the raw servlet request, and the service's response bean is returned unchanged.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueCheckSecurityReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueCheckSecurityResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.EnqueueCheckSecurityServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class EnqueueCheckSecurityController {

    @Autowired
    EnqueueCheckSecurityServiceImpl enqueueCheckSecurityLogic;

    @RequestMapping(value = "/enqueueCheckSecurity/", method = RequestMethod.POST)
    public EnqueueCheckSecurityResBean enqueueCheckSecurity(@Validated @RequestBody EnqueueCheckSecurityReqBean reqBean,
                    CommonRequestData commonRequestData, HttpServletRequest request)
                    throws SrdmBaseException {

        reqBean.setSessionId(commonRequestData.getSessionId());
        // Unlike the other enqueue endpoints shown, this service also receives the
        // HttpServletRequest itself, so it can read request details beyond the JSON body.
        EnqueueCheckSecurityResBean resBean = enqueueCheckSecurityLogic.enqueueCheckSecurity(reqBean, request);

        return resBean;

    }

}
