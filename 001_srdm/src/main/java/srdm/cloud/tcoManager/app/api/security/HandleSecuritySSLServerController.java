/*
 * Serves POST /security/handleSecuritySSLServer/ and returns the server-side SSL/TLS settings from
 * the SSL service. The flow matches the other security endpoints: validate the body, copy the
 * session id from the common request data onto it, delegate, and return the service's bean.
 */
package srdm.cloud.tcoManager.app.api.security;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLServerReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLServerResBean;
import srdm.cloud.tcoManager.domain.service.db.SecuritySSLServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * SSL/TLS設定（サーバ）の設定情報を取得する。
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecuritySSLServerController {
	
	@Resource
	private SecuritySSLServiceImpl securitySSLLogic;

	/** 
	 * ＜設定情報を取得する。＞
	 * SSL/TLS設定（サーバ）の設定情報を取得する。
	 *
	 * @param reqBean 設定情報の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecuritySSLServerResBean 設定情報の取得応答Bean	
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecuritySSLServer/",
					method=RequestMethod.POST)
	public HandleSecuritySSLServerResBean handleSecuritySSLServer(@Validated @RequestBody HandleSecuritySSLServerReqBean reqBean,
																				CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// Set before delegating, since the service gets nothing but the bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securitySSLLogic.securitySSLServer(reqBean);
	}
}
