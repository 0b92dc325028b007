/*
 * Serves POST /security/handleSecurityLevel/ and returns the current security level from the
 * general security service. The session id from the common request data is written into the
 * validated body bean before the service call, since the bean is the only input the service gets.
 * Unlike the IPsec controllers, this one is not request-scoped, so one shared instance serves all
 * requests and must hold no per-request state.
 */
package srdm.cloud.tcoManager.app.api.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * セキュリティレベル情報を取得するAPI
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecurityLevelController {

	/**
	 * The same service type backs the MFP admin password endpoint.
	 */
	@Autowired
	SecurityServiceImpl securityLogic;

	/** 
	 * ＜現在のセキュリティレベル情報の取得＞
	 * 
	 *  現在のセキュリティレベル情報の取得
	 *
	 * @param reqBean セキュリティレベル情報の取得要求Bean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @param request HTTPリクエストの全情報
	 * @return HandleSecurityLevelResBean セキュリティレベル情報の取得応答Bean
	 * @exception SrdmBaseException アプリ例外
	 */	
	@RequestMapping(value="/handleSecurityLevel/",method=RequestMethod.POST)
	public HandleSecurityLevelResBean handleSecurityLevel(@Validated @RequestBody HandleSecurityLevelReqBean reqBean,
			CommonRequestData commonRequestData,
			HttpServletRequest request)
		throws SrdmBaseException {
		// Sets the session on the bean first, because the service is called with nothing else.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return securityLogic.securityLevel(reqBean);
	}
}
