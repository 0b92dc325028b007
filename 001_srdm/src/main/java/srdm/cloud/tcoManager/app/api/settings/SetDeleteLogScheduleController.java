/*
 * Serves a POST endpoint under /settings that stores the delete-log schedule sent in the validated
 * request body for the caller's session. The session ID and the whole request bean go to the
 * schedule service. An SrdmGeneralException from the service is replaced with a new one coded
 * E0001, so the caller sees E0001 whatever code the service raised. On success the handler returns
 * an empty response bean.
 */
package srdm.cloud.tcoManager.app.api.settings;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.settings.SetDeleteLogScheduleResBean;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ログ削除スケジュール設定API.
 * スケジュール情報を設定する.
 *
 */
@RestController
@RequestMapping(value = "/settings")
public class SetDeleteLogScheduleController {

	/** log4j. */
	private static final Logger log = Logger.getLogger(SetDeleteLogScheduleController.class);

	@Autowired
	ScheduleService scheduleService;

	/**
	 * ログ削除スケジュール設定APIのリクエストを受け付ける.
	 *
	 * @param reqBean
	 * @param commonRequestData
	 * @return 設定結果
	 * @throws SrdmBaseException
	 */
	@RequestMapping(value = "/setDeleteLogSchedule/", method = RequestMethod.POST)
	public SetDeleteLogScheduleResBean setDeleteLogSchedule(@Validated @RequestBody SetDeleteLogScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException{

		log.info("SetDeleteLogSchedule Start");

		// Created before the call so the success path can return it unchanged.
		SetDeleteLogScheduleResBean resBean = new SetDeleteLogScheduleResBean();

		try {
			// The bean is passed as is; @Validated has already checked it before this method runs.
			scheduleService.setDeleteLogSchedule(commonRequestData.getSessionId(), reqBean);
		}catch(SrdmGeneralException e) {
			// The original exception's text is kept twice, in this log line and as the detail of
			// the new E0001 exception.
			log.warn("Service ERROR: " + e);
			//エラーをとりあえず返す
			throw new SrdmGeneralException("E0001", e.toString());
		}

		// 成功時は空を返す
		return resBean;
	}
}
