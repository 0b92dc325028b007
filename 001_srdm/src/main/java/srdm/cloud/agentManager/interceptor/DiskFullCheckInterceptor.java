/*
 * Stops each intercepted API call while the server disk check reports a problem, by throwing
 * SrdmGeneralException from preHandle before the handler runs; a zero result lets the request
 * continue.
 */
package srdm.cloud.agentManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.ServerCheckService;
import srdm.common.exception.SrdmGeneralException;

/**
 * APIをインターセプトする
 * 
 *
 */
public class DiskFullCheckInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(DiskFullCheckInterceptor.class);

    private static final String loginPath = "/account/login";

    /**
     * 前処理
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {

        // A new ServerCheckService is made and queried on each request, so the disk state is
        // checked on every call with no cached result.
        ServerCheckService scs = new ServerCheckService();
        int iRet = scs.checkDiskFull();
        if (iRet != 0) {
            logger.error("[DiskFull] result=[{}], API={}", iRet, request.getServletPath());
            String errorCode;
            String errorMessage;
            // The login test uses contains, so any path holding "/account/login", such as
            // "/account/login/", gets E0046, while every other path gets E0026.
            if (request.getServletPath().contains(loginPath)) {
                // ログインAPIの場合は専用のエラーコードを返す
                errorCode = "E0046";
                errorMessage = "System Stop";
            } else {
                errorCode = "E0026";
                errorMessage = "System Stop";
            }
            throw new SrdmGeneralException(errorCode, errorMessage);
        }

        return true;
    }
}
