/*
 * Serves POST /security/handleSecurityIPsecRuleList/ and returns the IPsec rule list built by the
 * same IPsec service the single-rule endpoint uses. Spring validates the JSON body, then the
 * session id from the common request data is stamped onto the bean, and the service result is
 * passed back unchanged. Request scope gives each HTTP request its own controller instance.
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
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleListReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleListResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityIPsecServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * IPセキュリティルール一覧情報を取得する
 * 
 * IPセキュリティルール一覧情報を取得する
 */
@RestController
@RequestMapping(value="/security")
@Scope(value="request")
public class HandleSecurityIPsecRuleListController {
	
	/**
	 * Injected by type. One service type handles both the single-rule and the rule-list lookups.
	 */
	@Autowired
	SecurityIPsecServiceImpl securityIPsecLogic;
	/** 
	 * ＜IPセキュリティルール一覧情報を取得する＞
	 * 
	 * IPセキュリティルール一覧情報を取得する
	 *
	 * @param reqBean IPセキュリティルール情報一覧の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityIPsecRuleListResBean IPセキュリティルール情報一覧の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	
	@RequestMapping(value="/handleSecurityIPsecRuleList/", 
			method=RequestMethod.POST)
	public HandleSecurityIPsecRuleListResBean handleSecurityIPsecRuleList(
			@Validated @RequestBody HandleSecurityIPsecRuleListReqBean reqBean,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {
		
		// Must come before the service call, which reads the session only from the bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecurityIPsecRuleListResBean resBean =  securityIPsecLogic.securityIPsecRuleList(reqBean);
		
		// Returned as-is. Any SrdmBaseException from the service propagates to Spring's error
		// handling instead of being caught here.
		return resBean;
	}

}
