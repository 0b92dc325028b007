/*
 * Serves a POST endpoint under /settings that returns the delete-log schedule for the caller's
 * session. The handler passes the session ID from the common request data to the schedule service.
 * It copies four values from the returned JSON object into a new response bean. A service
 * SrdmGeneralException is logged as a warning and rethrown.
 */
package srdm.cloud.tcoManager.app.api.settings;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settings.GetDeleteLogScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.settings.GetDeleteLogScheduleResBean;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ログ削除スケジュール取得API.
 * スケジュール情報を取得する.
 *
 */
@RestController
@RequestMapping(value = "/settings")
public class GetDeleteLogScheduleController {

	/** log4j. */
	private static final Logger log = Logger.getLogger(GetDeleteLogScheduleController.class);

	/**
	 * Injected by Spring; it is the only source of schedule data for this controller.
	 */
	@Autowired
	ScheduleService scheduleService;

	/**
	 * ログ削除スケジュール取得APIのリクエストを受け付ける.
	 *
	 * @param reqBean
	 * @param commonRequestData
	 * @return ログ削除スケジュール情報
	 * @throws SrdmBaseException
	 */
	@RequestMapping(value = "/getDeleteLogSchedule/", method = RequestMethod.POST)
	public GetDeleteLogScheduleResBean getDeleteLogSchedule(@Validated @RequestBody GetDeleteLogScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException{

		log.info("GetDeleteLogScheduleAction Start");

		GetDeleteLogScheduleResBean resBean = new GetDeleteLogScheduleResBean();

		/** ログ削除スケジュール取得サービス呼び出し */
		try {
			// The session ID selects whose schedule is read. The returned object must hold period,
			// startHour, startMinute and execFlag, or the json-lib getters below throw a
			// JSONException, which this catch block does not handle.
			JSONObject jGetData = scheduleService.getDeleteLogSchedule(commonRequestData.getSessionId());
			resBean.setPeriod(jGetData.getLong("period"));
			resBean.setStartHour(jGetData.getLong("startHour"));
			resBean.setStartMinute(jGetData.getLong("startMinute"));
			// If execFlag is absent or not a boolean, getBoolean throws instead of falling back to
			// a default.
			resBean.setExecFlag(jGetData.getBoolean("execFlag"));

		} catch(SrdmGeneralException e) {
			//エラーをとりあえず返す
			log.warn("Service ERROR");
			// The same exception object is rethrown, so the service's own error code reaches the
			// caller, unlike the set endpoint, which replaces it.
			throw e;
		}

		// The bean is returned only after all four setters have run.
		return resBean;
	}
}
