/*
 * Handles POST /settingCloning/getCloningScheduleList/ by attaching the caller's session id to the
 * validated request bean and returning the schedule list built by CloningScheduleServiceImpl.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleListResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 複製スケジュール一覧取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class GetCloningScheduleListController {
    
	/**
	 * Package-private field filled by Spring injection; every request is delegated to it.
	 */
	@Autowired
	CloningScheduleServiceImpl cloningScheduleLogic;

    @RequestMapping(value = "/getCloningScheduleList/", method = RequestMethod.POST)
	public GetCloningScheduleListResBean getCloningScheduleList(
			@Validated @RequestBody GetCloningScheduleListReqBean reqBean,
				CommonRequestData commonRequestData)
			throws SrdmBaseException {
    	// The session id comes from CommonRequestData rather than the body and must be on the bean
    	// before the service call, since the bean is all the service receives.
    	reqBean.setSessionId(commonRequestData.getSessionId());
	    
		GetCloningScheduleListResBean resBean;
		resBean = cloningScheduleLogic.getCloningScheduleList(reqBean);
		
		return resBean;
	}
}
