/*
 * Serves POST /security/handleSecurityTrackingInfoPrint/ and returns print tracking information
 * from the tracking info print service. The validated request bean gets the caller's session id
 * from the common request data, then goes to the service, whose response bean is the HTTP response
 * body. The job-setting and setting endpoints follow the same shape with their own services. As a
 * singleton controller, it keeps only the injected service as state.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityTrackingInfoPrintServieImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * ジョブステータスTracking情報を取得する
 * ジョブステータスTracking情報を取得する
*/
 @RestController
 @RequestMapping(value="/security")
public class HandleSecurityTrackingInfoPrint {
	/**
	 * Injected by type; this is the controller's only collaborator.
	 */
	@Autowired
	SecurityTrackingInfoPrintServieImpl securityTrackingInfoPrintServieImpl;

	 /**
	 * ＜MFPAPIセキュリティ Tracking情報を取得＞
	 * MFPAPIセキュリティ Tracking情報を取得
	 * @param handleSecurityTrackingInfoPrintReqBean MFPAPIセキュリティ Tracking情報を取得リクエストBean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityTrackingInfoPrintResBean MFPAPIセキュリティ Tracking情報を取得レスポンスBean
	 * @exception SrdmBaseException SRDMエラー
	 */
	@RequestMapping(value="/handleSecurityTrackingInfoPrint/",method=RequestMethod.POST)
	public HandleSecurityTrackingInfoPrintResBean handleSecurityTrackingInfoPrint(
		@Validated @RequestBody HandleSecurityTrackingInfoPrintReqBean handleSecurityTrackingInfoPrintReqBean,	
																			 	CommonRequestData commonRequestData)
							throws SrdmBaseException {
								
		// The session id must be on the bean before the lookup, because the service is given only
		// the bean.
		handleSecurityTrackingInfoPrintReqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecurityTrackingInfoPrintResBean securityTrackingInfoPrintResBean=securityTrackingInfoPrintServieImpl.getSecurityTrackingInfoPrint(handleSecurityTrackingInfoPrintReqBean);
		
		// Returned unchanged; service failures surface as SrdmBaseException.
		return securityTrackingInfoPrintResBean;
	}
}
