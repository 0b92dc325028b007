/*
 * Authenticates accounts against the stored password, tracks failed attempts and lock state on the
 * account document, and opens sessions in the shared SessionMap with the role's permissions and a
 * home group. login runs lookup, lock check, password check, then resets the failure fields and
 * calls createSession; loginForSchedule skips the password and lock checks. Each login outcome and
 * each logout of a non-schedule session is written to the operation log.
 */
package srdm.cloud.commonService.domain.service.account;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.repository.role.RoleRepository;
import srdm.cloud.commonService.domain.service.log.OpeLogService;
import srdm.cloud.commonService.util.PasswordUtil;
import srdm.cloud.shared.session.SessionInfo;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.constant.SrdmConstants;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmGeneralException;

/**
 * Login and logout over the accounts and roles in MongoDB; sessions go into the shared SessionMap.
 *
 * A wrong password counts up the account's errorCount; at srdm.auth.lockCount failures the account is locked
 * for srdm.auth.lockedTime minutes (accountStatus "locked", latestErrorTimestamp). A "manualLocked" account stays
 * locked until it is unlocked.
 */
@Service
public class LoginService {

	private static final Logger logger = LoggerFactory.getLogger(LoginService.class);

	@Autowired
	AccountRepository accountRepository;

	@Autowired
	RoleRepository roleRepository;

	@Autowired
	DomainRepository domainRepository;

	@Autowired
	OpeLogService opeLogService;

	/** minutes a locked account stays locked. */
	@Value("${srdm.auth.lockedTime:30}")
	long lockedTime;

	/** failed logins in a row that lock the account. */
	@Value("${srdm.auth.lockCount:5}")
	int lockCount;

	/**
	 * Checks name and password and makes a session. Returns the session id.
	 *
	 * @throws SrdmGeneralException E0025 (unknown account, wrong password, locked account or missing role)
	 */
	public String login(String domainId, String accountName, String password) throws SrdmGeneralException {
		// findByName skips deleted accounts, so a deleted account fails here like an unknown name.
		DBDocument account = accountRepository.findByName(domainId, accountName);
		if (account == null) {
			logger.warn("login: no account [{}] in domain [{}]", accountName, domainId);
			opeLogService.write(domainId, null, SrdmLogConstants.OPELOG_OPERATION_LOGIN,
					SrdmLogConstants.OPELOG_CODE_LOGIN_FAILD, OpeLogService.items("accountName", accountName));
			throw authError();
		}
		String accountId = account.getString("accountId");
		// The lock is checked before the password, so tries on a locked account neither count as
		// failures nor show whether the password was right.
		if (isLocked(account)) {
			logger.warn("login: account [{}] is locked", accountId);
			opeLogService.write(domainId, accountId, SrdmLogConstants.OPELOG_OPERATION_LOGIN,
					SrdmLogConstants.OPELOG_CODE_LOGIN_LOCKED, null);
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0025, "accountName", accountName, "Account is locked.");
		}
		if (!PasswordUtil.matches(password, account.getString("password"))) {
			countFailure(account);
			opeLogService.write(domainId, accountId, SrdmLogConstants.OPELOG_OPERATION_LOGIN,
					SrdmLogConstants.OPELOG_CODE_LOGIN_PASSWORD_MISTAKE, null);
			throw authError();
		}
		// A successful login clears the failure count and returns the status to active, which also
		// lifts an expired timed lock.
		Map<String, Object> fields = new HashMap<>();
		fields.put("errorCount", SrdmConstants.DEFAULT_ACCOUNT_ERROR_COUNT);
		fields.put("accountStatus", SrdmConstants.ACCOUNT_STATUS_ACTIVE);
		fields.put("lastLoginTimestamp", String.valueOf(System.currentTimeMillis()));
		accountRepository.update(accountId, fields);
		// The reset above is already stored if createSession then throws for a missing role.
		String sessionId = createSession(account, false);
		opeLogService.write(domainId, accountId, SrdmLogConstants.OPELOG_OPERATION_LOGIN,
				SrdmLogConstants.OPELOG_CODE_NORMAL, null);
		return sessionId;
	}

	/**
	 * Makes a session for an account by id, without a password (the managers' scheduled work).
	 */
	public String loginForSchedule(String domainId, String accountId) throws SrdmGeneralException {
		DBDocument account = accountRepository.findById(accountId);
		// A null or empty domainId skips the domain check, so any non-deleted account id is
		// accepted.
		if (account == null || (domainId != null && !domainId.isEmpty() && !domainId.equals(account.getString("domainId")))) {
			logger.warn("loginForSchedule: no account [{}] in domain [{}]", accountId, domainId);
			throw authError();
		}
		return createSession(account, true);
	}

	public boolean logout(String sessionId) {
		// The session is fetched before removal so its domain and account are still at hand for
		// the log entry.
		SessionInfo session = SessionMap.getInstance().getSession(sessionId);
		boolean removed = SessionMap.getInstance().removeSession(sessionId);
		// Schedule sessions leave no logout entry, matching loginForSchedule, which writes none at
		// login.
		if (session != null && !session.isForSchedule()) {
			opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_LOGOUT,
					SrdmLogConstants.OPELOG_CODE_NORMAL, null);
		}
		return removed;
	}

	/** The granted permission names of a role (none when the role does not exist). */
	public Set<String> getPermissions(String roleId) {
		// The order of permissionList is kept and duplicates collapse; each element is turned into
		// text with String.valueOf.
		Set<String> permissions = new LinkedHashSet<>();
		DBDocument role = roleId == null ? null : roleRepository.findById(roleId);
		// A missing role or a permissionList that is not a list gives an empty set.
		if (role != null && role.get("permissionList") instanceof List) {
			for (Object p : (List<?>) role.get("permissionList")) {
				permissions.add(String.valueOf(p));
			}
		}
		return permissions;
	}

	private String createSession(DBDocument account, boolean forSchedule) throws SrdmGeneralException {
		String roleId = account.getString("roleId");
		DBDocument role = roleId == null ? null : roleRepository.findById(roleId);
		if (role == null) {
			logger.error("login: role [{}] of account [{}] not found", roleId, account.getString("accountId"));
			throw authError();
		}
		String domainId = account.getString("domainId");
		// The account's own homeGroupId wins; only when it is missing, empty or not a number is
		// the domain's homeGroupId used, and the group stays null if that fails too.
		Long groupId = toGroupId(account.get("homeGroupId"));
		if (groupId == null) {
			DBDocument domain = domainRepository.findById(domainId);
			groupId = domain == null ? null : toGroupId(domain.get("homeGroupId"));
		}
		// Schedule sessions get timeout 0; others take the role's sessionTimeout, which toLong
		// reads as 0 when absent or not numeric.
		long timeout = forSchedule ? 0 : toLong(role.get("sessionTimeout"));
		String sessionId = SessionMap.getInstance().addSession(account.getString("accountId"), domainId, groupId,
				roleId, getPermissions(roleId), timeout, forSchedule);
		logger.info("login: account [{}] domain [{}] group [{}]{}", account.getString("accountId"), domainId, groupId,
				forSchedule ? " (schedule)" : "");
		return sessionId;
	}

	/** locked: manualLocked, or locked less than lockedTime minutes ago. */
	private boolean isLocked(DBDocument account) {
		String status = account.getString("accountStatus");
		if (SrdmConstants.ACCOUNT_STATUS_MANUAL_LOCKED.equals(status)) {
			return true;
		}
		if (SrdmConstants.ACCOUNT_STATUS_LOCKED.equals(status)) {
			// Example: lockedTime 30 gives 1,800,000 ms, so a lock stamped at t lasts until
			// t+1,800,000. A missing or unreadable timestamp reads as 0, which makes the lock
			// already expired.
			return toLong(account.get("latestErrorTimestamp")) + lockedTime * 60000L > System.currentTimeMillis();
		}
		return false;
	}

	private void countFailure(DBDocument account) {
		long errorCount = toLong(account.get("errorCount"));
		if (SrdmConstants.ACCOUNT_STATUS_LOCKED.equals(account.getString("accountStatus"))) {
			errorCount = 0; // the lock time has passed: count again
		}
		errorCount++;
		Map<String, Object> fields = new HashMap<>();
		fields.put("errorCount", errorCount);
		// The timestamp is written on every failure, so the lock period runs from the failure that
		// reached lockCount.
		fields.put("latestErrorTimestamp", String.valueOf(System.currentTimeMillis()));
		// Example with lockCount 5: a stored count of 4 becomes 5 and locks the account; a count
		// of 3 becomes 4 and the status is written as active.
		fields.put("accountStatus", errorCount >= lockCount ? SrdmConstants.ACCOUNT_STATUS_LOCKED
				: SrdmConstants.ACCOUNT_STATUS_ACTIVE);
		accountRepository.update(account.getString("accountId"), fields);
		logger.warn("login: wrong password for account [{}] ({} in a row)", account.getString("accountId"), errorCount);
	}

	private static SrdmGeneralException authError() {
		return new SrdmGeneralException(SrdmConstants.ERROR_E0025, "Authentication Error");
	}

	/**
	 * Accepts numbers or numeric text (trimmed); null and unparseable values give 0 rather than an
	 * error.
	 */
	static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? 0 : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Long toGroupId(Object value) {
		// Null, empty or non-numeric values give null so the caller can fall back to the domain's
		// group.
		if (value == null || value.toString().isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(value.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
