/*
 * Serves POST /group/setMailAlertList/ as a thin pass-through. The validated request body is
 * stamped with the session id from the common request data and given to the injected
 * GroupServiceImpl, whose result is returned unchanged.
 */
package srdm.cloud.tcoManager.app.api.group;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.group.SetMailAlertListReqBean;
import srdm.cloud.tcoManager.app.bean.group.SetMailAlertListResBean;
import srdm.cloud.tcoManager.domain.service.db.GroupServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/group")
public class SetMailAlertListController {

	@Autowired
	GroupServiceImpl groupLogic;

	@RequestMapping(value = "/setMailAlertList/", method = RequestMethod.POST)
	public SetMailAlertListResBean setMailAlertList(@Validated @RequestBody SetMailAlertListReqBean reqbody,
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The session id comes from CommonRequestData, not the JSON body, and is copied onto the
		// bean before the service call.
		reqbody.setSessionId(commonRequestData.getSessionId());
		SetMailAlertListResBean resbody = groupLogic.setMailAlertList(reqbody);

		return resbody;
	}
}
