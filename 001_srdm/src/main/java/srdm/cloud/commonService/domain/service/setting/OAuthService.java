/*
 * Declares the two OAuth operations for the mail settings. Both work from the incoming HTTP
 * request, return a string result, and can fail with data-access or general errors.
 */
package srdm.cloud.commonService.domain.service.setting;

import jakarta.servlet.http.HttpServletRequest;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

public interface OAuthService {
	String requestOAuth(HttpServletRequest httpServletRequest) throws SrdmDataAccessException, SrdmGeneralException;

	String updateOAuthToken(HttpServletRequest httpServletRequest)
			throws SrdmDataAccessException, SrdmGeneralException;
}
