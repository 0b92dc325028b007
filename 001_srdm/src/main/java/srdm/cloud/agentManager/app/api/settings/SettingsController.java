/*
 * Serves the two POST endpoints under /settings that read and change the schedule for deleting
 * logs. Each handler receives a validated JSON request bean, puts the session id from
 * commonRequestData into it, and returns whatever the matching injected service produces. Any
 * SrdmBaseException from a service goes back to the caller unhandled. Unlike the startDeleteLog
 * endpoint, neither handler checks the caller's address.
 */
package srdm.cloud.agentManager.app.api.settings;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleResBean;
import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleResBean;
import srdm.cloud.agentManager.domain.service.settings.GetDeleteLogScheduleServiceImpl;
import srdm.cloud.agentManager.domain.service.settings.SetDeleteLogScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value="/settings")
public class SettingsController {

    @Autowired
    GetDeleteLogScheduleServiceImpl getDeleteLogScheduleService;
    @Autowired
    SetDeleteLogScheduleServiceImpl setDeleteLogScheduleService;

    @RequestMapping(value="/getDeleteLogSchedule/", method=RequestMethod.POST)
    public GetDeleteLogScheduleResBean getDeleteLogSchedule(@Validated @RequestBody GetDeleteLogScheduleReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id has to be on the bean before the call, since the service is given nothing
        // else about the request.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getDeleteLogScheduleService.getDeleteLogSchedule(reqBean);
    }

    /**
     * Validation happens before entry, so a body failing the bean's constraints is rejected
     * without the schedule service being called.
     */
    @RequestMapping(value="/setDeleteLogSchedule/", method=RequestMethod.POST)
    public SetDeleteLogScheduleResBean setDeleteLogSchedule(@Validated @RequestBody SetDeleteLogScheduleReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setDeleteLogScheduleService.setDeleteLogSchedule(reqBean);
    }
}
