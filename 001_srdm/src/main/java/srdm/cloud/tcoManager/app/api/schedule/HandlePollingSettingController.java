/*
 * Saves a polling setting through POST /schedule/handlePollingSetting/. The request body is
 * validated, the caller's session id from the common request data is set on it, and the schedule
 * service performs the save and supplies the response. An SrdmBaseException is not caught at this
 * level.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.HandlePollingSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.HandlePollingSettingResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * ポーリング設定保存のAPIのControllerClassです。
 *
 */
@RestController
@RequestMapping("/schedule")
public class HandlePollingSettingController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * POST only. The body is mandatory, and bean validation runs before the handler is entered.
	 */
	@RequestMapping(value = "/handlePollingSetting/", method = RequestMethod.POST)
	public HandlePollingSettingResBean handlePollingSetting(
			@Validated @RequestBody HandlePollingSettingReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The session id has to be on the bean before delegation, because the service takes only
		// the bean as input.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return scheduleLogic.handlePollingSetting(reqBean);
	}
}
