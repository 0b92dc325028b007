/*
 * Configures Spring MVC for this service: it scans the commonService package, loads
 * commonService.properties and registers two interceptors on every path, each with its own list of
 * excluded paths. Answers default to JSON, and the Jackson XML converter is removed, so XML is
 * never produced.
 */
package srdm.cloud.commonService.app.config;

import java.util.List;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import srdm.cloud.commonService.interceptor.SessionIdCheckInterceptor;
import srdm.cloud.commonService.interceptor.SystemStatusCheckInterceptor;

/**
 * WebMVCの定義を行います (context /commonService)。
 */
@Configuration
@EnableWebMvc
@ComponentScan("srdm.cloud.commonService")
@PropertySource("classpath:commonService.properties")
public class WebMvcConfig implements WebMvcConfigurer {

	/** セッションIDチェック除外Path: the calls made before a login exists. */
	private static final String[] sessionIdCheckExcludePath = {
		"/account/login/",
		"/account/loginForSchedule/",
		"/account/getLoginStatus/",
		"/setting/requestOAuth/",
		"/setting/updateToken/"
	};

	/** メンテナンス・ディスク残量チェック除外Path */
	private static final String[] statusCheckExcludePath = {
		"/account/logout/",
		"/account/logoutForSchedule/",
		"/account/getLoginStatus/",
		"/export/downloadExportData/",
		"/log/downloadLogFile/"
	};

	/**
	 * preHandle runs in registration order, so the maintenance and disk check sees a request
	 * before the session-ID check does. Paths excluded from one check still pass through the other
	 * unless they are listed there too.
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry
			.addInterceptor(new SystemStatusCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(statusCheckExcludePath);
		registry
			.addInterceptor(new SessionIdCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(sessionIdCheckExcludePath);
	}

	/** Answers are JSON, whatever the Accept header prefers. */
	@Override
	public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
		// Applies when the request does not settle on a media type.
		configurer.defaultContentType(MediaType.APPLICATION_JSON);
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Removing the XML converter leaves JSON as the only Jackson output, even when a client
		// asks for XML.
		converters.removeIf(c -> c instanceof MappingJackson2XmlHttpMessageConverter);
	}
}
