/*
 * REST endpoints under /domain that read and store a theme value for the caller's session. Each
 * handler accepts a JSON body validated against the GetDeviceList group. It takes the session id
 * from CommonRequestData, delegates to DomainService and wraps any result in a response bean. The
 * controller itself holds no state between calls.
 */
package srdm.cloud.idpManager.app.api.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.idpManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.idpManager.app.bean.domain.GtThemeSettingResBean;
import srdm.cloud.idpManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.idpManager.app.bean.domain.StThemeSettingResBean;
import srdm.cloud.idpManager.domain.service.domain.DomainService;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/domain")
public class DomainController {
	@Autowired
    DomainService domainService;
	
	/**
	 * The request bean is validated but none of its fields are read, so the theme is looked up by
	 * session id alone.
	 */
	@RequestMapping(value="/getThemeSetting/", method=RequestMethod.POST)
	public GtThemeSettingResBean getThemeSetting(
		@Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody final GetThemeSettingReqBean reqBean,
		CommonRequestData commonRequestData)
			throws SrdmBaseException {

		GtThemeSettingResBean resBean = new GtThemeSettingResBean();
		
		String theme = domainService.getThemeSetting(commonRequestData.getSessionId());

		resBean.setTheme(theme);

		return resBean;

	}
	
	@RequestMapping(value="/setThemeSetting/", method=RequestMethod.POST)
	public StThemeSettingResBean setThemeSetting(
		@Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody final SetThemeSettingReqBean reqBean,
		CommonRequestData commonRequestData)
			throws SrdmBaseException {

		StThemeSettingResBean resBean = new StThemeSettingResBean();

		// Only the theme from the body and the session id reach the service. The response bean
		// goes back empty, so the caller sees either this empty bean or a thrown
		// SrdmBaseException.
		domainService.setThemeSetting(commonRequestData.getSessionId(), reqBean.getTheme());

		return resBean;
	}
}
