/*
 * Serves POST /security/handleSecurityMFPAdminPassword/ by delegating to the general security
 * service's MFP admin password handler. The request body is validated, tagged with the caller's
 * session id from the common request data, then passed on, and the response bean comes back
 * unchanged. The controller is a singleton, so the injected service is its only state.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityMFPAdminPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityMFPAdminPasswordResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Securityリソースのコントローラクラス
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecurityMFPAdminPasswordController {
	
	/**
	 * Same service type the security level endpoint uses, here called through its admin password
	 * method.
	 */
	@Autowired
	SecurityServiceImpl securityService;

	/** 
	 * ＜MFPアクセス管理パスワード情報を取得＞
	 * 
	 * MFPアクセス管理パスワード情報を取得
	 *
	 * @param reqBean MFPアクセス管理パスワード情報の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityMFPAdminPasswordResBean MFPアクセス管理パスワード情報の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecurityMFPAdminPassword/", method=RequestMethod.POST)
	public HandleSecurityMFPAdminPasswordResBean handleSecurityMFPAdminPassword(@Validated @RequestBody HandleSecurityMFPAdminPasswordReqBean reqBean,
																								CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// Order matters: the handler receives only the bean, so the session id must be present
		// before the call.
		reqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecurityMFPAdminPasswordResBean resBean = securityService.handleMFPAdminPassword(reqBean);

		// Exceptions from the service are not caught here and propagate as SrdmBaseException.
		return resBean;
	}
}
