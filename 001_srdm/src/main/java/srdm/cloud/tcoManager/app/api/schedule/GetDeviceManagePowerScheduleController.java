/*
 * Returns the schedule used to detect devices whose power was left on, through POST
 * /schedule/getDeviceManagePowerSchedule/. The controller keeps no state of its own. It validates
 * the request, sets the session id from the common request data, and passes the bean to the
 * schedule service, which builds the response.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.GetDeviceManagePowerScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetDeviceManagePowerScheduleResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 消し忘れ判定スケジュール取得APIのControllerClassです。
 *
 */
@RestController
@RequestMapping("/schedule")
public class GetDeviceManagePowerScheduleController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * 消し忘れ判定スケジュールを取得するAPI
	 */
	@RequestMapping(value = "/getDeviceManagePowerSchedule/", method = RequestMethod.POST)
	public GetDeviceManagePowerScheduleResBean getDeviceManagePowerSchedule(
			@Validated @RequestBody GetDeviceManagePowerScheduleReqBean reqBean,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// The session id must be set before the service call, because the service works from the
		// bean alone.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// The service's result is returned as is, with no further mapping or checks in this layer.
		return scheduleLogic.getDeviceManagePowerSchedule(reqBean);
	}
}
