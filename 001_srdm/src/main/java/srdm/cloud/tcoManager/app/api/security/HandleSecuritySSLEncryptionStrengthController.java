/*
 * Serves POST /security/handleSecuritySSLEncryptionStrength/ and returns SSL/TLS encryption
 * strength information from the SSL service shared with the client and server SSL endpoints. The
 * validated body is stamped with the session id from the common request data and passed to the
 * service, and the response bean is returned without changes. The class holds a static logger
 * alongside the injected service and is a singleton, so neither field may hold per-request data.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLEncryptionStrengthReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLEncryptionStrengthResBean;
import srdm.cloud.tcoManager.domain.service.db.SecuritySSLServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * SSL/TLS暗号強度情報を取得する
 * SSL/TLS暗号強度情報を取得する
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecuritySSLEncryptionStrengthController {
	
	private static final Logger log = Logger.getLogger(HandleSecuritySSLEncryptionStrengthController.class);

	/**
	 * Same SSL service type injected into the client and server SSL controllers.
	 */
	@Autowired
	SecuritySSLServiceImpl securitySSLLogic;
	
	/** 
	 * ＜設定情報を取得＞
	 * セキュリティリソースのSSL/TLS暗号強度情報を取得する
	 *
	 * @param reqBean SSL/TLS暗号強度情報を取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecuritySSLEncryptionStrengthResBean SSL/TLS暗号強度情報を取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecuritySSLEncryptionStrength/",method=RequestMethod.POST)
	public HandleSecuritySSLEncryptionStrengthResBean handleSecuritySSLEncryptionStrength(
			@Validated @RequestBody HandleSecuritySSLEncryptionStrengthReqBean reqBean,
			CommonRequestData commonRequestData)
		throws SrdmBaseException {
		
		// The service reads the session only from the bean, so this assignment has to come first.
		reqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecuritySSLEncryptionStrengthResBean resBean = securitySSLLogic.securitySSLEncryptionStrength(reqBean);
		
		// Any SrdmBaseException from the service propagates out of the method uncaught.
		return resBean;
		
	}
	

}
