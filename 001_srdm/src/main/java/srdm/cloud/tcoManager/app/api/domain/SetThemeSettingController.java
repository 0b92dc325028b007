/*
 * Handles POST /domain/setThemeSetting/. It validates the JSON body, copies the caller's session
 * id from the resolved CommonRequestData into it and passes it to the domain service, whose result
 * is the response.
 */
package srdm.cloud.tcoManager.app.api.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.tcoManager.app.bean.domain.SetThemeSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.DomainServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * テーマ設定更新処理
 */

@RestController
@RequestMapping("/domain")
public class SetThemeSettingController {

	@Autowired
	DomainServiceImpl domainLogic;

	@RequestMapping(value = "/setThemeSetting/", method = RequestMethod.POST)
	public SetThemeSettingResBean setThemeSetting(@Validated @RequestBody SetThemeSettingReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {

		// The session id must be set before the service call, because the service receives only
		// reqBean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return domainLogic.setThemeSetting(reqBean);
	}

}
