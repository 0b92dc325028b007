/*
 * Deletes a polling setting through POST /schedule/deletePollingSetting/. Spring validates the
 * JSON body, the controller adds the caller's session id from the common request data, and the
 * schedule service carries out the deletion and builds the response. An SrdmBaseException from the
 * service is not caught here and leaves the method as thrown.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.DeletePollingSettingReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.DeletePollingSettingResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * ポーリング設定削除のAPIのControllerClassです。
 *
 */
@RestController
@RequestMapping("/schedule")
public class DeletePollingSettingController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * The request body is required and validated, so an empty or invalid body fails before the
	 * service is called.
	 */
	@RequestMapping(value = "/deletePollingSetting/", method = RequestMethod.POST)
	public DeletePollingSettingResBean deletePollingSetting(@Validated @RequestBody DeletePollingSettingReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The session id comes from the framework-supplied common request data, not from anything
		// this method reads out of the body.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return scheduleLogic.deletePollingSetting(reqBean);
	}
}
