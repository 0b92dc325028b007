/*
 * Lists, reads, creates, edits and deletes roles stored through RoleRepository, checking domains
 * through DomainRepository and role bindings through AccountRepository. A domain sees the roles
 * stored under itself and under each domain in its upperDomainList. Edits and deletes go through
 * changeable, which allows only roles in the login's domain tree that are neither fixed nor the
 * login's own role. Names must be unique within one domain (checkName), and granted permissions
 * must be in PERMISSIONS (grantable). Each successful create, edit or delete adds an operation log
 * entry naming the session's domain and account.
 */
package srdm.cloud.commonService.app.api.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import srdm.cloud.commonService.domain.model.Permission;
import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.repository.role.RoleRepository;
import srdm.cloud.commonService.domain.service.log.OpeLogService;
import srdm.cloud.commonService.util.SrdmIdGenerator;
import srdm.cloud.shared.session.SessionInfo;
import srdm.common.constant.SrdmConstants;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ロールの一覧・取得・作成・編集・削除を提供します ("account" permission). The roles of a domain are its own and those of the
 * domains above it; only its own can be changed.
 */
@RestController
@RequestMapping("/role")
public class RoleController {

	/** the permission names a role can hold. */
	public static final List<String> PERMISSIONS = List.of("system", "domain", "account", "accountOfOwnDomain", "browse",
			"group", "service", "fileDistribution", "agentInstall", "advancedFeatureBasic", "deviceCloning",
			"powerManagement", "fieldSupportSystem", "firmwareUpdate", "cloudService");

	@Autowired
	RoleRepository roleRepository;

	@Autowired
	AccountRepository accountRepository;

	@Autowired
	DomainRepository domainRepository;

	@Autowired
	OpeLogService opeLogService;

	@Autowired
	SrdmIdGenerator idGenerator;

	@RequestMapping(value = "/getRoleList/", method = RequestMethod.POST)
	public MapResBean getRoleList(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		String domainId = ApiSupport.required(body, "domainId");
		ApiSupport.requireDomain(session, domainRepository, domainId);
		List<Map<String, Object>> rows = new ArrayList<>();
		// Each row costs one account query to decide isLinkedAccount, which is true when any
		// account holds this roleId.
		for (DBDocument role : rolesOf(domainId)) {
			boolean linked = !accountRepository.find(new DBDocument("account.roleId", role.getString("roleId")), null).isEmpty();
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("roleId", role.getString("roleId"));
			row.put("roleName", role.getString("roleName"));
			row.put("description", role.getString("description"));
			row.put("sessionTimeout", role.get("sessionTimeout"));
			row.put("domainId", role.getString("domainId"));
			row.put("isLinkedAccount", linked);
			// isPrivateRole is true only for a stored Boolean true, so a missing value gives
			// false.
			row.put("isPrivateRole", Boolean.TRUE.equals(role.get("isPrivateRole")));
			// canDelete needs all three: no linked account, a role stored under the requested
			// domain itself rather than inherited from above, and an isRoleCanEdit that is not
			// explicitly false. It does not look at the login's own role, which deleteRole
			// refuses.
			row.put("canDelete", !linked && domainId.equals(role.getString("domainId"))
					&& !Boolean.FALSE.equals(role.get("isRoleCanEdit")));
			rows.add(row);
		}
		List<Map<String, Object>> matched = ApiSupport.filterAndSort(rows, body);
		List<Map<String, Object>> page = ApiSupport.page(matched, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", matched.size()).put("roleList", page);
	}

	@RequestMapping(value = "/getRole/", method = RequestMethod.POST)
	public MapResBean getRole(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		String roleId = ApiSupport.required(body, "roleId");
		DBDocument role = find(roleId);
		// A login may read its own role without the "account" permission. The role is loaded
		// first, so an unknown id gives E0019 even to a caller without that permission.
		if (!roleId.equals(session.getRoleId())) {
			ApiSupport.requirePermission(session, "account");
		}
		List<Permission> permissions = new ArrayList<>();
		for (String p : permissionsOf(role)) {
			// Every stored permission is answered with Permission.VISIBLE.
			permissions.add(new Permission(p, Permission.VISIBLE));
		}
		return new MapResBean().put("roleId", roleId).put("roleName", role.getString("roleName"))
				.put("domainId", role.getString("domainId")).put("description", role.getString("description"))
				.put("sessionTimeout", role.get("sessionTimeout"))
				.put("isRoleCanEdit", !Boolean.FALSE.equals(role.get("isRoleCanEdit")))
				.put("permissionList", permissions);
	}

	@RequestMapping(value = "/createRole/", method = RequestMethod.POST)
	public MapResBean createRole(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		String domainId = ApiSupport.required(body, "domainId");
		String roleName = ApiSupport.required(body, "roleName");
		ApiSupport.requireDomain(session, domainRepository, domainId);
		// null as the own id means any role of that name already in the domain is a duplicate.
		checkName(domainId, roleName, null);
		// An unknown permission name fails the whole create with E0014 before an id is generated.
		Set<String> permissions = grantable(ApiSupport.textList(body, "permissionList"));
		String roleId = idGenerator.generateRoleId();
		// Unsent fields take defaults: sessionTimeout 30, isRoleCanEdit true and an empty
		// description.
		roleRepository.insert(new DBDocument("roleId", roleId).append("roleName", roleName).append("domainId", domainId)
				.append("sessionTimeout", ApiSupport.number(body, "sessionTimeout", 30))
				.append("isRoleCanEdit", ApiSupport.bool(body, "isRoleCanEdit", true))
				.append("description", ApiSupport.text(body, "description") == null ? "" : ApiSupport.text(body, "description"))
				.append("permissionList", new ArrayList<>(permissions)));
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_CREATE_ROLE,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("roleId", roleId, "roleName", roleName));
		return new MapResBean().put("result", true).put("roleId", roleId);
	}

	@RequestMapping(value = "/editRole/", method = RequestMethod.POST)
	public MapResBean editRole(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		String roleId = ApiSupport.required(body, "roleId");
		// changeable loads the role and refuses fixed roles and the caller's own role, so a login
		// cannot change its own role's permissions here.
		DBDocument role = changeable(session, roleId);
		Map<String, Object> fields = new HashMap<>();
		String roleName = ApiSupport.text(body, "roleName");
		if (roleName != null && !roleName.isEmpty()) {
			// The name is checked within the role's own domain, excluding the role itself, so
			// saving an unchanged name passes.
			checkName(role.getString("domainId"), roleName, roleId);
			fields.put("roleName", roleName);
		}
		// sessionTimeout and description change only when their key is present. An empty or
		// missing roleName leaves the name as it is.
		if (body.has("sessionTimeout")) {
			fields.put("sessionTimeout", ApiSupport.number(body, "sessionTimeout", 30));
		}
		if (body.has("description")) {
			fields.put("description", ApiSupport.text(body, "description"));
		}
		// The new list is the stored permissions plus the granted ones minus the deprived ones,
		// with deprived applied last. For example, stored [browse, group], granted [service] and
		// deprived [group] give [browse, service]. permissionList is rewritten even when neither
		// list is sent.
		Set<String> permissions = new LinkedHashSet<>(permissionsOf(role));
		permissions.addAll(grantable(ApiSupport.textList(body, "grantedPermissionList")));
		permissions.removeAll(ApiSupport.textList(body, "deprivedPermissionList"));
		fields.put("permissionList", new ArrayList<>(permissions));
		roleRepository.update(roleId, fields);
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_EDIT_ROLE,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("roleId", roleId));
		return new MapResBean().put("result", true).put("roleId", roleId);
	}

	@RequestMapping(value = "/deleteRole/", method = RequestMethod.POST)
	public MapResBean deleteRole(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "account");
		List<String> ids = ApiSupport.textList(body, "roleIdList");
		// Every id is validated before any role is deleted, so one bad id leaves all roles in
		// place.
		for (String roleId : ids) {
			changeable(session, roleId);
			if (!accountRepository.find(new DBDocument("account.roleId", roleId), null).isEmpty()) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0027, "roleIdList", roleId, "Illegal bind of the role.");
			}
		}
		// Each deletion writes its own operation log entry.
		for (String roleId : ids) {
			roleRepository.delete(roleId);
			opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_DELETE_ROLE,
					SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("roleId", roleId));
		}
		return new MapResBean().put("result", true);
	}

	/** roles of the domain and of the domains above it. */
	private List<DBDocument> rolesOf(String domainId) {
		List<Object> domainIds = new ArrayList<>();
		domainIds.add(domainId);
		DBDocument domain = domainRepository.findById(domainId);
		// Ancestors come from upperDomainList.domain in the domain document. A missing domain or a
		// different shape leaves only the domain itself in the query.
		if (domain != null && domain.get("upperDomainList") instanceof DBDocument) {
			Object upper = ((DBDocument) domain.get("upperDomainList")).get("domain");
			if (upper instanceof List) {
				for (Object d : (List<?>) upper) {
					if (d instanceof DBDocument) {
						domainIds.add(((DBDocument) d).getString("domainId"));
					}
				}
			}
		}
		// One $in query covers the domain and its ancestors, sorted by role name.
		return roleRepository.find(new DBDocument("role.domainId", new DBDocument("$in", domainIds)),
				new DBDocument("role.roleName", 1));
	}

	private DBDocument find(String roleId) throws SrdmGeneralException {
		DBDocument role = roleRepository.findById(roleId);
		if (role == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "roleId", roleId, "Role Not found!!.");
		}
		return role;
	}

	/** a role of the login domain tree that may be edited (not the login's own role, not a fixed role). */
	private DBDocument changeable(SessionInfo session, String roleId) throws SrdmGeneralException {
		DBDocument role = find(roleId);
		ApiSupport.requireDomain(session, domainRepository, role.getString("domainId"));
		// A stored false marks a fixed role; null or true allows editing.
		if (Boolean.FALSE.equals(role.get("isRoleCanEdit")) || roleId.equals(session.getRoleId())) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0024, "roleId", roleId, "You do not have sufficient privileges.");
		}
		return role;
	}

	private void checkName(String domainId, String roleName, String roleId) throws SrdmGeneralException {
		// Only another role in the same domain with the same name is a duplicate. Roles of other
		// domains, upper ones included, may share the name.
		for (DBDocument r : roleRepository.find(new DBDocument("role.domainId", domainId).append("role.roleName", roleName), null)) {
			if (!r.getString("roleId").equals(roleId)) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0042, "roleName", roleName, "Data duplication error");
			}
		}
	}

	/** the known permissions among names; E0014 for an unknown one. */
	private static Set<String> grantable(List<String> names) throws SrdmGeneralException {
		Set<String> result = new LinkedHashSet<>();
		for (String name : names) {
			// Names are trimmed before the check, and duplicates collapse in the LinkedHashSet,
			// which keeps first-seen order.
			String p = name.trim();
			if (!PERMISSIONS.contains(p)) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "permissionList", p, "Invalid Value.");
			}
			result.add(p);
		}
		return result;
	}

	private static List<String> permissionsOf(DBDocument role) {
		List<String> list = new ArrayList<>();
		// A missing or non-list permissionList gives an empty list. Each element is turned into
		// text with String.valueOf.
		if (role.get("permissionList") instanceof List) {
			for (Object p : (List<?>) role.get("permissionList")) {
				list.add(String.valueOf(p));
			}
		}
		return list;
	}
}
