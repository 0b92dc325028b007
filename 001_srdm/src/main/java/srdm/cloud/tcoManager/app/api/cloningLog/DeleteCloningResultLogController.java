/*
 * Serves POST /cloningLog/deleteCloningResultLog/ by passing a validated request bean to the
 * result-log service and returning that service's answer as the response body.
 */
package srdm.cloud.tcoManager.app.api.cloningLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningResultLogResBean;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningResultLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope makes Spring build a new controller instance for every HTTP request instead of
 * sharing one.
 */
@RestController()
@RequestMapping("/cloningLog")
@Scope("request")
public class DeleteCloningResultLogController {
    @Autowired
    CloningResultLogServiceImpl cloningResultLogLogic;

    @RequestMapping(value = "/deleteCloningResultLog/", method = RequestMethod.POST)
    public DeleteCloningResultLogResBean deleteCloningResultLog(@Validated @RequestBody DeleteCloningResultLogReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id is set on the bean first, so the service call below receives it with the
        // request data.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningResultLogLogic.deleteCloningResultLog(reqBean);
    }
}
