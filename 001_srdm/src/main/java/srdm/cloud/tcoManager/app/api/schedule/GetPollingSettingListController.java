/*
 * Returns the list of polling settings through POST /schedule/getPollingSettingList/. The
 * validated body is given the caller's session id from the common request data, then passed to the
 * schedule service. The service's response bean is returned unchanged, and its exceptions
 * propagate.
 */
package srdm.cloud.tcoManager.app.api.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.schedule.GetPollingSettingListReqBean;
import srdm.cloud.tcoManager.app.bean.schedule.GetPollingSettingListResBean;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * ポーリング設定一覧取得のAPIのControllerClassです。
 *
 */
@RestController
@RequestMapping("/schedule")
public class GetPollingSettingListController {

	@Autowired
	ScheduleServiceImpl scheduleLogic;

	/**
	 * Only POST is mapped, and a missing or invalid body is rejected before the method runs.
	 */
	@RequestMapping(value = "/getPollingSettingList/", method = RequestMethod.POST)
	public GetPollingSettingListResBean getPollingSettingList(@Validated @RequestBody GetPollingSettingListReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		// This delegates to the service method named getPollingSetting, not one with "List" in its
		// name, while the response type is still the list bean.
		return scheduleLogic.getPollingSetting(reqBean);
	}
}
