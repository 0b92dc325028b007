/*
 * Serves a POST under /settings that hands the validated request DTO to
 * ScheduleService.setDeleteLogSchedule, using a service opened with the caller's session id.
 * Service and database failures are both logged and rethrown as InputCheckRuntimeException with
 * code E0001. If neither is thrown, the response DTO is returned as created, with nothing copied
 * into it after the update.
 */
package srdm.cloud.fssManager.app.api.settings;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.IPauDBErrorException;
import srdm.cloud.common.fss.exception.IPauServiceErrorException;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.settings.SetDeleteLogScheduleReqDto;
import srdm.cloud.fssManager.app.bean.settings.SetDeleteLogScheduleResDto;
import srdm.cloud.fssManager.server.service.ScheduleService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 削除ログスケジュール更新----Controllerクラス
 */
@RestController
@RequestMapping("/settings")
public class SetDeleteLogScheduleController {
	public Logger log = Logger.getLogger(getClass());

  /**
   * Ignores its argument and returns an empty string, so each error below carries an empty
   * callback.
   */
  private String getCallback(Object reqDto) {
    return "";
  }
	
	private static final Class<SetDeleteLogScheduleResDto> RESPONSE_CLAZZ = SetDeleteLogScheduleResDto.class;

  @RequestMapping(value = "/setDeleteLogSchedule/", method = RequestMethod.POST)
	public SetDeleteLogScheduleResDto execMain(@Validated @RequestBody SetDeleteLogScheduleReqDto reqDto,
			CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		log.info("SetDeleteLogScheduleAction Start");
		
    SetDeleteLogScheduleResDto resDto = new SetDeleteLogScheduleResDto();
    
    try {
      // The whole request DTO goes to the service unchanged. The controller does no mapping of its
      // own.
      ScheduleService ss = new ScheduleService(commonRequestData.getSessionId());
      ss.setDeleteLogSchedule(reqDto);
    } catch (IPauServiceErrorException e) {
      log.warn("Service ERROR: " + e);
      // Unlike the DB branch below, this passes the exception text into the error object.
      throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", e.toString()), RESPONSE_CLAZZ,
          getCallback(reqDto));
    } catch (IPauDBErrorException e) {
      log.warn("DB ERROR: " + e);
      // The error object gets only the fixed text "DB ERROR". The full exception appears only in
      // the warning log line above.
      throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
          getCallback(reqDto));
    }
		return resDto;
	}
}
