/*
 * Exposes four POST endpoints for filters. Each one validates its JSON body and copies the session
 * ID from the resolved CommonRequestData into the request bean. It then returns the matching
 * service's result. Validation runs before the method body, so a request that fails its
 * constraints never reaches a service.
 */
package srdm.cloud.agentManager.app.api.filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.filter.CreateFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.CreateFilterResBean;
import srdm.cloud.agentManager.app.bean.filter.DeleteFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.DeleteFilterResBean;
import srdm.cloud.agentManager.app.bean.filter.GetFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.SetFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.SetFilterResBean;
import srdm.cloud.agentManager.domain.service.filter.CreateFilterServiceImpl;
import srdm.cloud.agentManager.domain.service.filter.DeleteFilterServiceImpl;
import srdm.cloud.agentManager.domain.service.filter.GetFilterServiceImpl;
import srdm.cloud.agentManager.domain.service.filter.SetFilterServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * REST endpoints under /filter for the device list filters of the login domain.
 */
@RestController
@RequestMapping(value = "/filter")
public class FilterController {

	@Autowired
	CreateFilterServiceImpl createFilterService;
	@Autowired
	DeleteFilterServiceImpl deleteFilterService;
	@Autowired
	GetFilterServiceImpl getFilterService;
	@Autowired
	SetFilterServiceImpl setFilterService;

	@RequestMapping(value = "/createFilter/", method = RequestMethod.POST)
	public CreateFilterResBean createFilter(@Validated @RequestBody CreateFilterReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The session ID is set after validation, so the bean's constraints cannot depend on it;
		// the setter replaces any value the body carried.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return createFilterService.createFilter(reqBean);
	}

	@RequestMapping(value = "/deleteFilter/", method = RequestMethod.POST)
	public DeleteFilterResBean deleteFilter(@Validated @RequestBody DeleteFilterReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return deleteFilterService.deleteFilter(reqBean);
	}

	/**
	 * Returns the service's String directly, so Spring writes it as body text without bean
	 * serialization; its format is whatever the service builds.
	 */
	@RequestMapping(value = "/getFilter/", method = RequestMethod.POST)
	public String getFilter(@Validated @RequestBody GetFilterReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getFilterService.getFilter(reqBean);
	}

	@RequestMapping(value = "/setFilter/", method = RequestMethod.POST)
	public SetFilterResBean setFilter(@Validated @RequestBody SetFilterReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setFilterService.setFilter(reqBean);
	}
}
