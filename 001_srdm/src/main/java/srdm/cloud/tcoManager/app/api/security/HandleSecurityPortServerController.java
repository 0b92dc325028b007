/*
 * Serves POST /security/handleSecurityPortServer/, the server-side counterpart of the client port
 * endpoint, and returns port status from the port service. The validated body gets the session id
 * from the common request data and is handed to the service. Its response bean is returned as-is,
 * and exceptions pass through.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortServerReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortServerResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityPortServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * セキュリティー ポート(サーバー) 取得API
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecurityPortServerController {

	/**
	 * Same port service type as the client controller; only its server method is used here.
	 */
	@Autowired
	SecurityPortServiceImpl securityPortLogic;

	/** 
	 * ＜ポートステータス(サーバー)を取得＞
	 * ポートステータス(サーバー)を取得
	 *
	 * @param reqBean ポートステータス(サーバー)の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityPortServerResBean ポートステータス(サーバー)の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecurityPortServer/",method=RequestMethod.POST)
	public HandleSecurityPortServerResBean handleSecurityPortServer(@Validated @RequestBody HandleSecurityPortServerReqBean reqBean,
			CommonRequestData commonRequestData)
		throws SrdmBaseException {
		// Set first, because the service reads the session from the bean and not from the HTTP
		// request.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securityPortLogic.securityPortServer(reqBean);
	}

}
