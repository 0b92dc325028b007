/*
 * Exposes two POST endpoints under /settings that read and write the periodic log-deletion
 * schedule. Both take the session ID from the CommonRequestData argument and pass it to
 * ScheduleSettingService, so the session decides which setting is read or replaced. The read
 * copies period, start hour, start minute and the execution flag from the returned
 * DeleteLogSetting into the response. The write builds a new DeleteLogSetting from the validated
 * request and hands it to the service.
 */
package srdm.cloud.idpManager.app.api.setting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.setting.GetDeleteLogScheduleResBean;
import srdm.cloud.idpManager.app.bean.setting.SetDeleteLogScheduleReqBean;
import srdm.cloud.idpManager.app.bean.setting.SetDeleteLogScheduleResBean;
import srdm.cloud.idpManager.domain.model.DeleteLogSetting;
import srdm.cloud.idpManager.domain.service.setting.ScheduleSettingService;
import srdm.common.bean.JsonBaseReqBean;
import srdm.common.exception.SrdmBaseException;

/**
 * <PRE>
 * Settings API (ログ定期削除スケジュール)
 * </PRE>
 */
@RestController
@RequestMapping("/settings")
public class SettingController {

	/**
	 * Injected service shared by both endpoints; every call passes it the caller's session ID.
	 */
	@Autowired
	ScheduleSettingService scheduleSettingService;

	@RequestMapping(value = "/getDeleteLogSchedule/", method = RequestMethod.POST)
	public GetDeleteLogScheduleResBean getDeleteLogSchedule(@RequestBody JsonBaseReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The request body carries nothing used here; only the session ID from the resolved
		// CommonRequestData selects the setting.
		DeleteLogSetting setting = scheduleSettingService.getDeleteLogSetting(commonRequestData.getSessionId());
		GetDeleteLogScheduleResBean resBean = new GetDeleteLogScheduleResBean();
		resBean.setPeriod(setting.getPeriod());
		resBean.setStartHour(setting.getStartHour());
		resBean.setStartMinute(setting.getStartMinute());
		resBean.setExecFlag(setting.isExecFlag());
		return resBean;
	}

	@RequestMapping(value = "/setDeleteLogSchedule/", method = RequestMethod.POST)
	public SetDeleteLogScheduleResBean setDeleteLogSchedule(@Validated @RequestBody SetDeleteLogScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		DeleteLogSetting setting = new DeleteLogSetting();
		setting.setPeriod(reqBean.getPeriod());
		setting.setStartHour(reqBean.getStartHour());
		setting.setStartMinute(reqBean.getStartMinute());
		// execFlag arrives as text. Trimming first means " true " counts as true. parseBoolean
		// then yields true only for "true" in any letter case, so "yes", "1" or "" become false.
		setting.setExecFlag(Boolean.parseBoolean(reqBean.getExecFlag().trim()));
		scheduleSettingService.setDeleteLogSetting(commonRequestData.getSessionId(), setting);
		// The response bean carries no data of its own; a failure in the service surfaces as
		// SrdmBaseException instead of reaching this line.
		return new SetDeleteLogScheduleResBean();
	}
}
