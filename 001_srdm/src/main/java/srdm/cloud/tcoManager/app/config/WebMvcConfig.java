/*
 * Sets up Spring MVC for the application. It scans the tcoManager package for components and
 * registers a chain of request interceptors, each with its own include or exclude path list. It
 * also adds a custom controller argument resolver, makes JSON the default content type and drops
 * the XML message converter. Interceptors run preHandle in the order they are registered, so
 * logging runs first and the permission check runs last. Three interceptors are container beans;
 * the others are created with new and are not managed by Spring.
 */
package srdm.cloud.tcoManager.app.config;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import srdm.cloud.tcoManager.app.api.CommonRequestDataMethodArgumentResolver;
import srdm.cloud.tcoManager.interceptor.ApiLogInterceptor;
import srdm.cloud.tcoManager.interceptor.ApiPermissionCheckInterceptor;
import srdm.cloud.tcoManager.interceptor.DiskFullCheckInterceptor;
import srdm.cloud.tcoManager.interceptor.IpAddressCheckInterceptor;
import srdm.cloud.tcoManager.interceptor.MaintenanceStatusCheckInterceptor;
import srdm.cloud.tcoManager.interceptor.SessionIdCheckInterceptor;

@Configuration
@EnableWebMvc
@ComponentScan(basePackages = {"srdm.cloud.tcoManager"})
public class WebMvcConfig implements WebMvcConfigurer {

    // インターセプターのパス設定 - SessionIDチェック
    private static final String[] sessionIdCheckExcludePath = {"/resoueces/**", "/mfpOperation/getSimData/"};

    // インターセプターのパス設定 - ApiPermissionチェック
    private static final String[] permissionCheckExcludePath = {"/resoueces/**", "/mfpOperation/getSimData/"};

    // インターセプターのパス設定 - メンテナンスチェック
    private static final String[] maintenanceCheckExcludePath = {"/resoueces/**"};

    // インターセプターのパス設定 - ディスクフルチェック
    private static final String[] diskFullCheckExcludePath = {"/resoueces/**", "/mfpOperation/getServiceReport/",
            "/settingCloning/getCloningFile/", "/export/downloadExportData/"};

    // インターセプターのパス設定 - ローカルホストチェック
    private static final String[] localhostCheckAddPath = {"/resoueces/**", "/schedule/startCheckSecuritySchedule/",
            "/log/startDeleteLog/", "/settingCloning/startCloningExecution/"};

    // This and the next two factory methods make their interceptors Spring beans, so the container
    // can inject into them; because the class is a proxied @Configuration, the calls in
    // addInterceptors return these same singletons rather than new objects.
    @Bean
    public DiskFullCheckInterceptor diskFullCheckInterceptor() {
        return new DiskFullCheckInterceptor();
    }

    @Bean
    public SessionIdCheckInterceptor sessionIdCheckInterceptor() {
        return new SessionIdCheckInterceptor();
    }

    @Bean
    public ApiPermissionCheckInterceptor apiPermissionCheckInterceptor() {
        return new ApiPermissionCheckInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {

        // ロガーインターセプター
        registry.addInterceptor(new ApiLogInterceptor()).addPathPatterns("/**").excludePathPatterns("/resoueces/**");

        // ローカルホストチェックインターセプター
        registry.addInterceptor(new IpAddressCheckInterceptor()).addPathPatterns(localhostCheckAddPath);

        // メンテナンスチェックインターセプター
        registry.addInterceptor(new MaintenanceStatusCheckInterceptor()).addPathPatterns("/**")
                .excludePathPatterns(maintenanceCheckExcludePath);

        // ディスクフルチェックインターセプター
        registry.addInterceptor(diskFullCheckInterceptor()).addPathPatterns("/**")
                .excludePathPatterns(diskFullCheckExcludePath);

        // SessionIDチェックインターセプター
        registry.addInterceptor(sessionIdCheckInterceptor()).addPathPatterns("/**")
                .excludePathPatterns(sessionIdCheckExcludePath);

        // ApiPermissionチェックインターセプター
        registry.addInterceptor(apiPermissionCheckInterceptor()).addPathPatterns("/**")
                .excludePathPatterns(permissionCheckExcludePath);

    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Spring consults resolvers added here after its built-in annotation-based ones, so this
        // one sees only parameters those do not claim.
        argumentResolvers.add(new CommonRequestDataMethodArgumentResolver());
    }

    // JSON when the request names no media type; no XML responses.
    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // This runs after Spring has registered its default converters, so the Jackson XML
        // converter, present when Jackson XML is on the classpath, is removed from the final list.
        converters.removeIf(c -> c instanceof MappingJackson2XmlHttpMessageConverter);
    }

}
