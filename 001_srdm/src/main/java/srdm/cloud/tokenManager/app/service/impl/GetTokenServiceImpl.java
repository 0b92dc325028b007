/*
 * Builds a token response by combining settings read from the token manager properties file with
 * the protocol lookup from TokenManagerRpository. The file supplies authorizer name, platform and
 * region, from which the topic policy prefix and client id are derived. The repository supplies
 * protocol, reserved topic and its own status, and it is queried even when the configuration step
 * has already failed. A configuration failure overrides the repository status, and signed and
 * parsed tokens are always left empty.
 */
package srdm.cloud.tokenManager.app.service.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tokenManager.app.Config;
import srdm.cloud.tokenManager.app.TokenManagerConstants;
import srdm.cloud.tokenManager.app.bean.GetTokenReqBean;
import srdm.cloud.tokenManager.app.bean.GetTokenResBean;
import srdm.cloud.tokenManager.app.bean.TokenData;
import srdm.cloud.tokenManager.app.model.TokenDataModel;
import srdm.cloud.tokenManager.app.repository.TokenManagerRpository;
import srdm.cloud.tokenManager.app.service.BaseService;
import srdm.common.exception.SrdmBaseException;

@Service
public class GetTokenServiceImpl extends BaseService{
	private static final Logger log = Logger.getLogger(GetTokenServiceImpl.class);
	
	@Autowired
	TokenManagerRpository tokenManagerRpository;
	public GetTokenResBean getToken(GetTokenReqBean reqBean) throws SrdmBaseException{
		
		GetTokenResBean resBean = new GetTokenResBean();
		Properties	props = new Properties();
		TokenData tokenData = new TokenData();
		String authorizerName = "";
		String platform = "";
		String region = "";
		String clientId = "";
		String topicPolicyPrefix = "";
		String status = "";
		// The properties path comes from Config and is reopened on every request.
		String tokenMngrConfFilePath = Config.getTokenmngrconfpropfile();
		
		// Tokenmanager.properitﾌｧｲﾙから　tokenmanager設定値を取得する
		try (InputStreamReader stream = new InputStreamReader(new FileInputStream(tokenMngrConfFilePath), Charset.defaultCharset())) {
			// The file is read in the platform default charset and closed by try-with-resources.
			props.load(stream);
			authorizerName = props.getProperty(TokenManagerConstants.authorizerName);
			platform = props.getProperty(TokenManagerConstants.platform);
			region = props.getProperty(TokenManagerConstants.region);
			// Missing keys become empty strings so the emptiness checks and setters below never
			// see null.
			if(authorizerName == null) {
				authorizerName = "";
			}
			if(platform == null) {
				platform = "";
			}
			if(region == null) {
				region = "";
			}	
			
			// Without platform or region no prefix or client id can be formed, so the request
			// fails; a missing authorizer name alone does not fail it.
			if(region.isEmpty() || platform.isEmpty() ) {
				topicPolicyPrefix = "";
				clientId = "";
				status = TokenManagerConstants.STATUS_FAILURE;
			}else {
				// For example platform p, region r and device id d give prefix p/r and client id
				// p/r/d.
				topicPolicyPrefix = platform + "/" + region;
				clientId = topicPolicyPrefix + "/" + reqBean.getGlobalDeviceId();
			}
		} catch (IOException ioe) {
			// An unreadable file marks the request as failed.
			log.error("tokenManagerConfig  properties load error.", ioe);
			// An unreadable file leaves every config value empty, and the failure status set here
			// wins over the repository result.
			status = TokenManagerConstants.STATUS_FAILURE;
		}
		
		//　取得処理
		
		TokenDataModel tokenDataModel = tokenManagerRpository.getTokenDataModelValues(reqBean);
		
		// TokenDataの作成
		tokenData.setSignedToken("");
		tokenData.setParsedToken("");
		tokenData.setAuthorizerName(authorizerName);
		tokenData.setPlatform(platform);
		tokenData.setTopicPolicyPrefix(topicPolicyPrefix);
		tokenData.setRegion(region);
		tokenData.setClientId(clientId);
		tokenData.setProtocol(tokenDataModel.getProtocol());
		tokenData.setReservedTopic(tokenDataModel.getReservedTopic());
		tokenData.setGlobalDeviceId(reqBean.getGlobalDeviceId());
		
		// TokenResponseBeanの作成
		// Result
		if(!status.isEmpty()) {
			// A non-empty status here can only be a configuration failure and takes precedence
			// over the repository status.
			resBean.setStatus(status);
		}else {
			// Otherwise the repository status alone decides success or failure.
			resBean.setStatus(tokenDataModel.getStatus());
		}
		resBean.setData(tokenData);
		return resBean;
	}
}
