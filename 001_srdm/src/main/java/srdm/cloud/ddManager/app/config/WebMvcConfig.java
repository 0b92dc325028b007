/*
 * Configures Spring MVC for the srdm.cloud.ddManager package. It registers a chain of request
 * interceptors, each with its own path exclusions, and adds a custom argument resolver. It also
 * makes JSON the default content type and removes the XML message converter. The interceptors run
 * in registration order: logging, the localhost check, then maintenance, disk-full, session and
 * permission checks. The static path arrays decide which checks each endpoint skips or gets.
 */
package srdm.cloud.ddManager.app.config;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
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

import srdm.cloud.ddManager.app.api.CommonRequestDataMethodArgumentResolver;
import srdm.cloud.ddManager.interceptor.ApiLogInterceptor;
import srdm.cloud.ddManager.interceptor.ApiPermissionCheckInterceptor;
import srdm.cloud.ddManager.interceptor.DiskFullCheckInterceptor;
import srdm.cloud.ddManager.interceptor.IpAddressCheckInterceptor;
import srdm.cloud.ddManager.interceptor.MaintenanceStatusCheckInterceptor;
import srdm.cloud.ddManager.interceptor.SessionIdCheckInterceptor;

/**
 * WebMVCの定義を行います。
 */
@Configuration
@EnableWebMvc
@ComponentScan("srdm.cloud.ddManager")
public class WebMvcConfig implements WebMvcConfigurer {

    /**
     * These are the two login-free driver download endpoints, which skip the session check;
     * permissionCheckExcludePath exempts them from the permission check as well.
     */
    private static final String[] sessionIdCheckExcludePath = {
            "/file/downloadDriverFileWithoutLogin/",
            "/file/makeDownloadDriverFileWithoutLogin/" };

    /**
     * These driver file endpoints skip only the permission check, so all of them except the two
     * WithoutLogin paths still pass the session check.
     */
    private static final String[] permissionCheckExcludePath = {
            "/file/downloadDriverFile/",
            "/file/downloadDriverFileWithoutLogin/",
            "/file/getDriverConfig/",
            "/file/getDriverFileList/",
            "/file/makeDownloadDriverFile/",
            "/file/makeDownloadDriverFileWithoutLogin/" };

    /**
     * The array is empty, so the maintenance check covers every path.
     */
    private static final String[] maintenanceCheckExcludePath = { };

    /**
     * These download endpoints are exempt from the disk-full check, and every other path is
     * checked.
     */
    private static final String[] diskFullCheckExcludePath = {
            "/export/downloadExportData/",
            "/file/downloadDriverFile/",
            "/file/downloadDriverFileWithoutLogin/" };

    /**
     * Unlike the other arrays, this one lists included paths: the IP address check runs only for
     * the log deletion start endpoint.
     */
    private static final String[] localhostCheckAddPath = {
            "/log/startDeleteLog/" };


    /**
     * ドライバーファイルアップロード (multipart/form-data) の解析に使う。
     *
     * @return マルチパートリゾルバ
     */
    @Bean
    public MultipartResolver multipartResolver() {
        // Uses the Servlet container's own multipart support, so the container's multipart
        // configuration sets the upload limits.
        return new StandardServletMultipartResolver();
    }

    /**
     * ディスクフルチェックインターセプターの定義です。
     *
     * @return ディスクフルチェックインターセプター
     */
    @Bean
    public DiskFullCheckInterceptor diskFullCheckInterceptor() {
        return new DiskFullCheckInterceptor();
    }

    /**
     * セッションIDチェックインターセプターの定義です。
     *
     * @return セッションIDチェックインターセプター
     */
    @Bean
    public SessionIdCheckInterceptor sessionIdCheckInterceptor() {
        return new SessionIdCheckInterceptor();
    }

    /**
     * 認可処理インターセプターの定義です。
     *
     * @return 認可処理インターセプター
     */
    @Bean
    public ApiPermissionCheckInterceptor apiPermissionCheckInterceptor() {
        return new ApiPermissionCheckInterceptor();
    }


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Logs every request except those under /resoueces/. It is registered first, so it runs
        // before any later check can stop the request.
        registry
            .addInterceptor(new ApiLogInterceptor())
            .addPathPatterns("/**")
            .excludePathPatterns("/resoueces/**");
        registry
            .addInterceptor(new IpAddressCheckInterceptor())
            .addPathPatterns(localhostCheckAddPath);
        registry
            .addInterceptor(new MaintenanceStatusCheckInterceptor())
            .addPathPatterns("/**")
            .excludePathPatterns(maintenanceCheckExcludePath);
        // In a @Configuration class, this call and the two below return the container's singleton
        // beans, with their injection done. The interceptors created with new above are not Spring
        // beans.
        registry
            .addInterceptor(diskFullCheckInterceptor())
            .addPathPatterns("/**")
            .excludePathPatterns(diskFullCheckExcludePath);
        registry
            .addInterceptor(sessionIdCheckInterceptor())
            .addPathPatterns("/**")
            .excludePathPatterns(sessionIdCheckExcludePath);
        registry
            .addInterceptor(apiPermissionCheckInterceptor())
            .addPathPatterns("/**")
            .excludePathPatterns(permissionCheckExcludePath);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {

        // Lets controller methods take the parameter types this resolver supports as arguments.
        argumentResolvers.add(new CommonRequestDataMethodArgumentResolver());
    }

    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // JSON is used when the request states no acceptable media type.
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }

    /**
     * No XML responses (jackson-dataformat-xml is on the class path).
     */
    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Drops every XML converter from the list Spring built, leaving the remaining converters
        // to write responses.
        converters.removeIf(mc -> mc instanceof MappingJackson2XmlHttpMessageConverter);
    }
}
