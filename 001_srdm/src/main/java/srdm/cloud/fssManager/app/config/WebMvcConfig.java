package srdm.cloud.fssManager.app.config;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import srdm.cloud.fssManager.app.api.CommonRequestDataMethodArgumentResolver;
import srdm.cloud.fssManager.interceptor.ApiLogInterceptor;
import srdm.cloud.fssManager.interceptor.ApiPermissionCheckInterceptor;
import srdm.cloud.fssManager.interceptor.DiskFullCheckInterceptor;
import srdm.cloud.fssManager.interceptor.IpAddressCheckInterceptor;
import srdm.cloud.fssManager.interceptor.MaintenanceStatusCheckInterceptor;
import srdm.cloud.fssManager.interceptor.SessionIdCheckInterceptor;

/**
 * Spring-MVC 設定定義 (fssManager)
 */
@Configuration
@EnableWebMvc
@ComponentScan(value = { "srdm.cloud.fssManager" })
@PropertySource("classpath:fssManager.properties")
public class WebMvcConfig implements WebMvcConfigurer {

	// Instance-level log4j logger, used only to list the message converters when they are
	// configured.
	private Logger log = Logger.getLogger(WebMvcConfig.class);

	/** セッションIDチェック除外Path */
	private static final String[] sessionIdCheckExcludePath = {
		"/resoueces/**"
	};

	/** 操作権限チェック除外Path */
	private static final String[] permissionCheckExcludePath = {
		"/resoueces/**",
	};

	/** メンテナンスチェック除外パス */
	private static final String[] maintenanceCheckExcludePath = {
		"/resoueces/**"
	};

	/** ディスク残量チェック除外Path */
	private static final String[] diskFullCheckExcludePath = {
		"/resoueces/**",
		// 状況確認
		"/export/checkExportProgress/",
		"/export/downloadExportData/"
	};

	/** localhostチェック追加パス */
	private static final String[] localhostCheckAddPath = {
		// ログ削除 (スケジュール)
		"/log/startDeleteLog/"
	};

	/**
	 * ファームウェアファイルのアップロード (multipart/form-data)
	 */
	@Bean
	public MultipartResolver multipartResolver() {
		// DispatcherServlet picks up the bean named multipartResolver. This resolver relies on the
		// servlet container's own multipart parsing, so size limits and temporary storage come
		// from the container's multipart configuration, not from this class.
		return new StandardServletMultipartResolver();
	}

	// Declared as a @Bean so the instance is a container-managed singleton; in a @Configuration
	// class the call from addInterceptors returns that same bean instead of building a new object.
	@Bean
	public DiskFullCheckInterceptor diskFullCheckInterceptor() {
		return new DiskFullCheckInterceptor();
	}

	// As with the disk check, addInterceptors gets the container-managed instance here, while the
	// logging, IP and maintenance interceptors are created with new and are not Spring beans.
	@Bean
	public SessionIdCheckInterceptor sessionIdCheckInterceptor() {
		return new SessionIdCheckInterceptor();
	}

	// The permission check is registered last, so it runs only after every earlier interceptor's
	// preHandle has let the request through.
	@Bean
	public ApiPermissionCheckInterceptor apiPermissionCheckInterceptor() {
		return new ApiPermissionCheckInterceptor();
	}

	/**
	 * Interceptorの登録
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// リクエストログ出力Interceptor
		registry.addInterceptor(new ApiLogInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns("/resoueces/**");

		// IPチェックInterceptor
		registry.addInterceptor(new IpAddressCheckInterceptor())
			.addPathPatterns(localhostCheckAddPath);

		// メンテナンスチェックInterceptor
		registry.addInterceptor(new MaintenanceStatusCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(maintenanceCheckExcludePath);

		// ディスク残量チェックInterceptor
		registry.addInterceptor(diskFullCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(diskFullCheckExcludePath);

		// セッションIDチェックInterceptor
		registry.addInterceptor(sessionIdCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(sessionIdCheckExcludePath);

		// 操作権限チェック
		registry.addInterceptor(apiPermissionCheckInterceptor())
			.addPathPatterns("/**")
			.excludePathPatterns(permissionCheckExcludePath);
	}

	/**
	 * CommonRequestDataクラスリゾルバの登録
	 */
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// Custom resolvers added here are consulted after Spring's built-in argument resolvers.
		argumentResolvers.add(new CommonRequestDataMethodArgumentResolver());
	}

	/**
	 * Content Type設定
	 */
	@Override
	public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
		// Used when a request names no acceptable media type, so such responses default to JSON.
		configurer.defaultContentType(MediaType.APPLICATION_JSON);
	}

	/**
	 * XML変換用MessageConverterの登録抑止
	 */
	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Removing the Jackson XML converter means no request or response body is converted to or
		// from XML, even when a client asks for XML.
		converters.removeIf(mc -> mc instanceof MappingJackson2XmlHttpMessageConverter);
		// Logs the class name of each remaining converter at info level, one line per converter.
		converters.forEach(c -> log.info("MessageConverter[" + c.getClass().getName() + "]"));
	}
}
