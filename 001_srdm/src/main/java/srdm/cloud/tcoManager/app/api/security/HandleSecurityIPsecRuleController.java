/*
 * Serves POST /security/handleSecurityIPsecRule/. It copies the caller's session id from the
 * common request data into the validated request bean and hands that bean to the IPsec service,
 * whose response bean becomes the body. The controller is request-scoped, so Spring creates a
 * fresh instance for each HTTP request.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIPsecServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value="/security")
@Scope("request")
public class HandleSecurityIPsecRuleController {

	/**
	 * Injected by type. The same IPsec service type also backs the rule-list endpoint, which calls
	 * its list method instead.
	 */
	@Autowired
	private SecurityIPsecServiceImpl securityIPsecLogic;

	/** 
	 * ＜IPSecポリシー情報を取得する＞
	 * 
	 * IPSecポリシー情報を取得する
	 *
	 * @param reqBean 機器IPSecポリシー情報の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityIPsecRuleResBean 機器IPSecポリシー情報の取得応答Bean
	 * @exception SrdmBaseException
	 */	
	@RequestMapping(value="/handleSecurityIPsecRule/",method=RequestMethod.POST)
	public HandleSecurityIPsecRuleResBean handleSecurityIPsecRule(@Validated @RequestBody HandleSecurityIPsecRuleReqBean reqBean,
																	CommonRequestData commonRequestData)
		throws SrdmBaseException {
		// The service receives only the request bean, so the session id has to be copied onto it
		// before the call. Body validation has already passed by the time this line runs.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securityIPsecLogic.securityIPsecRule(reqBean);
	}
}
