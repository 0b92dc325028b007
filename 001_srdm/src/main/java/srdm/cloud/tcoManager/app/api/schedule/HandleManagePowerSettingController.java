/*
 * Saves a polling setting for power management through POST /schedule/handleManagePowerSetting/.
 * After Spring validates the request body, the controller copies the session id from the common
 * request data onto the bean. The bean then goes to the schedule service, which does the save and
 * returns the response bean.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.HandleManagePowerSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandleManagePowerSettingResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 電源管理設定のポーリング設定を保存するControllerClass
 */
@RestController
@RequestMapping("/schedule")
public class HandleManagePowerSettingController {

	/**
	 * This field is named scheduleService, while the sibling controllers name the same injected
	 * type scheduleLogic.
	 */
	@Autowired
	ScheduleServiceImpl scheduleService;

	/**
	 * 電源管理のポーリング設定保存を行うAPI
	 */
	@RequestMapping(value = "/handleManagePowerSetting/", method = RequestMethod.POST)
	public HandleManagePowerSettingResBean handleManagePowerSetting(
			@Validated @RequestBody HandleManagePowerSettingReqBean reqBean,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// The service has no other source for the session, so this assignment must come before the
		// call below.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Any SrdmBaseException from the save is not caught here and passes straight to the caller
		// of this method.
		return scheduleService.handleManagePowerSetting(reqBean);
	}
}
