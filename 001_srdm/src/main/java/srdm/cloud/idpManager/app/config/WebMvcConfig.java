/*
 * Configures Spring MVC for the application. It scans srdm.cloud.idpManager for components, loads
 * idpManager.properties and enables @Async processing. Every request path passes through a
 * DiskFullCheckInterceptor except those in the exclusion list. Handler parameters of type
 * CommonRequestData are filled by a custom resolver. JSON is the default content type, and the
 * Jackson XML converter is dropped so responses are not rendered as XML.
 */
package srdm.cloud.idpManager.app.config;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import srdm.cloud.idpManager.app.api.CommonRequestDataMethodArgumentResolver;
import srdm.cloud.idpManager.interceptor.DiskFullCheckInterceptor;

/**
 * Spring-MVC 設定定義 (agentManager の WebMvcConfig と同じ形)。
 * 機器の登録解除・貼り付け・ログ削除は @Async で別スレッドに実行する。
 */
@Configuration
@EnableWebMvc
@EnableAsync
@ComponentScan(value = { "srdm.cloud.idpManager" })
@PropertySource("classpath:idpManager.properties")
public class WebMvcConfig implements WebMvcConfigurer {

	// Used only to record the remaining message converters at startup.
	private Logger log = Logger.getLogger(WebMvcConfig.class);

	/** ディスク残量チェック除外Path */
	private static final String[] diskFullCheckExcludePath = {
		"/resoueces/**",

		// 状況確認
		"/device/checkProgress/",
		"/device/getUnregisterDeviceResult/",
		"/device/getPasteDeviceResult/"
	};

	/**
	 * Interceptorの初期化
	 *
	 * @return DiskFullCheckInterceptor インスタンス
	 */
	@Bean
	public DiskFullCheckInterceptor diskFullCheckInterceptor() {
		// Declared as a bean so Spring can inject its dependencies. Because this is a proxied
		// @Configuration class, the call in addInterceptors gets this same container instance
		// rather than a second one.
		return new DiskFullCheckInterceptor();
	}

	/**
	 * Interceptorの登録
	 *
	 * @param registry InterceptorRegistry
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// ディスク残量チェックInterceptor
		registry.addInterceptor(diskFullCheckInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(diskFullCheckExcludePath);
	}

	/**
	 * CommonRequestDataクラスリゾルバの登録
	 */
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// Added with new rather than as a bean, so the resolver receives no injected dependencies.
		// It is what lets handlers such as SettingController take CommonRequestData as a plain
		// parameter.
		argumentResolvers.add(new CommonRequestDataMethodArgumentResolver());
	}

	/**
	 * Content Type設定
	 */
	@Override
	public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
		// Applies when a request states no acceptable media type, so such responses come back as
		// JSON.
		configurer.defaultContentType(MediaType.APPLICATION_JSON);
	}

	/**
	 * XML変換用MessageConverterの登録抑止
	 */
	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Jackson registers its XML converter when the XML module is on the classpath. Removing it
		// stops an XML Accept header from switching the response format.
		converters.removeIf(mc -> mc instanceof MappingJackson2XmlHttpMessageConverter);
		// Logs each converter class at INFO once, so the effective list can be checked in the
		// startup log.
		converters.forEach(c -> log.info("MessageConverter[" + c.getClass().getName() + "]"));
	}
}
