/*
 * Serves POST /security/handleSecurityPortClient/ and returns client-side port status from the
 * port service. It copies the session id from the common request data onto the validated request
 * bean, then returns the service result directly. The server-side port endpoint follows the
 * identical pattern with the same service type.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortClientReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortClientResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityPortServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * セキュリティー ポート(クライアント) 取得API
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecurityPortClientController {

	/**
	 * Shared type with the server port controller; this controller calls only the client method.
	 */
	@Autowired
	SecurityPortServiceImpl securityPortLogic;

	/** 
	 * ＜ポートステータス(クライアント)を取得＞
	 * ポートステータス(クライアント)を取得
	 *
	 * @param reqBean ポートステータス(クライアント)の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityPortClientResBean ポートステータス(クライアント)の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecurityPortClient/",method=RequestMethod.POST)
	public HandleSecurityPortClientResBean handleSecurityPortClient(@Validated @RequestBody HandleSecurityPortClientReqBean reqBean,
			CommonRequestData commonRequestData)
		throws SrdmBaseException {
		// The session id goes on the bean before delegation, because the bean is the service's
		// sole argument.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securityPortLogic.securityPortClient(reqBean);
	}

}
