/*
 * Serves the account endpoints, each as a POST taking a JSON body. Every handler first resolves
 * the caller's session through ApiSupport, which fails with E0021 when there is no login, and then
 * checks permission and domain before it reads or writes the repository. Lists are built fully in
 * memory from the repository and then filtered, sorted and paged by ApiSupport. Each batch
 * operation checks every id before it changes any of them. Successful changes write an operation
 * log, and deleting or locking an account also removes that account's sessions from the shared
 * SessionMap singleton.
 */
package srdm.cloud.commonService.app.api.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.repository.role.RoleRepository;
import srdm.cloud.commonService.domain.service.log.OpeLogService;
import srdm.cloud.commonService.util.MailAlert.MailDestinationInfo;
import srdm.cloud.commonService.util.MailAlert.mail.AccountMail;
import srdm.cloud.commonService.util.PasswordUtil;
import srdm.cloud.commonService.util.SrdmIdGenerator;
import srdm.cloud.shared.session.SessionInfo;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.constant.SrdmConstants;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * アカウントの一覧・取得・作成・編集・削除・ロックとメール通知を提供します。An account may always read and edit itself;
 * other accounts need the "account" permission and must lie in the login domain or below.
 */
@RestController
@RequestMapping("/account")
public class AccountController {

	/**
	 * Spring injects these collaborators. The controller keeps no other state, so each request
	 * works only from its body, its session and the stores.
	 */
	@Autowired
	AccountRepository accountRepository;

	@Autowired
	RoleRepository roleRepository;

	@Autowired
	DomainRepository domainRepository;

	@Autowired
	OpeLogService opeLogService;

	/**
	 * Supplies the id of a new account, and is only called once createAccount has passed all of
	 * its checks.
	 */
	@Autowired
	SrdmIdGenerator idGenerator;

	@RequestMapping(value = "/getAccountList/", method = RequestMethod.POST)
	public MapResBean getAccountList(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// The permission check runs before domainId is read, so a caller without "account" gets
		// E0024 even when domainId is missing.
		ApiSupport.requirePermission(session, "account");
		String domainId = ApiSupport.required(body, "domainId");
		ApiSupport.requireDomain(session, domainRepository, domainId);
		// Role names are loaded once from every role (empty filter), so each row's roleName is a
		// map lookup rather than a query per account. A roleId that has no role gets "".
		Map<String, String> roleNames = new HashMap<>();
		for (DBDocument role : roleRepository.find(new DBDocument(), null)) {
			roleNames.put(role.getString("roleId"), role.getString("roleName"));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		// Matches accounts of the requested domain whose status is anything but deleted, so locked
		// accounts are still listed.
		for (DBDocument a : accountRepository.find(new DBDocument("account.domainId", domainId)
				.append("account.accountStatus", new DBDocument("$ne", SrdmConstants.ACCOUNT_STATUS_DELETED)), null)) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("accountId", a.getString("accountId"));
			row.put("accountName", a.getString("accountName"));
			row.put("roleId", a.getString("roleId"));
			row.put("roleName", roleNames.getOrDefault(a.getString("roleId"), ""));
			row.put("accountStatus", status(a));
			// Mirrors the two rejections in deleteAccount: the caller's own account and permanent
			// accounts report canDelete false.
			row.put("canDelete", !a.getString("accountId").equals(session.getAccountId())
					&& !Boolean.TRUE.equals(a.get("isPermanentAccount")));
			rows.add(row);
		}
		// totalCount counts the rows left after filtering and before paging, while resultCount
		// counts the page. For example, 30 matches with startIndex 21 and count 20 give rows
		// 21..30, so resultCount is 10 and totalCount is 30.
		List<Map<String, Object>> matched = ApiSupport.filterAndSort(rows, body);
		List<Map<String, Object>> page = ApiSupport.page(matched, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", matched.size())
				.put("accountList", page);
	}

	@RequestMapping(value = "/getAccount/", method = RequestMethod.POST)
	public MapResBean getAccount(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// Through accessible, an account can read itself without the "account" permission.
		DBDocument a = accessible(session, ApiSupport.required(body, "accountId"));
		String homeGroupId = a.getString("homeGroupId");
		// The home group's name comes from the group collection, and is looked up only when the
		// account has a homeGroupId. A missing group yields "" rather than an error.
		DBDocument group = homeGroupId == null ? null : CmnCollections.findOne(CmnCollections.GROUP, "group",
				new DBDocument("group.groupId", homeGroupId));
		return new MapResBean().put("accountId", a.getString("accountId")).put("accountName", a.getString("accountName"))
				.put("domainId", a.getString("domainId")).put("roleId", a.getString("roleId"))
				.put("language", a.getString("language")).put("dateTimeFormat", a.getString("dateTimeFormat"))
				.put("timeZoneSpecifingType", a.getString("timeZoneSpecifingType"))
				.put("timeZoneId", a.getString("timeZoneId"))
				.put("isPermanentAccount", Boolean.TRUE.equals(a.get("isPermanentAccount")))
				.put("isPrivateRole", Boolean.TRUE.equals(a.get("isPrivateRole")))
				.put("homeGroupId", homeGroupId).put("homeGroupName", group == null ? "" : group.getString("groupName"))
				.put("accountStatus", status(a));
	}

	@RequestMapping(value = "/createAccount/", method = RequestMethod.POST)
	public MapResBean createAccount(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		// The required fields are checked in this order, and each throws on its own, so only the
		// first missing field is reported.
		String domainId = ApiSupport.required(body, "domainId");
		String accountName = ApiSupport.required(body, "accountName");
		String password = ApiSupport.required(body, "password");
		String roleId = ApiSupport.required(body, "roleId");
		ApiSupport.requireDomain(session, domainRepository, domainId);
		// An unknown role is logged with the requested name before E0019 is thrown, so rejected
		// attempts still appear in the operation log.
		if (roleRepository.findById(roleId) == null) {
			opeLogService.write(session.getDomainId(), session.getAccountId(),
					SrdmLogConstants.OPELOG_OPERATION_CREATE_ACCOUNT, SrdmLogConstants.OPELOG_CODE_CRE_ACNT_UNKNOWN_ROLE,
					OpeLogService.items("accountName", accountName));
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "roleId", roleId, "Role Not found!!.");
		}
		// Names only have to be unique within a domain, because findByName is scoped by domainId.
		// The same name in another domain is accepted.
		if (accountRepository.findByName(domainId, accountName) != null) {
			opeLogService.write(session.getDomainId(), session.getAccountId(),
					SrdmLogConstants.OPELOG_OPERATION_CREATE_ACCOUNT, SrdmLogConstants.OPELOG_CODE_CRE_ACNT_SAME_NAME,
					OpeLogService.items("accountName", accountName));
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0042, "accountName", accountName, "Data duplication error");
		}
		// The id and the timestamp are taken only after every check passes. The single now value
		// makes the create and update timestamps equal on a new account.
		String accountId = idGenerator.generateAccountId();
		String now = String.valueOf(System.currentTimeMillis());
		// Only the PasswordUtil encoding of the password is stored. Optional settings fall back to
		// SrdmConstants defaults through orDefault, which also treats "" and the text "null" as
		// absent. A new account is always local, active, with the default error count and
		// latestErrorTimestamp "0".
		DBDocument a = new DBDocument("accountId", accountId).append("accountName", accountName)
				.append("password", PasswordUtil.encode(password)).append("domainId", domainId)
				.append("roleId", roleId).append("homeGroupId", ApiSupport.text(body, "homeGroupId"))
				.append("accountType", SrdmConstants.ACCOUNT_TYPE_LOCAL)
				.append("accountStatus", SrdmConstants.ACCOUNT_STATUS_ACTIVE)
				.append("errorCount", SrdmConstants.DEFAULT_ACCOUNT_ERROR_COUNT).append("latestErrorTimestamp", "0")
				.append("language", orDefault(ApiSupport.text(body, "language"), SrdmConstants.getDefaultLanguage()))
				.append("dateTimeFormat", orDefault(ApiSupport.text(body, "dateTimeFormat"),
						SrdmConstants.getDefaultDateTimeFormat()))
				.append("timeZoneSpecifingType", orDefault(ApiSupport.text(body, "timeZoneSpecifingType"),
						SrdmConstants.TIMEZONE_SPECIFING_TYPE_AUTO))
				.append("timeZoneId", orDefault(ApiSupport.text(body, "timeZoneId"), SrdmConstants.getDefaultTimeZoneId()))
				.append("isPermanentAccount", ApiSupport.bool(body, "isPermanentAccount", false))
				.append("isPrivateRole", ApiSupport.bool(body, "isPrivateRole", false))
				.append("createTimestamp", now).append("updateTimestamp", now);
		// The success log is written after the insert, so an insert that throws leaves no success
		// entry.
		accountRepository.insert(a);
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_CREATE_ACCOUNT,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("accountId", accountId, "accountName", accountName));
		return new MapResBean().put("result", true).put("accountId", accountId);
	}

	@RequestMapping(value = "/editAccount/", method = RequestMethod.POST)
	public MapResBean editAccount(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		String accountId = ApiSupport.required(body, "accountId");
		DBDocument a = accessible(session, accountId);
		// self marks an edit of one's own account, and later blocks a role change on it.
		boolean self = accountId.equals(session.getAccountId());
		Map<String, Object> fields = new HashMap<>();
		// A password change happens only when changePasswordFlag reads "true" in any letter case.
		// It must be confirmed with the login account's own current password, not the edited
		// account's. So an administrator changing another account's password types their own
		// password, and a mismatch or a missing login record gives E0025.
		if ("true".equalsIgnoreCase(ApiSupport.text(body, "changePasswordFlag"))) {
			String password = ApiSupport.required(body, "password");
			DBDocument login = accountRepository.findById(session.getAccountId());
			if (login == null || !PasswordUtil.matches(ApiSupport.text(body, "loginAccountPassword"), login.getString("password"))) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0025, "loginAccountPassword", "", "Authentication Error");
			}
			fields.put("password", PasswordUtil.encode(password));
		}
		String accountName = ApiSupport.text(body, "accountName");
		// A name equal to the current one is skipped without a duplicate check. A new name is
		// checked only against the edited account's domain.
		if (accountName != null && !accountName.isEmpty() && !accountName.equals(a.getString("accountName"))) {
			if (accountRepository.findByName(a.getString("domainId"), accountName) != null) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0042, "accountName", accountName, "Data duplication error");
			}
			fields.put("accountName", accountName);
		}
		String roleId = ApiSupport.text(body, "roleId");
		if (roleId != null && !roleId.isEmpty() && !roleId.equals(a.getString("roleId"))) {
			// A role change is refused on one's own account even when the caller holds "account",
			// and on any other account without it.
			if (self || !session.getPermissions().contains("account")) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0024, "roleId", roleId, "You do not have sufficient privileges.");
			}
			if (roleRepository.findById(roleId) == null) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "roleId", roleId, "Role Not found!!.");
			}
			fields.put("roleId", roleId);
		}
		// Each of these settings is written only when it is non-empty and not the text "null".
		// Sending "" leaves the stored value unchanged, so this endpoint cannot clear them.
		for (String f : new String[] { "language", "dateTimeFormat", "timeZoneSpecifingType", "timeZoneId", "homeGroupId" }) {
			String v = ApiSupport.text(body, f);
			if (v != null && !v.isEmpty() && !"null".equals(v)) {
				fields.put(f, v);
			}
		}
		// Whether the flag is present decides whether it is written. A flag that is present but
		// JSON null is stored as false, through bool's default; an absent flag is left as stored.
		if (body.has("isPermanentAccount")) {
			fields.put("isPermanentAccount", ApiSupport.bool(body, "isPermanentAccount", false));
		}
		if (body.has("isPrivateRole")) {
			fields.put("isPrivateRole", ApiSupport.bool(body, "isPrivateRole", false));
		}
		// updateTimestamp is always set, so fields is never empty and an update runs even when
		// nothing else changed.
		fields.put("updateTimestamp", String.valueOf(System.currentTimeMillis()));
		accountRepository.update(accountId, fields);
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_EDIT_ACCOUNT,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("accountId", accountId));
		return new MapResBean().put("result", true).put("accountId", accountId);
	}

	@RequestMapping(value = "/deleteAccount/", method = RequestMethod.POST)
	public MapResBean deleteAccount(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		// The first pass checks every id before anything is deleted: that it exists, that the
		// caller may reach it, that it is not the caller's own and that it is not permanent. For
		// [A, own], E0014 is thrown at the second id and A survives. An unknown id fails with
		// E0019 from accessible.
		for (String accountId : ApiSupport.textList(body, "accountIdList")) {
			DBDocument a = accessible(session, accountId);
			if (accountId.equals(session.getAccountId())) {
				opeLogService.write(session.getDomainId(), session.getAccountId(),
						SrdmLogConstants.OPELOG_OPERATION_DELETE_ACCOUNT, SrdmLogConstants.OPELOG_CODE_DEL_ACNT_OWN,
						OpeLogService.items("accountId", accountId));
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "accountIdList", accountId, "Own account.");
			}
			if (Boolean.TRUE.equals(a.get("isPermanentAccount"))) {
				opeLogService.write(session.getDomainId(), session.getAccountId(),
						SrdmLogConstants.OPELOG_OPERATION_DELETE_ACCOUNT, SrdmLogConstants.OPELOG_CODE_DEL_ACNT_CANTDEL_ACNT,
						OpeLogService.items("accountId", accountId));
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "accountIdList", accountId, "Permanent account.");
			}
		}
		for (String accountId : ApiSupport.textList(body, "accountIdList")) {
			// The account is read again before deletion, so its domainId and name are still
			// available to remove its sessions and to write the log.
			DBDocument a = accountRepository.findById(accountId);
			accountRepository.delete(accountId);
			// Removing the deleted account's sessions from SessionMap ends any login it still
			// holds.
			SessionMap.getInstance().removeSessionsOfAccount(a.getString("domainId"), accountId);
			opeLogService.write(session.getDomainId(), session.getAccountId(),
					SrdmLogConstants.OPELOG_OPERATION_DELETE_ACCOUNT, SrdmLogConstants.OPELOG_CODE_NORMAL,
					OpeLogService.items("accountId", accountId, "accountName", a.getString("accountName")));
		}
		return new MapResBean().put("result", true);
	}

	@RequestMapping(value = "/accountLock/", method = RequestMethod.POST)
	public MapResBean accountLock(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		// Locking stores the manual-locked status through the shared changeLock path.
		return changeLock(body, request, SrdmConstants.ACCOUNT_STATUS_MANUAL_LOCKED);
	}

	@RequestMapping(value = "/accountUnlock/", method = RequestMethod.POST)
	public MapResBean accountUnlock(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		// Unlocking stores the active status, which also resets the error count in changeLock.
		return changeLock(body, request, SrdmConstants.ACCOUNT_STATUS_ACTIVE);
	}

	/** mails the given text (to/cc/bcc, subject, body) through the mail sender. */
	@RequestMapping(value = "/setEmailNortify/", method = RequestMethod.POST)
	public MapResBean setEmailNotify(@RequestBody JsonNode body, HttpServletRequest request) throws Exception {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		MailDestinationInfo dest = new MailDestinationInfo();
		// Only toAddress is required; cc, bcc, subject and body default to "". send reports the
		// outcome as a boolean instead of throwing.
		dest.setToAddress(ApiSupport.required(body, "toAddress"));
		dest.setCcAddress(orDefault(ApiSupport.text(body, "ccAddress"), ""));
		dest.setBccAddress(orDefault(ApiSupport.text(body, "bccAddress"), ""));
		boolean sent = new AccountMail(dest).send(orDefault(ApiSupport.text(body, "subject"), ""),
				orDefault(ApiSupport.text(body, "body"), ""));
		// The log is written before the outcome is checked, so a failed send is logged with its
		// own result code, and E0059 follows.
		opeLogService.write(session.getDomainId(), session.getAccountId(),
				SrdmLogConstants.OPELOG_OPERATION_EMAIL_NOTIFICATION, sent ? SrdmLogConstants.OPELOG_CODE_NORMAL : 9999,
				OpeLogService.items("toAddress", dest.getToAddress()));
		if (!sent) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0059, "Mail send error");
		}
		return new MapResBean().put("result", true);
	}

	/**
	 * Shared by lock and unlock. Every id is checked first (reachable and not the caller's own),
	 * so one bad id rejects the whole request before any status changes.
	 */
	private MapResBean changeLock(JsonNode body, HttpServletRequest request, String status) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		List<String> ids = ApiSupport.textList(body, "accountIdList");
		for (String accountId : ids) {
			accessible(session, accountId);
			if (accountId.equals(session.getAccountId())) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "accountIdList", accountId, "Own account.");
			}
		}
		for (String accountId : ids) {
			Map<String, Object> fields = new HashMap<>();
			fields.put("accountStatus", status);
			// errorCount goes back to the default on both lock and unlock.
			fields.put("errorCount", SrdmConstants.DEFAULT_ACCOUNT_ERROR_COUNT);
			accountRepository.update(accountId, fields);
			// Sessions are removed only when the new status is not active, that is on lock.
			// Unlocking leaves sessions as they are.
			if (!SrdmConstants.ACCOUNT_STATUS_ACTIVE.equals(status)) {
				SessionMap.getInstance().removeSessionsOfAccount(null, accountId);
			}
			opeLogService.write(session.getDomainId(), session.getAccountId(),
					SrdmLogConstants.OPELOG_OPERATION_CHANGE_ACCOUNT_LOCK_STATE, SrdmLogConstants.OPELOG_CODE_NORMAL,
					OpeLogService.items("accountId", accountId, "accountStatus", status));
		}
		// The response is built from the requested ids and the new status, in request order,
		// without reading the accounts back.
		List<Map<String, Object>> list = new ArrayList<>();
		for (String accountId : ids) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("accountId", accountId);
			row.put("accountStatus", status);
			list.add(row);
		}
		return new MapResBean().put("result", true).put("accountList", list);
	}

	/** the account, when the session may see it (itself, or with "account" in its domain tree). */
	private DBDocument accessible(SessionInfo session, String accountId) throws SrdmGeneralException {
		// Existence is checked first, so an unknown id gives E0019 even when the caller could not
		// reach it. Only other accounts need both the permission and the domain check.
		DBDocument a = accountRepository.findById(accountId);
		if (a == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "accountId", accountId, "Account Not found!!.");
		}
		if (!accountId.equals(session.getAccountId())) {
			ApiSupport.requirePermission(session, "account");
			ApiSupport.requireDomain(session, domainRepository, a.getString("domainId"));
		}
		return a;
	}

	/** accountStatus as stored ("active" when not set). */
	private static String status(DBDocument a) {
		return orDefault(a.getString("accountStatus"), SrdmConstants.ACCOUNT_STATUS_ACTIVE);
	}

	private static String orDefault(String value, String defaultValue) {
		// null, "" and the literal text "null" all count as absent, so orDefault("null", "x")
		// returns "x".
		return value == null || value.isEmpty() || "null".equals(value) ? defaultValue : value;
	}
}
