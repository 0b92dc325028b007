/*
 * Serves a POST under /settings that reads the delete-log schedule through a ScheduleService
 * opened with the caller's session id. It copies period, startHour, startMinute and execFlag from
 * the returned JSON into a new response DTO. A service error is logged and rethrown as an
 * InputCheckRuntimeException that carries code E0001, the exception text and the response class.
 */
package srdm.cloud.fssManager.app.api.settings;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.IPauServiceErrorException;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.settings.GetDeleteLogScheduleReqDto;
import srdm.cloud.fssManager.app.bean.settings.GetDeleteLogScheduleResDto;
import srdm.cloud.fssManager.server.service.ScheduleService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 削除ログスケジュール取得----Controllerクラス
 */
@RestController
@RequestMapping("/settings")
public class GetDeleteLogScheduleController {
	public Logger log = Logger.getLogger(getClass());
	
    /**
     * Takes the request DTO but ignores it and returns an empty string, so every error thrown
     * below carries an empty callback.
     */
    private String getCallback(Object reqDto) {
      return "";
    }

	/**
	 * Given to each InputCheckRuntimeException so the exception records which response type it
	 * stands in for.
	 */
	private static final Class<GetDeleteLogScheduleResDto> RESPONSE_CLAZZ = GetDeleteLogScheduleResDto.class;

	/**
	 * 通信処理エントリーポイント
	 */
	@RequestMapping(value = "/getDeleteLogSchedule/", method = RequestMethod.POST)
	public GetDeleteLogScheduleResDto execMain(@Validated @RequestBody GetDeleteLogScheduleReqDto reqDto,
			CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		log.info("GetDeleteLogScheduleAction Start");
		
    GetDeleteLogScheduleResDto resDto = new GetDeleteLogScheduleResDto();
    
    try {
      // A new service is built on each call, bound to this request's session id.
      ScheduleService ss = new ScheduleService(commonRequestData.getSessionId());
      JSONObject jGetData = ss.getDeleteLogSchedule();

      // json-lib getters throw a JSONException when a key is missing or has the wrong type; this
      // catch does not handle that exception.
      resDto.setPeriod(jGetData.getLong("period"));
      resDto.setStartHour(jGetData.getLong("startHour"));
      resDto.setStartMinute(jGetData.getLong("startMinute"));
      resDto.setExecFlag(jGetData.getBoolean("execFlag"));

    } catch (IPauServiceErrorException e) {
      log.warn("Service ERROR");
      // The service exception's toString goes into the ErrorDto's last field, so its detail
      // reaches the error object.
      throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", e.toString()), RESPONSE_CLAZZ,
          getCallback(reqDto));
    }
		return resDto;
	}
}
