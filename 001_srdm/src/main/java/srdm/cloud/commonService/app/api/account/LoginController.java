/*
 * Handles the login endpoints. login checks the required fields, gets a session id from
 * LoginService and sets it as the cookie. loginForSchedule does the same from an accountId without
 * a password, but only for requests coming from the server's own host. Both turn a
 * SrdmBaseException into error entries on the response bean instead of letting it escape. The
 * remaining endpoints read the session that SessionMap holds for the request's cookie: to end it,
 * to report whether it is valid, or to combine it with the stored account and domain.
 */
package srdm.cloud.commonService.app.api.account;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.app.bean.account.GetLoginAccountInfoResBean;
import srdm.cloud.commonService.app.bean.account.GetLoginStatusResBean;
import srdm.cloud.commonService.app.bean.account.LoginForScheduleReqBean;
import srdm.cloud.commonService.app.bean.account.LoginReqBean;
import srdm.cloud.commonService.app.bean.account.LoginResBean;
import srdm.cloud.commonService.domain.model.Permission;
import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.service.account.LoginService;
import srdm.cloud.commonService.util.SessionUtil;
import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;
import srdm.cloud.shared.session.SessionInfo;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.JsonBaseResBean;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ログイン・ログアウトとログイン中アカウントの情報を提供します。
 */
@RestController
@RequestMapping("/account")
public class LoginController {

	/**
	 * Records only the refused loginForSchedule calls, with the remote address.
	 */
	private static final Logger logger = LoggerFactory.getLogger(LoginController.class);

	@Autowired
	LoginService loginService;

	@Autowired
	AccountRepository accountRepository;

	@Autowired
	DomainRepository domainRepository;

	@RequestMapping(value = "/login/", method = RequestMethod.POST)
	public LoginResBean login(@RequestBody LoginReqBean reqBean, HttpServletResponse response) {
		LoginResBean resBean = new LoginResBean();
		// Only SrdmBaseException is caught and copied into the bean, so a validation or login
		// failure still returns a normal response carrying an error list.
		try {
			// Each check throws on the first missing value, so at most one required error is
			// reported, checked in the order domainId, accountName, password.
			required("domainId", reqBean.getDomainId());
			required("accountName", reqBean.getAccountName());
			required("password", reqBean.getPassword());
			String sessionId = loginService.login(reqBean.getDomainId(), reqBean.getAccountName(),
					reqBean.getPassword());
			// The cookie is set only after LoginService returns a session id, so a failed login
			// sets no cookie.
			SessionUtil.setSessionCookie(response, sessionId);
			resBean.setValidateResultFlg(true);
		} catch (SrdmBaseException e) {
			addErrors(resBean, e);
		}
		return resBean;
	}

	@RequestMapping(value = "/logout/", method = RequestMethod.POST)
	public JsonBaseResBean logout(HttpServletRequest request, HttpServletResponse response) {
		// The cookie is cleared after the logout call returns, whatever session id the request
		// carried.
		loginService.logout(SessionUtil.getSessionId(request));
		SessionUtil.clearSessionCookie(response);
		return new JsonBaseResBean();
	}

	@RequestMapping(value = "/loginForSchedule/", method = RequestMethod.POST)
	public LoginResBean loginForSchedule(@RequestBody LoginForScheduleReqBean reqBean, HttpServletRequest request,
			HttpServletResponse response) {
		LoginResBean resBean = new LoginResBean();
		try {
			// The host check runs before any input check, so a remote request gets E0023 even with
			// an empty accountId.
			if (!isFromThisHost(request)) {
				logger.warn("loginForSchedule from {} refused", request.getRemoteAddr());
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0023, "Access improper error");
			}
			required("accountId", reqBean.getAccountId());
			// Only accountId is required here; domainId is passed to LoginService as it came.
			String sessionId = loginService.loginForSchedule(reqBean.getDomainId(), reqBean.getAccountId());
			SessionUtil.setSessionCookie(response, sessionId);
			resBean.setValidateResultFlg(true);
		} catch (SrdmBaseException e) {
			addErrors(resBean, e);
		}
		return resBean;
	}

	@RequestMapping(value = "/logoutForSchedule/", method = RequestMethod.POST)
	public JsonBaseResBean logoutForSchedule(HttpServletRequest request, HttpServletResponse response) {
		// Ending a schedule session is the same as a normal logout: the session is ended and the
		// cookie is cleared.
		return logout(request, response);
	}

	@RequestMapping(value = "/getLoginStatus/", method = RequestMethod.POST)
	public GetLoginStatusResBean getLoginStatus(HttpServletRequest request) {
		GetLoginStatusResBean resBean = new GetLoginStatusResBean();
		// loginFlg is true only for a VALID check result, so every other result reads as logged
		// out.
		resBean.setLoginFlg(SessionMap.getInstance()
				.getSessionCheckResult(SessionUtil.getSessionId(request)) == SessionCheckResult.VALID);
		return resBean;
	}

	@RequestMapping(value = "/getLoginAccountInfo/", method = RequestMethod.POST)
	public GetLoginAccountInfoResBean getLoginAccountInfo(HttpServletRequest request) throws SrdmBaseException {
		// Looks up the session directly and throws E0021 when there is none, the same rule
		// ApiSupport.session applies.
		SessionInfo session = SessionMap.getInstance().getSession(SessionUtil.getSessionId(request));
		if (session == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0021, "Login indispensable error");
		}
		DBDocument account = accountRepository.findById(session.getAccountId());
		if (account == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "accountId", session.getAccountId(),
					"Account Not found!!.");
		}
		// A missing domain yields an empty domainName rather than an error, whereas a missing
		// account fails with E0019.
		DBDocument domain = domainRepository.findById(session.getDomainId());
		GetLoginAccountInfoResBean resBean = new GetLoginAccountInfoResBean();
		resBean.setDomainId(session.getDomainId());
		resBean.setDomainName(domain == null ? "" : domain.getString("domainName"));
		resBean.setAccountId(session.getAccountId());
		resBean.setAccountName(account.getString("accountName"));
		resBean.setRoleId(session.getRoleId());
		// The group id is converted to text, and a session without a group reports "".
		resBean.setHomeGroupId(session.getGroupId() == null ? "" : String.valueOf(session.getGroupId()));
		resBean.setLanguage(account.getString("language"));
		resBean.setDateTimeFormat(account.getString("dateTimeFormat"));
		resBean.setTimeZoneSpecifingType(account.getString("timeZoneSpecifingType"));
		resBean.setTimeZoneId(account.getString("timeZoneId"));
		// Every permission the session holds is sent as visible; the bean lists no others.
		for (String permission : session.getPermissions()) {
			resBean.getPermissionList().add(new Permission(permission, Permission.VISIBLE));
		}
		return resBean;
	}

	private static void required(String field, String value) throws SrdmGeneralException {
		if (value == null || value.isEmpty()) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0011, field, "", "Input Error (Required Error)");
		}
	}

	/**
	 * Copies each ErrorInfo of the exception's error store into the response, keeping their order.
	 */
	private static void addErrors(JsonBaseResBean resBean, SrdmBaseException e) {
		for (ErrorInfo error : e.getErrorStore().getErrorList()) {
			resBean.addError(error.getErrorCode(), error.getErrorField(), error.getErrorValue(),
					error.getErrorMessage());
		}
	}

	/** a loopback address, or an address of this server. */
	private static boolean isFromThisHost(HttpServletRequest request) {
		try {
			// The remote address is accepted when it is a loopback address, or when it equals the
			// local address the request arrived on. An address that cannot be resolved counts as
			// not local.
			InetAddress remote = InetAddress.getByName(request.getRemoteAddr());
			return remote.isLoopbackAddress() || remote.equals(InetAddress.getByName(request.getLocalAddr()));
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
