/*
 * Tests the role endpoints. A role is created with two permissions, then edited with separate
 * lists of permissions to grant and to remove, read back, found in the role list and deleted. The
 * tests also show that the fixed administrator role cannot be deleted and that an unknown
 * permission name is refused.
 */
package srdm.cloud.commonService.role;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class RoleTest {

	private final SrdmTestServer srv = SrdmTestServer.get();
	private static final String D = SrdmTestServer.ROOT_DOMAIN_ID;

	@Test
	void createEditListDeleteRole() throws Exception {
		JsonNode created = srv.postJson("/commonService/role/createRole/", "{\"domainId\":\"" + D
				+ "\",\"roleName\":\"Operators\",\"sessionTimeout\":15,\"isRoleCanEdit\":\"true\",\"description\":\"ops\","
				+ "\"permissionList\":[\"group\",\"service\"]}");
		assertNull(SrdmTestServer.errorCode(created), created.toString());
		String roleId = created.get("roleId").asText();
		// editRole takes the changes as grantedPermissionList and deprivedPermissionList. Starting
		// from group and service, the role should end up with group and system but not service,
		// and its timeout should rise from 15 to 20.
		srv.postJson("/commonService/role/editRole/", "{\"domainId\":\"" + D + "\",\"roleId\":\"" + roleId
				+ "\",\"roleName\":\"Operators\",\"sessionTimeout\":20,\"description\":\"ops\","
				+ "\"grantedPermissionList\":[\"system\"],\"deprivedPermissionList\":[\"service\"]}");
		JsonNode role = srv.postJson("/commonService/role/getRole/", "{\"roleId\":\"" + roleId + "\"}");
		assertEquals(20, role.get("sessionTimeout").asInt());
		String perms = role.get("permissionList").toString();
		// The permissions are matched with their quotes, so a longer name that contains service
		// would not count as service, and order does not matter.
		assertTrue(perms.contains("\"system\"") && perms.contains("\"group\"") && !perms.contains("\"service\""), perms);
		JsonNode list = srv.postJson("/commonService/role/getRoleList/", "{\"domainId\":\"" + D
				+ "\",\"startIndex\":1,\"count\":50}");
		assertTrue(list.get("roleList").toString().contains(roleId));
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/role/deleteRole/",
				"{\"domainId\":\"" + D + "\",\"roleIdList\":[\"" + roleId + "\"]}")));
	}

	@Test
	void fixedRoleAndUnknownPermissionAreRefused() throws Exception {
		// Deleting the administrator role must fail with E0024. Creating a role with the
		// permission name everything must fail validation with E0014.
		assertEquals("E0024", SrdmTestServer.errorCode(srv.postJson("/commonService/role/deleteRole/",
				"{\"domainId\":\"" + D + "\",\"roleIdList\":[\"" + SrdmTestServer.ADMIN_ROLE_ID + "\"]}")));
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/role/createRole/",
				"{\"domainId\":\"" + D + "\",\"roleName\":\"Bad\",\"permissionList\":[\"everything\"]}")));
	}
}
