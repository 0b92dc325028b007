/*
 * Configures Spring MVC for the agent manager. It scans srdm.cloud.agentManager, registers six
 * request interceptors, and sets up multipart upload, an extra argument resolver, JSON as the
 * default content type and the removal of the Jackson XML converter. addInterceptors pairs each
 * static path array with one interceptor. Spring calls their preHandle in registration order:
 * logging, IP check, maintenance, disk space, session ID, then operation permission. The IP check
 * covers only the paths in localhostCheckAddPath, such as /log/startDeleteLog/. Every other
 * interceptor covers all paths minus its exclude list, so changing an endpoint's checks means
 * editing the matching array.
 */
package srdm.cloud.agentManager.app.config;

import java.util.List;

import org.apache.log4j.Logger;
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

import srdm.cloud.agentManager.app.api.CommonRequestDataMethodArgumentResolver;
import srdm.cloud.agentManager.interceptor.ApiLogInterceptor;
import srdm.cloud.agentManager.interceptor.ApiPermissionCheckInterceptor;
import srdm.cloud.agentManager.interceptor.DiskFullCheckInterceptor;
import srdm.cloud.agentManager.interceptor.IpAddressCheckInterceptor;
import srdm.cloud.agentManager.interceptor.MaintenanceStatusCheckInterceptor;
import srdm.cloud.agentManager.interceptor.SessionIdCheckInterceptor;

/**
 * Spring-MVC 設定定義
 *
 */
@Configuration
@EnableWebMvc
@ComponentScan(value = { "srdm.cloud.agentManager" })
public class WebMvcConfig implements WebMvcConfigurer {

	// Instance logger, used only by extendMessageConverters to list the converters that remain.
	private Logger log = Logger.getLogger(WebMvcConfig.class);

	/** セッションIDチェック除外Path */
	private static final String[] sessionIdCheckExcludePath = {
		"/resoueces/**"
	};

	/** 操作権限チェック除外Path */
	private static final String[] permissionCheckExcludePath = {
		"/resoueces/**",

		// ログイン関連
		"/agent/getAgent/",
		"/agent/checkAgentUpDate/",
		"/agent/checkAgentUpdate/",
		"/group/getGroup/",
		"/filter/getFilter/",
		"/domain/getStatusCondition/",
		"/domain/getRemainingAmount/",
		"/domain/getThemeSetting/",
		"/domain/getSpecialCounterSetting/",

		// トップ画面-左ペイン関連
		"/group/getGroupTree/",

		// トップ画面-右ペイン関連
		"/device/getDeviceList/",
		"/device/getDeviceDetail/",
		"/device/getIncrementCounter/",
		"/device/getDeviceLog/",
		"/device/getEWebPageUrl/",
		"/device/getRopUrl/",

		// 画面共通関連
		"/domain/setThemeSetting/",

		// データエクスポート関連
		"/export/downloadExportData/",
		"/export/checkExportProgress/",
		"/export/exportDeviceLog/",
		"/export/exportDeviceOperationLog/",

		// ユーザー定義機能関連(フィルタ)
		"/filter/createFilter/",
		"/filter/deleteFilter/",
		"/filter/setFilter/",

		// グループ管理関連
		"/group/getGroupInfo/",
		"/group/getGroupList/",

		// ログ定義機能関連
		"/log/getDeviceOperationLog/",
		"/log/getGroupOperationLog/",

		// 技術情報取得関連
		"/device/getDeviceCount/",
		"/device/getDriverInfoForDevice/",
		"/export/downloadExternalData/",
		"/group/getRefGroupSummaryInfo/",
		"/group/getGroupIncrementCounter/"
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
		"/export/downloadExportData/",

		// エージェント関連
		"/agent/checkAgentInstaller/",
		"/agent/getAgentInstaller/",

		// グループ関連
		"/group/checkProgressUpdateSummary/",

		// 使用状況レポート関連
		"/groupReport/checkCreateUsageStatusReportProgress/",
		"/groupReport/checkUsageStatusReportProgress/",

		// データ管理データベース関連
		"/device/checkImportProgress/",
		"/device/getImportDeviceResult/",
		"/device/getImportDeviceTypeResult/",
		"/db/group/getMoveGroupResult/",
		"/db/group/getRemoveGroupResult/",
		"/db/device/getRegisterDeviceResult/",
		"/db/device/getRemoveDeviceResult/",
		"/db/device/getPasteDeviceResult/",
		"/db/checkDBProgress/"
	};

	/** localhostチェック追加パス */
	private static final String[] localhostCheckAddPath = {
		"/resoueces/**",

		// ログ削除
		"/log/startDeleteLog/"
	};

	/**
	 * インポートファイルのアップロード (multipart/form-data)
	 */
	@Bean
	public MultipartResolver multipartResolver() {
		// Relies on the servlet container's own multipart parsing. The bean name multipartResolver
		// comes from the method name and is the one the DispatcherServlet looks up; this resolver
		// fills MultipartFile fields such as the file field of the import forms.
		return new StandardServletMultipartResolver();
	}

	/**
	 * Interceptorの初期化
	 *
	 * @return DiskFullCheckInterceptor インスタンス
	 */
	@Bean
	public DiskFullCheckInterceptor diskFullCheckInterceptor() {
		// Declared as a bean, unlike the log, IP and maintenance interceptors that are created
		// with new, so the container manages it. Because the class is a proxied @Configuration,
		// the call from addInterceptors returns this same singleton. diskFullCheckExcludePath lets
		// progress checks, result lookups and installer calls such as /agent/checkAgentInstaller/
		// skip the disk-space check.
		return new DiskFullCheckInterceptor();
	}

	/**
	 * Interceptorの登録
	 *
	 * @param registry InterceptorRegistry
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {

		// リクエストログ出力Interceptor
		registry.addInterceptor(new ApiLogInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(new String[] {
				"/resoueces/**"
			});

		// IPチェックInterceptor
		registry.addInterceptor(new IpAddressCheckInterceptor())
			.addPathPatterns(localhostCheckAddPath);

		// メンテナンスチェックInterceptor
		registry.addInterceptor(new MaintenanceStatusCheckInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(maintenanceCheckExcludePath);

		// ディスク残量チェックInterceptor
		registry.addInterceptor(diskFullCheckInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(diskFullCheckExcludePath);

		// セッションIDチェックInterceptor
		registry.addInterceptor(sessionIdCheckInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(sessionIdCheckExcludePath);

		// 操作権限チェック
		registry.addInterceptor(apiPermissionCheckInterceptor())
			.addPathPatterns(new String[] {
				"/**"
			})
			.excludePathPatterns(permissionCheckExcludePath);
	}

	/**
	 * Interceptorの初期化
	 *
	 * @return SessionIdCheckInterceptor インスタンス
	 */
	@Bean
	public SessionIdCheckInterceptor sessionIdCheckInterceptor() {
		// A bean for the same reason as diskFullCheckInterceptor. Its only exclusion is the
		// resource pattern, so nearly every call passes the session ID check before the permission
		// check runs.
		return new SessionIdCheckInterceptor();
	}

	/**
	 * ApiPermissionCheckInterceptorの初期化
	 */
	@Bean
	public ApiPermissionCheckInterceptor apiPermissionCheckInterceptor() {
		// Registered last, so it runs after the session check; permissionCheckExcludePath skips it
		// for login, tree, device view, export, filter, log and information calls. Path matching
		// is case-sensitive, which is why both /agent/checkAgentUpDate/ and
		// /agent/checkAgentUpdate/ are listed.
		return new ApiPermissionCheckInterceptor();
	}

	/**
	 * CommonRequestDataクラスリゾルバの登録
	 */
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// Custom resolvers are placed after Spring's built-in ones, so this one is consulted only
		// for parameters those do not claim.
		argumentResolvers.add(new CommonRequestDataMethodArgumentResolver());
	}

	/**
	 * Content Type設定
	 */
	@Override
	public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
	    // When a request names no usable media type, for example when it has no Accept header,
	    // negotiation falls back to application/json.
	    configurer.defaultContentType(MediaType.APPLICATION_JSON);
	}
	
	/**
	 * XML変換用MessageConverterの登録抑止
	 */
	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Removing the Jackson XML converter means a client asking for XML cannot get Jackson XML
		// output. The remaining list is then logged, one info line per converter class.
		converters.removeIf(mc -> mc instanceof MappingJackson2XmlHttpMessageConverter);
		
		// MessageConverterログ出力
		converters.forEach(c -> log.info("MessageConverter[" + c.getClass().getName() + "]"));
	}
}
