package srdm.cloud.commonService.util.setting;

import srdm.common.exception.SrdmGeneralException;

/**
 * ベンダ毎のOAuth認証処理のインタフェース定義を行う。
 *
 */
public interface OAuth {

	/**
	 * 認証コードの有無を確認する。
	 *
	 */
	public boolean containsAuthenticationCode() throws SrdmGeneralException;

	/**
	 * ログインURLを取得する。
	 *
	 * @return ログインURL文字列
	 * @throws SrdmGeneralException 
	 */
	public String getLoginRedirectUrl() throws SrdmGeneralException;

	/**
	 * トークンを取得する。
	 *
	 * @return リダイレクト先のURL文字列
	 * @throws SrdmGeneralException 
	 */
	public String getToken() throws SrdmGeneralException;

	/**
	 * トークンを更新する。
	 */
	public String updateToken() throws SrdmGeneralException;

}
