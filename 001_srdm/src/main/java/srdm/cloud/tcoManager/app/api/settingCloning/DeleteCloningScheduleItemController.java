/*
 * Handles POST /settingCloning/deleteCloningScheduleItem/ by attaching the caller's session id to
 * the validated request bean. It delegates the deletion to CloningScheduleServiceImpl and returns
 * that service's response bean.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningScheduleItemResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningScheduleServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 複製スケジュール削除API
 */
@RestController
@RequestMapping("/settingCloning")
public class DeleteCloningScheduleItemController {

	/**
	 * Filled by Spring injection; every request to this handler is delegated to it.
	 */
	@Autowired
	private CloningScheduleServiceImpl cloningScheduleLogic;

    @Autowired
    protected LogServiceImpl logLogic;

    @RequestMapping(value = "/deleteCloningScheduleItem/", method = RequestMethod.POST)
	public DeleteCloningScheduleItemResBean deleteCloningScheduleItem(
			@Validated @RequestBody DeleteCloningScheduleItemReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		// The session id comes from CommonRequestData, so it must be set here before the bean
		// reaches the service, which receives nothing else.
		reqBean.setSessionId(commonRequestData.getSessionId());
	    
		DeleteCloningScheduleItemResBean resBean;
		resBean = cloningScheduleLogic.deleteCloningScheduleItem(reqBean);

		return resBean;
	}
}
