/*
 * Serves POST /cloningLog/getCloningExecutionLog/ by forwarding a validated request bean to the
 * execution-log service and returning the bean it produces as the response body.
 */
package srdm.cloud.tcoManager.app.api.cloningLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogResBean;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningExecutionLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController()
@RequestMapping("/cloningLog")
public class GetCloningExecutionLogController {
    @Autowired
    CloningExecutionLogServiceImpl cloningExecutionLogLogic;

    /**
     * Validation applies the constraints of the GetCloningExecutionLog group declared on the
     * request bean. A SrdmBaseException from the service is not caught here.
     */
    @RequestMapping(value = "/getCloningExecutionLog/", method = RequestMethod.POST)
    public GetCloningExecutionLogResBean getCloningExecutionLog(@Validated(GetCloningExecutionLogReqBean.GetCloningExecutionLog.class) @RequestBody GetCloningExecutionLogReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The caller's session id travels to the service inside the request bean, so it is copied
        // in before the call.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningExecutionLogLogic.getCloningExecutionLog(reqBean);
    }
}
