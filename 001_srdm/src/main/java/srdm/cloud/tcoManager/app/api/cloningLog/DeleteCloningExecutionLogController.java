/*
 * Serves POST /cloningLog/deleteCloningExecutionLog/ by handing a validated request bean to the
 * execution-log service and returning its result as the response body.
 */
package srdm.cloud.tcoManager.app.api.cloningLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningExecutionLogResBean;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningExecutionLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController()
@RequestMapping("/cloningLog")
public class DeleteCloningExecutionLogController {
    @Autowired
    CloningExecutionLogServiceImpl cloningExecutionLogLogic;

    /**
     * Spring checks the body against the bean's default validation group before this method runs.
     * A SrdmBaseException from the service is not caught here.
     */
    @RequestMapping(value = "/deleteCloningExecutionLog/", method = RequestMethod.POST)
    public DeleteCloningExecutionLogResBean deleteCloningExecutionLog(@Validated @RequestBody DeleteCloningExecutionLogReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id from the common request data is copied into the bean before delegation,
        // so the service gets it along with the request fields.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningExecutionLogLogic.deleteCloningExecutionLog(reqBean);
    }
}
