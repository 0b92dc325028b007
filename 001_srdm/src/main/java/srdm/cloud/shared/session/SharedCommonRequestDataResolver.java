/*
 * Fills a controller parameter of one fixed type with the session id read from the request's
 * cookie. A subclass passes the type, a factory for fresh instances and a setter. Spring asks
 * supportsParameter about each handler parameter and, on a match, calls resolveArgument, which
 * creates the object, reads the cookie named by SessionMap and stores the id through the setter.
 */
package srdm.cloud.shared.session;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import srdm.common.util.CookeUtil;

/**
 * コントローラの引数 CommonRequestData にセッションID (クッキー) を設定する: the body of the
 * CommonRequestDataMethodArgumentResolver of each manager, which names its own CommonRequestData type.
 */
public abstract class SharedCommonRequestDataResolver<T> implements HandlerMethodArgumentResolver {

	private final Class<T> type;
	private final Supplier<T> create;
	private final BiConsumer<T, String> setSessionId;

	protected SharedCommonRequestDataResolver(Class<T> type, Supplier<T> create, BiConsumer<T, String> setSessionId) {
		this.type = type;
		this.create = create;
		this.setSessionId = setSessionId;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// The classes must be equal, so a parameter declared as a subclass or supertype of type is
		// not resolved here.
		return type.equals(parameter.getParameterType());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		// A new instance is made on each call, so no two requests share one object or its session
		// id.
		T commonRequestData = create.get();
		setSessionId.accept(commonRequestData,
				CookeUtil.getSessionId(request.getCookies(), SessionMap.getInstance().getSessionIdName()));
		return commonRequestData;
	}
}
