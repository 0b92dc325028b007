/*
 * Offers a single POST endpoint, /updateStatus/startStatusUpdate/, that takes a validated request
 * bean, stamps it with the caller's session id from commonRequestData, and returns the response
 * bean built by the injected status-update service.
 */
package srdm.cloud.agentManager.app.api.updateStatus;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateReqBean;
import srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateResBean;
import srdm.cloud.agentManager.domain.service.updateStatus.StartStatusUpdateServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value="/updateStatus")
public class UpdateStatusController {
    @Autowired
    StartStatusUpdateServiceImpl startStatusUpdateService;

    @RequestMapping(value="/startStatusUpdate/", method=RequestMethod.POST)
    public StartStatusUpdateResBean startStatusUpdate(@Validated @RequestBody StartStatusUpdateReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id is copied before the call so the service, which receives only the bean,
        // can tell which session asked for the update.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return startStatusUpdateService.startStatusUpdate(reqBean);
    }
}
