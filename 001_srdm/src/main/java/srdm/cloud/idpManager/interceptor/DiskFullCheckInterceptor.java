/*
 * Rejects API requests while the server reports a disk-capacity-over state: before the handler
 * runs, preHandle asks ServerCheckService for a status code. On a non-zero code it logs the code
 * and throws SrdmGeneralException, so the handler never executes.
 */
package srdm.cloud.idpManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.AsyncHandlerInterceptor;

import srdm.cloud.shared.system.ServerCheckService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 本インターセプタ設定範囲のAPIについて、ＳＤキャパオーバー状態のチェックを行なうinterceptor
 */
public class DiskFullCheckInterceptor implements AsyncHandlerInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(DiskFullCheckInterceptor.class);

	/**
	 * ログインAPIのリクエストパス
	 */
	private static final String loginPath = "/account/login";

	/**
	 * リクエストを受けた時に、ＳＤキャパオーバー状態であるか否かのチェックを行う。<br>
	 * ＳＤキャパオーバー状態の場合は、例外が発生する。<br>
	 * @param request リクエストオブジェクト
	 * @param response レスポンスオブジェクト
	 * @param handler ハンドラオブジェクト
	 * @return true
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		ServerCheckService serverChkSrv = new ServerCheckService();
		// ＳＤキャパオーバー状態かのチェック
		int result = serverChkSrv.checkDiskFull();
		// Zero is the only value treated as normal; any other code, positive or negative, blocks
		// the request.
		if (result != 0) {
			logger.error("[DiskFull] result=[{}], API={}", result, request.getServletPath());

			// Both branches set the same message parameter, and only the error code differs.
			String errorCode = "";
			String errorMsgParam = "";

			// ログインパスのみエラーコード:E0046(メッセージ：System Stop)を設定
			// その他のAPIであれば、エラーコード:E0026(メッセージ：System Stop)に設定
			if (request.getServletPath().contains(loginPath)) {
				errorCode = "E0046";
				errorMsgParam = "System Stop";
			} else {
				errorCode = "E0026";
				errorMsgParam = "System Stop";
			}

			// 所定のエラーコードを設定し、例外を投げる。
			throw new SrdmGeneralException(errorCode, errorMsgParam);
		}

		// Reached only when the check returns zero, letting the request go on to its handler.
		return true;
	}
}
