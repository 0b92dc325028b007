/*
 * Serves POST /security/handleSecurityTrackingInfoPrintSetting/ and returns print tracking
 * settings from its settings service. Spring validates the JSON body before the method body runs,
 * the session id from the common request data is written onto it, and the service result is
 * returned unchanged. The controller is a singleton whose single field is the injected service.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityTrackingInfoPrintSettingServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * MFPAPIセキュリティ Tracking情報設定を取得
 * MFPAPIセキュリティ Tracking情報設定を取得
*/
 @RestController
 @RequestMapping(value="/security")
public class HandleSecurityTrackingInfoPrintSetting {
	
	/**
	 * The field name starts with a capital letter, but it is an ordinary injected instance field,
	 * not a constant or a type.
	 */
	@Autowired
	SecurityTrackingInfoPrintSettingServiceImpl SecTrackInfoPrintSettingServiceImpl;
	
	 /**
	 * ＜MFPAPIセキュリティ Tracking情報設定を取得＞
	 * MFPAPIセキュリティ Tracking情報設定を取得
	 * @param reqBean MFPAPIセキュリティ Tracking情報設定を取得リクエストBean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityTrackingInfoPrintSettingResBean MFPAPIセキュリティ Tracking情報設定を取得レスポンスBean
	 * @exception SrdmBaseException SRDMエラー
	 */
	@RequestMapping(value="/handleSecurityTrackingInfoPrintSetting/",method=RequestMethod.POST)
	public HandleSecurityTrackingInfoPrintSettingResBean handleSecurityTrackingInfoPrintSetting(
																@Validated @RequestBody HandleSecurityTrackingInfoPrintSettingReqBean reqBean,
																				CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// Must come before the service call, since the session travels only inside the bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecurityTrackingInfoPrintSettingResBean resBean = SecTrackInfoPrintSettingServiceImpl.getSecurityTrackingInfoPrintSettings(reqBean);

		// SrdmBaseException from the service propagates without being caught here.
		return resBean;
	}

}
