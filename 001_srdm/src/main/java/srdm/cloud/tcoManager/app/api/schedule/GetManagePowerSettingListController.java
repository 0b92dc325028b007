/*
 * Lists power-management settings through /schedule/getManagePowerSettingList/. The validated
 * request bean gets the caller's session id and is handed to the schedule service, whose response
 * bean is returned unchanged.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.GetManagePowerSettingListReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetManagePowerSettingListResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/schedule")
public class GetManagePowerSettingListController {
	@Autowired
	ScheduleServiceImpl scheduleLogic;

	@RequestMapping("/getManagePowerSettingList/")
	public GetManagePowerSettingListResBean getManagePowerSettingList(@Validated @RequestBody GetManagePowerSettingListReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The session is taken from the common request data and stored on the bean, which is the
		// only input the service gets.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return scheduleLogic.getManagePowerSettingList(reqBean);
	}
}
