/*
 * Serves a POST to /domain/getThemeSetting/ by taking the validated request body, stamping it with
 * the caller's session id and returning whatever the domain service's getThemeSetting produces for
 * it.
 */
package srdm.cloud.tcoManager.app.api.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.tcoManager.app.bean.domain.GetThemeSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.DomainServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * テーマ設定取得処理
 */

@RestController
@RequestMapping("/domain")
public class GetThemeSettingController {

	/**
	 * Shared domain service that does the actual lookup; the controller adds only the session id.
	 */
	@Autowired
	DomainServiceImpl domainLogic;

	@RequestMapping(value = "/getThemeSetting/", method = RequestMethod.POST)
	public GetThemeSettingResBean getThemeSetting(@Validated @RequestBody GetThemeSettingReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {

		// The session id comes from the common request data, not the body, and the setter
		// overwrites any value the body carried, so the service always sees the calling session.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return domainLogic.getThemeSetting(reqBean);
	}

}
