/*
 * Handles POST /schedule/deleteManagePowerSetting/, which removes a power-management setting. The
 * validated request bean gets the session id from the common request data and is passed to the
 * schedule service. The response bean the service returns goes straight back to the caller.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.DeleteManagePowerSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.DeleteManagePowerSettingResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/schedule")
public class DeleteManagePowerSettingController {

	/**
	 * Every controller in this package delegates to this same schedule service type.
	 */
	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * Only POST is mapped, so a request with another HTTP method on this path is not routed here.
	 */
	@RequestMapping(value = "/deleteManagePowerSetting/", method = RequestMethod.POST)
	public DeleteManagePowerSettingResBean deleteManagePower(@Validated @RequestBody DeleteManagePowerSettingReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// This must happen before delegation because the service reads the session only from the
		// bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return scheduleLogic.deleteManagePowerSetting(reqBean);
	}
}
