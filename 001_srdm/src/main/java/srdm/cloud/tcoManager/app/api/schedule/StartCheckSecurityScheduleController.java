/*
 * Starts the security-check schedule through POST /schedule/startCheckSecuritySchedule/. The
 * validated request bean is given the caller's session id from the common request data. Unlike the
 * other schedule endpoints, this one also passes the raw servlet request to the service, which
 * returns the response bean.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.StartCheckSecurityScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.StartCheckSecurityScheduleResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/schedule")
public class StartCheckSecurityScheduleController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * Only POST is mapped, and an invalid or missing body stops the request before the handler
	 * runs.
	 */
	@RequestMapping(value = "/startCheckSecuritySchedule/", method = RequestMethod.POST)
	public StartCheckSecurityScheduleResBean startCheckSecuritySchedule(@Validated @RequestBody StartCheckSecurityScheduleReqBean reqBean,
			CommonRequestData commonRequestData, HttpServletRequest request) throws SrdmBaseException {
		// The session id still has to be on the bean even though the servlet request is passed
		// along too.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// The service gets the servlet request as well as the bean, so it can read request details
		// that the bean does not carry.
		return scheduleLogic.startCheckSecuritySchedule(reqBean,request);
	}
}
