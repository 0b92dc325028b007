/*
 * Serves a POST endpoint at /getToken/ that validates the JSON request body, passes it to the
 * token service and returns the service's response bean.
 */
package srdm.cloud.tokenManager.app;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tokenManager.app.bean.GetTokenReqBean;
import srdm.cloud.tokenManager.app.bean.GetTokenResBean;
import srdm.cloud.tokenManager.app.service.impl.GetTokenServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/getToken/")
public class GetTokenController {

	private static final Logger logger = Logger.getLogger(GetTokenController.class);
	
	@Autowired
	GetTokenServiceImpl getTokenServiceImpl;
	
	@RequestMapping (method = RequestMethod.POST)
	public GetTokenResBean getToken(@Validated @RequestBody GetTokenReqBean reqBean) throws SrdmBaseException {
		logger.info("GetTokenController started");
		GetTokenResBean getTokenResBean = getTokenServiceImpl.getToken(reqBean);
		logger.info("GetTokenController ended");
		return getTokenResBean;
	}
}
