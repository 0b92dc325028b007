/*
 * Handles POST /settingCloning/requestCloningFile/ by attaching the caller's session id to the
 * validated request bean and passing it to DownLoadCloningFileServiceImpl, the same service type
 * GetCloningFileController uses to serve the file.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.RequestCloningFileReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.RequestCloningFileResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.DownLoadCloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定情報ファイル要求API
 */
@RestController
@RequestMapping("/settingCloning")
public class RequestCloningFileController {

	/**
	 * Filled by Spring injection; the handler delegates every request to it.
	 */
	@Autowired
	DownLoadCloningFileServiceImpl downLoadCloningFileLogic;

    @RequestMapping(value = "/requestCloningFile/", method = RequestMethod.POST)
	public RequestCloningFileResBean requestCloningFile(
			@Validated @RequestBody RequestCloningFileReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
    	
    	// The session id comes from CommonRequestData rather than the body and must be set before
    	// the service call, since the bean is all the service receives.
    	reqBean.setSessionId(commonRequestData.getSessionId());
	    
		RequestCloningFileResBean resBean;
		resBean = downLoadCloningFileLogic.requestCloningFile(reqBean);
		
		return resBean;
	}
}
