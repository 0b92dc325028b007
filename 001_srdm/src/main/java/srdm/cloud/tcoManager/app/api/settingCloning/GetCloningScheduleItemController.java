/*
 * Handles POST /settingCloning/getCloningScheduleItem/ by attaching the caller's session id to the
 * validated request bean and returning the schedule details produced by
 * CloningScheduleServiceImpl.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleItemResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 複製スケジュール情報取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class GetCloningScheduleItemController {
	
	/**
	 * Package-private field filled by Spring injection; every request is delegated to it.
	 */
	@Autowired
	CloningScheduleServiceImpl cloningScheduleLogic;

    @RequestMapping(value = "/getCloningScheduleItem/", method = RequestMethod.POST)
	public GetCloningScheduleItemResBean getCloningScheduleItem(
			@Validated @RequestBody GetCloningScheduleItemReqBean reqBean,
				CommonRequestData commonRequestData)
			throws SrdmBaseException {
	    
    	// The session id comes from CommonRequestData rather than the body and must be on the bean
    	// before the service call, since the bean is all the service receives.
    	reqBean.setSessionId(commonRequestData.getSessionId());
	    
		GetCloningScheduleItemResBean resBean;
		resBean = cloningScheduleLogic.getCloningScheduleItem(reqBean);
		
		return resBean;
	}
}
