/*
 * Exposes two POST endpoints under /discover that start device discovery. Each handler receives a
 * JSON body checked by bean validation, copies the caller's session id from CommonRequestData onto
 * it, and passes it to its own injected service. The service's result becomes the response body,
 * and any SrdmBaseException from the service propagates out unchanged.
 */
package srdm.cloud.agentManager.app.api.discover;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.discover.StartDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.app.bean.discover.StartDeviceDiscoveryResBean;
import srdm.cloud.agentManager.app.bean.discover.StartQuickDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.domain.service.discover.StartDeviceDiscoveryServiceImpl;
import srdm.cloud.agentManager.domain.service.discover.StartQuickDeviceDiscoveryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/discover")
public class DiscoverController {
    @Autowired
    StartDeviceDiscoveryServiceImpl startDeviceDiscoveryService;
    @Autowired
    StartQuickDeviceDiscoveryServiceImpl startQuickDeviceDiscoveryService;		
	@RequestMapping(value = "/startDeviceDiscovery/", method = RequestMethod.POST)
	public StartDeviceDiscoveryResBean startDeviceDiscovery(@Validated @RequestBody StartDeviceDiscoveryReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// The setter overwrites any sessionId the JSON body carried, so the service sees the
		// session of this request rather than a client-supplied value.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return startDeviceDiscoveryService.startDeviceDiscovery(reqBean);
	}
	/**
	 * Unlike the full discovery endpoint, this one returns the service's String as is; Spring
	 * writes a String return straight into the body instead of serialising an object.
	 */
	@RequestMapping(value = "/startQuickDeviceDiscovery/", method = RequestMethod.POST)
	public String startQuickDeviceDiscovery(@Validated @RequestBody StartQuickDeviceDiscoveryReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return startQuickDeviceDiscoveryService.startQuickDeviceDiscovery(reqBean);
	}
}
