/*
 * Looks up, adds, changes and deletes roles by roleId through the CmnCollections helpers, each
 * reading and writing only the role root object.
 */
package srdm.cloud.commonService.domain.repository.role;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.CmnCollections;

/**
 * Roles (collection cmnRole, documents {role:{roleId, roleName, domainId, sessionTimeout (minutes),
 * isRoleCanEdit, description, permissionList:[permission names]}}).
 */
@Repository
public class RoleRepository {

	private static final String ROOT = "role";

	/**
	 * Unlike the account lookups, no status filter applies; returns null when no role has this id.
	 */
	public DBDocument findById(String roleId) {
		return CmnCollections.findOne(CmnCollections.ROLE, ROOT, new DBDocument("role.roleId", roleId));
	}

	public List<DBDocument> find(DBDocument query, DBDocument sort) {
		return CmnCollections.find(CmnCollections.ROLE, ROOT, query, sort);
	}

	public void insert(DBDocument role) {
		CmnCollections.insert(CmnCollections.ROLE, ROOT, role);
	}

	/**
	 * Only the given fields change; keys are names under role, such as sessionTimeout, without the
	 * role prefix.
	 */
	public void update(String roleId, Map<String, Object> fields) {
		CmnCollections.set(CmnCollections.ROLE, ROOT, new DBDocument("role.roleId", roleId), fields);
	}

	public void delete(String roleId) {
		CmnCollections.delete(CmnCollections.ROLE, new DBDocument("role.roleId", roleId));
	}
}
