/*
 * Groups eight POST endpoints under /domain that read or update remaining amount, special counter,
 * status condition and theme settings. Every handler follows the same three steps. First, bean
 * validation runs on the JSON body. Next, the session id from CommonRequestData is copied into the
 * bean. Finally, one call goes to a dedicated injected service, and its result becomes the
 * response. The controller holds no state of its own beyond these service references, and any
 * SrdmBaseException a service throws leaves through the handler's throws clause.
 */
package srdm.cloud.agentManager.app.api.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.domain.GetRemainingAmountReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetSpecialCounterSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetStatusConditionReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetThemeSettingResBean;
import srdm.cloud.agentManager.app.bean.domain.SetRemainingAmountReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetRemainingAmountResBean;
import srdm.cloud.agentManager.app.bean.domain.SetSpecialCounterSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetSpecialCounterSettingResBean;
import srdm.cloud.agentManager.app.bean.domain.SetStatusConditionReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetStatusConditionResBean;
import srdm.cloud.agentManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetThemeSettingResBean;
import srdm.cloud.agentManager.domain.service.domain.GetRemainingAmountServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.GetSpecialCounterSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.GetStatusConditionServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.GetThemeSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.SetRemainingAmountServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.SetSpecialCounterSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.SetStatusConditionServiceImpl;
import srdm.cloud.agentManager.domain.service.domain.SetThemeSettingServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/domain")
public class DomainController {
	/**
	 * Each operation has its own service field, injected by type as the concrete Impl class, so
	 * every endpoint maps to exactly one service with no shared dispatcher.
	 */
	@Autowired
	GetRemainingAmountServiceImpl getRemainingAmountService;
	@Autowired
	GetSpecialCounterSettingServiceImpl getSpecialCounterSettingService;
	@Autowired
	GetStatusConditionServiceImpl getStatusConditionService;
	@Autowired
	GetThemeSettingServiceImpl getThemeSettingService;
	@Autowired
	SetRemainingAmountServiceImpl setRemainingAmountService;
	@Autowired
	SetSpecialCounterSettingServiceImpl setSpecialCounterSettingService;
	@Autowired
	SetStatusConditionServiceImpl setStatusConditionService;
	@Autowired
	SetThemeSettingServiceImpl setThemeSettingService;		
	/**
	 * The getters for remaining amount, special counter setting and status condition return a raw
	 * String, which Spring writes to the response as is instead of serialising a bean; only the
	 * theme getter returns a typed bean.
	 */
	@RequestMapping(value = "/getRemainingAmount/", method = RequestMethod.POST)
	public String getRemainingAmount(@Validated @RequestBody GetRemainingAmountReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// Validation has already run on the body before this line, so a sessionId sent by the
		// client is checked against the bean's constraints and then overwritten here with the
		// session of this request.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return getRemainingAmountService.getRemainingAmount(reqBean);
	}
	@RequestMapping(value = "/getSpecialCounterSetting/", method = RequestMethod.POST)
	public String getSpecialCounterSetting(@Validated @RequestBody GetSpecialCounterSettingReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return getSpecialCounterSettingService.getSpecialCounterSetting(reqBean);
	}
	@RequestMapping(value = "/getStatusCondition/", method = RequestMethod.POST)
	public String getStatusCondition(@Validated @RequestBody GetStatusConditionReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return getStatusConditionService.getStatusCondition(reqBean);
	}
	/**
	 * Although named get, this handler is mapped to POST like every other handler here, so its
	 * input travels in the JSON body rather than the query string.
	 */
	@RequestMapping(value = "/getThemeSetting/", method = RequestMethod.POST)
	public GetThemeSettingResBean getThemeSetting(@Validated @RequestBody GetThemeSettingReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return getThemeSettingService.getThemeSetting(reqBean);
	}
	/**
	 * Each set handler returns a typed result bean produced by its service, which Spring
	 * serialises through its message converters.
	 */
	@RequestMapping(value = "/setRemainingAmount/", method = RequestMethod.POST)
	public SetRemainingAmountResBean setRemainingAmount(@Validated @RequestBody SetRemainingAmountReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// Copying the session id must happen before the service call, since the bean is the only
		// thing passed on; the service receives no other view of the request.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return setRemainingAmountService.setRemainingAmount(reqBean);
	}
	@RequestMapping(value = "/setSpecialCounterSetting/", method = RequestMethod.POST)
	public SetSpecialCounterSettingResBean setSpecialCounterSetting(@Validated @RequestBody SetSpecialCounterSettingReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return setSpecialCounterSettingService.setSpecialCounterSetting(reqBean);
	}
	@RequestMapping(value = "/setStatusCondition/", method = RequestMethod.POST)
	public SetStatusConditionResBean setStatusCondition(@Validated @RequestBody SetStatusConditionReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return setStatusConditionService.setStatusCondition(reqBean);
	}
	@RequestMapping(value = "/setThemeSetting/", method = RequestMethod.POST)
	public SetThemeSettingResBean setThemeSetting(@Validated @RequestBody SetThemeSettingReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// If the service throws SrdmBaseException, the handler returns nothing and the exception
		// is left to Spring's exception handling.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return setThemeSettingService.setThemeSetting(reqBean);
	}
}
