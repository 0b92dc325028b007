/*
 * Serves POST /security/handleSecurityTrackingInfoPrintJobSetting/ and returns print job setting
 * data from its own tracking service. Spring validates the body, the session id from the common
 * request data is added to it, and the bean is passed to the service, whose returned bean becomes
 * the response. This URL, like every endpoint under /security in these controllers, ends in a
 * slash and accepts only POST.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintJobSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityTrackingInfoPrintJobSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityTrackingInfoPrintJobSettingsServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * ＜印刷ジョブ情報を取得＞する情報を取得
 * 印刷ジョブ情報を取得する情報を取得
 */
@RestController
@RequestMapping(value="/security")
public class HandleSecurityTrackingInfoPrintJobSetting {

	/**
	 * Only collaborator; injected by type.
	 */
	@Autowired
	SecurityTrackingInfoPrintJobSettingsServiceImpl securityTrackInfoPrintJobSettingsServiceImpl;
	
	/** 
	 * ＜印刷ジョブ情報を取得＞
	 * 印刷ジョブ情報を取得する情報を取得する
	 *
	 * @param reqBean 印刷ジョブ情報を取得リクエストBean
	 * @param commonRequestData apiヘッダー共通Bean
	 * @return HandleSecurityTrackingInfoPrintJobSettingResBean 印刷ジョブ情報を取得レスポンスBean
	 * @exception SrdmBaseException アプリ例外
	 */	
	
	@RequestMapping(value="/handleSecurityTrackingInfoPrintJobSetting/",
					method=RequestMethod.POST)
	public HandleSecurityTrackingInfoPrintJobSettingResBean handleSecurityTrackingInfoPrintJobSetting(
																@Validated @RequestBody HandleSecurityTrackingInfoPrintJobSettingReqBean reqBean,
																				CommonRequestData commonRequestData)
					throws SrdmBaseException {
		// Done first, because the service reads the session only from the bean it receives.
		reqBean.setSessionId(commonRequestData.getSessionId());
		HandleSecurityTrackingInfoPrintJobSettingResBean resBean =   securityTrackInfoPrintJobSettingsServiceImpl.getSecurityTrackingInfoPrintJobSetting(reqBean);
		
		// Exceptions thrown by the service are not handled here and propagate to the caller.
		return resBean;
	}
	
}
