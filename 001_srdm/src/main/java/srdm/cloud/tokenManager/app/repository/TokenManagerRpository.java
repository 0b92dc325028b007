/*
 * Declares the lookup that turns a token request into a TokenDataModel holding status, protocol
 * and reserved topic.
 */
package srdm.cloud.tokenManager.app.repository;

import srdm.cloud.tokenManager.app.bean.GetTokenReqBean;
import srdm.cloud.tokenManager.app.model.TokenDataModel;
import srdm.common.exception.SrdmDataAccessException;

public interface TokenManagerRpository {
	public TokenDataModel getTokenDataModelValues(GetTokenReqBean reqBean) throws SrdmDataAccessException;  
}
