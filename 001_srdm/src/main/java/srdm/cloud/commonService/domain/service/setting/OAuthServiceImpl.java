/*
 * Runs an OAuth flow for the SMTP setting. Each method loads the SMTP and proxy settings from the
 * repository and requires the "oauth" auth type and provider 1 or 2. It then builds a new
 * GoogleOAuth for 1 or MicrosoftOAuth for 2 and delegates to it. The only shared state is the
 * injected repository, so calls are independent.
 */
package srdm.cloud.commonService.domain.service.setting;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.cloud.commonService.domain.repository.setting.SystemSettingRepository;
import srdm.cloud.commonService.util.setting.GoogleOAuth;
import srdm.cloud.commonService.util.setting.MicrosoftOAuth;
import srdm.cloud.commonService.util.setting.OAuth;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class OAuthServiceImpl implements OAuthService{
	private static final Logger LOGGER = LoggerFactory.getLogger(OAuthServiceImpl.class);

	@Autowired
	SystemSettingRepository systemSettingRepository;

	@Override
	public String requestOAuth(HttpServletRequest httpServletRequest) throws SrdmDataAccessException, SrdmGeneralException {
		SmtpSetting smtpSetting = systemSettingRepository.getSmtpSetting();
		ProxySetting proxySetting = systemSettingRepository.getProxySetting();

		String authType = smtpSetting.getAuthType();
		int oauthProvider = smtpSetting.getOauthProvider();
		LOGGER.info("authType {}", authType);
		LOGGER.info("oauthProvider {}", oauthProvider);
		// The constant-first equals lets a null authType fail this check with E0018 instead of
		// throwing NullPointerException.
		if (!"oauth".equals(authType)) {
			throw new SrdmGeneralException("E0018", "Both fields must be set.");
		}
		// The int is autoboxed for the lookup. Any provider other than 1 or 2, e.g. 0 or 3, gets
		// the same E0018 error as a wrong auth type.
		if (!List.of(1, 2).contains(oauthProvider)) {
			throw new SrdmGeneralException("E0018", "Both fields must be set.");
		}
		OAuth oAuth = null;
		// The check above leaves only 1 or 2, so the else branch always means provider 2.
		if(1 == oauthProvider) {
			oAuth = new GoogleOAuth(httpServletRequest, smtpSetting, proxySetting);
		}
		else {
			oAuth = new MicrosoftOAuth(httpServletRequest, smtpSetting, proxySetting);
		}
		String ret = null;
		// Without an authentication code in the request, the caller gets a login redirect URL.
		// Once the request carries a code, the same call returns the getToken result instead.
		boolean containsAuthenticationCode = oAuth.containsAuthenticationCode();
		if(!containsAuthenticationCode) {
			ret = oAuth.getLoginRedirectUrl();
		}
		else {
			ret = oAuth.getToken();
		}
		return ret;
	}

	@Override
	public String updateOAuthToken(HttpServletRequest httpServletRequest)
			throws SrdmDataAccessException, SrdmGeneralException {
		SmtpSetting smtpSetting = systemSettingRepository.getSmtpSetting();
		ProxySetting proxySetting = systemSettingRepository.getProxySetting();

		String authType = smtpSetting.getAuthType();
		int oauthProvider = smtpSetting.getOauthProvider();
		LOGGER.info("authType {}", authType);
		LOGGER.info("oauthProvider {}", oauthProvider);
		// The same validation and provider selection are repeated from requestOAuth, so a change
		// to the allowed providers must be made in both methods.
		if (!"oauth".equals(authType)) {
			throw new SrdmGeneralException("E0018", "Both fields must be set.");
		}
		if (!List.of(1, 2).contains(oauthProvider)) {
			throw new SrdmGeneralException("E0018", "Both fields must be set.");
		}
		OAuth oAuth = null;
		if(1 == oauthProvider) {
			oAuth = new GoogleOAuth(httpServletRequest, smtpSetting, proxySetting);
		}
		else {
			oAuth = new MicrosoftOAuth(httpServletRequest, smtpSetting, proxySetting);
		}
		// The result of updateToken is returned unchanged.
		return oAuth.updateToken();
	}

}
