/*
 * Saves the settings for warning mails about devices left powered on, through POST
 * /schedule/setDeviceManagePowerSchedule/. The validated request bean receives the caller's
 * session id from the common request data. The schedule service then stores the settings and
 * returns the response bean, which goes back unchanged.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.SetDeviceManagePowerScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.SetDeviceManagePowerScheduleResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 消し忘れ警告メール設定のAPIのControllerClassです
 *
 */
@RestController
@RequestMapping("/schedule")
public class SetDeviceManagePowerScheduleController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * 消し忘れ警告メール設定を保存するAPI
	 */
	@RequestMapping(value = "/setDeviceManagePowerSchedule/", method = RequestMethod.POST)
	public SetDeviceManagePowerScheduleResBean setDeviceManagePowerSchedule(
			@Validated @RequestBody SetDeviceManagePowerScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// This is set before the service call because the service reads the session from the bean,
		// not from the common request data.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Exceptions from the service are not caught here and propagate to the caller.
		return scheduleLogic.setDeviceManagePowerSchedule(reqBean);
	}
}
