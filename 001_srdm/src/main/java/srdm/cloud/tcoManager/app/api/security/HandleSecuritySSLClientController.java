/*
 * Serves POST /security/handleSecuritySSLClient/ and returns the client-side SSL/TLS settings from
 * the SSL service. Spring validates the JSON body, the caller's session id is taken from the
 * common request data and set on it, and the service result is returned directly. The same SSL
 * service type also backs the server settings and encryption strength endpoints.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLClientReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLClientResBean;
import srdm.cloud.tcoManager.domain.service.db.SecuritySSLServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * SSL/TLS設定（クライアント）の設定情報を取得する。
 * SecuritySSLClient リソース
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecuritySSLClientController {
	
	/**
	 * Injected by type; only its client-settings method is called here.
	 */
	@Autowired
	SecuritySSLServiceImpl securitySSLLogic;

	/** 
	 * ＜設定情報を取得する。＞
	 * SSL/TLS設定（クライアント）の設定情報を取得する
	 *
	 * @param reqBean SSL/TLS設定（クライアント）の設定情報の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecuritySSLClientResBean SSL/TLS設定（クライアント）の設定情報の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecuritySSLClient/",
					method=RequestMethod.POST)
	public HandleSecuritySSLClientResBean handleSecuritySSLClient(@Validated @RequestBody HandleSecuritySSLClientReqBean reqBean,
																				CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// Must run before the service call, whose only input is this bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securitySSLLogic.securitySSLClient(reqBean);
	}
}
