/*
 * Handles two settings endpoints that hand OAuth work to OAuthService. requestOAuth sends the
 * browser to the URL the service returns. On an empty URL or a SrdmBaseException it instead sends
 * the browser to the WebUI page on the host and HTTPS port named by the srdm.serviceAddress and
 * srdm.port.https system properties, with a result code in the query. updateOAuthToken handles a
 * POST and returns the service's token wrapped in a response bean.
 */
package srdm.cloud.commonService.app.api.setting;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import srdm.cloud.commonService.app.bean.setting.UpdateOAuthTokenResBean;
import srdm.cloud.commonService.domain.service.setting.OAuthService;
import srdm.common.bean.ErrorInfo;
import srdm.common.exception.SrdmBaseException;

/**
 * OAuth認証処理を提供します。
 */
@Controller
@RequestMapping("/setting")
public class OAuthController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuthController.class);

    @Autowired
    OAuthService oAuthService;

    /**
     * OAuth認証の認可サーバーへのアクセスを行います。
     *
     * @param httpServletRequest
     * @param httpServletResponse
     * @throws SrdmBaseException
     */
    @RequestMapping("/requestOAuth/")
    public void requestOAuth(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws SrdmBaseException {
        String redirectUrl = null;
        try {

            redirectUrl = oAuthService.requestOAuth(httpServletRequest);
            // A null or empty URL from the service counts as a failure and maps to the generic
            // E9999 result.
            if (redirectUrl == null || redirectUrl.isEmpty()) {
                redirectUrl = String.format("https://%s:%s/WebUI/?result=%s",
                        System.getProperty("srdm.serviceAddress"), System.getProperty("srdm.port.https"), "E9999");
            }
        } catch (SrdmBaseException e) {
            if (e.getErrorStore().hasError()) {
                // Only the first stored error is reported; for example, an error list starting
                // with code E0014 yields a redirect ending in ?result=E0014.
                ErrorInfo errorInfo = e.getErrorStore().getErrorList().get(0);
                redirectUrl = String.format("https://%s:%s/WebUI/?result=%s",
                        System.getProperty("srdm.serviceAddress"), System.getProperty("srdm.port.https"),
                        errorInfo.getErrorCode());
            } else {
                // An exception with no stored errors still redirects, using the generic E9999
                // code.
                redirectUrl = String.format("https://%s:%s/WebUI/?result=%s",
                        System.getProperty("srdm.serviceAddress"), System.getProperty("srdm.port.https"), "E9999");
            }
        }
        try {
            // A failed redirect is only logged and not rethrown; exceptions other than
            // SrdmBaseException from the service are not caught above and propagate.
            httpServletResponse.sendRedirect(redirectUrl);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * OAuth認証の更新処理を行います。
     *
     * @param httpServletRequest
     * @return
     * @throws SrdmBaseException
     */
    @ResponseBody
    @RequestMapping(value = "/updateToken/", method = { RequestMethod.POST })
    public UpdateOAuthTokenResBean updateOAuthToken(HttpServletRequest httpServletRequest) throws SrdmBaseException {

        UpdateOAuthTokenResBean resBean = new UpdateOAuthTokenResBean();
        // Exceptions from the service are not caught here and propagate to the caller.
        String token = oAuthService.updateOAuthToken(httpServletRequest);
        resBean.setToken(token);
        return resBean;
    }

}
