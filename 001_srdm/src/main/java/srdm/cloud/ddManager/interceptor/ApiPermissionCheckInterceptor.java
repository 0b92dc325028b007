/*
 * Lets a request through only if the caller's session holds the permissions assigned to its
 * servlet path. preHandle takes the session ID from a cookie and matches the path, ignoring case,
 * against four fixed path tables. From the matches it builds a set of permissions that must all be
 * held and a group of which at least one must be held. Each one is checked through
 * SrdmSessionRepository.hasPermission, any refusal throws SrdmGeneralException E0024, and a
 * request that passes returns true.
 */
package srdm.cloud.ddManager.interceptor;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.util.CookeUtil;

/**
 * API権限チェックインターセプタ。
 *
 */
public class ApiPermissionCheckInterceptor implements HandlerInterceptor {

	/** ロガー */
	private final static Logger logger = LoggerFactory.getLogger(ApiPermissionCheckInterceptor.class);

	// ドライバファイル関連
	private final static String[] mCheckListFileDistribution = {
		"/export/downloadExportData/",
		"/export/exportOperationLog/",
		"/file/getSupportModelList/",
		"/file/editDriverFileInfo/",
		"/file/setDriverConfig/",
		"/file/uploadDriverFile/",

		"/log/deleteOperationLog/",
		"/log/getOperationLog/",
		"/log/getOperationLogDetail/",
		"/log/startDeleteLog/",

		"/mail/sendMail/",

		"/setting/getDeleteLogSchedule/",
		"/setting/setDeleteLogSchedule/"
	};

	// ドメイン関連
	private final static String[] mCheckListDomain = {
		"/domain/createDriverGroup/",
		"/domain/deleteDriverGroup/"
	};
	// システム関連
	private final static String[] mCheckListSystem = {
		"/log/startDeleteLog/",

		"/setting/getDeleteLogSchedule/",
		"/setting/setDeleteLogSchedule/"
	};

	// ドメイン または ファイル配信関連
	private final static String[] mCheckListDomainOrFileDistribution= {
		"/file/deleteDriverFile/"
	};


	/** セッションリポジトリ */
	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		// API認証チェック
		String requestPath = request.getServletPath();

		logger.debug("API permission check. servletPath[{}]", requestPath);

		Cookie[] cookies = request.getCookies();
		String sessionId = CookeUtil.getSessionId(cookies,  SessionMap.getInstance().getSessionIdName());

		// A missing session cookie, or an empty or null session ID, is refused before any path
		// lookup.
		if (StringUtils.isEmpty(sessionId)) {
			logger.warn("API Permission Check: NG.[SessionId Not found.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		List<String> requiredPerm = new ArrayList<>();

		List<String> eitherPerm = new ArrayList<>();

		// A path can sit in more than one table. For example, /log/startDeleteLog/ is in both the
		// file distribution and system tables, so it needs both fileDistribution and system.
		for(String path : mCheckListFileDistribution) {
			// Apart from case the match is exact, so /log/getOperationLog without the trailing
			// slash matches no entry and is refused further down.
			if(path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("fileDistribution");
			}
		}

		for(String path : mCheckListDomain) {
			if(path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("domain");
			}
		}

		for(String path : mCheckListSystem) {
			if(path.equalsIgnoreCase(requestPath)) {
				requiredPerm.add("system");
			}
		}

		for(String path : mCheckListDomainOrFileDistribution) {
			if(path.equalsIgnoreCase(requestPath)) {
				eitherPerm.add("domain");
				eitherPerm.add("fileDistribution");
			}
		}


		// A path found in no table is refused, not allowed, so any path that reaches this
		// interceptor must be listed in a table to pass.
		if(requiredPerm.isEmpty() && eitherPerm.isEmpty()) {
			logger.warn("API Permission Check: NG.[Api authority is not specified.]");
			throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
		}

		if(!requiredPerm.isEmpty()) {
			// The loop stops at the first missing permission. Permissions are checked in table
			// order, so fileDistribution is checked before system.
			for(String perm : requiredPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);
				if(!isPermission) {
					logger.warn("API Permission Check: NG.[Don't have {} permisson.]", perm);
					throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
				}
			}
		}


		if(!eitherPerm.isEmpty()) {
			boolean hasPermission = false;
			// The loop keeps checking after a hit. Holding either domain or fileDistribution is
			// enough for /file/deleteDriverFile/.
			for(String perm : eitherPerm) {
				boolean isPermission = srdmSessionRepository.hasPermission(sessionId, perm);
				if(isPermission) {
					hasPermission = true;
				}
			}

			if(!hasPermission) {
				StringBuilder sb = new StringBuilder();
				eitherPerm.stream().forEach(p -> {
					sb.append(p).append("or");
				});
				logger.warn("API Permission Check: NG.[Don't have either permisson. permission[{}]]", sb.toString());
				throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
			}
		}

		logger.debug("API permission check. OK.");


		// The only return value is true. Every refusal is signalled by an exception, never by
		// returning false.
		return true;
	}

}
