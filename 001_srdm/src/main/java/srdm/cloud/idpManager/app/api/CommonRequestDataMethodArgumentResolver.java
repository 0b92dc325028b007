package srdm.cloud.idpManager.app.api;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.util.CookeUtil;

/**
 * コントローラの引数 CommonRequestData にセッションID (クッキー) を設定する。
 */
public class CommonRequestDataMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return CommonRequestData.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        CommonRequestData commonRequestData = new CommonRequestData();
        commonRequestData.setSessionId(
                CookeUtil.getSessionId(request.getCookies(), SessionMap.getInstance().getSessionIdName()));
        return commonRequestData;
    }
}
