/*
 * Abstract, so it is never instantiated. Jackson only reads its annotations when it is registered
 * as a mix-in for another class.
 */
package srdm.cloud.commonService.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/*
 * Jackson の MixIn。permissionList と roleList をJSONから除外する。
 */
public abstract class GetOnlyPermissionList {

	@JsonIgnore
	abstract List<Permission> getPermissionList();

	@JsonIgnore
	abstract List<Role> getRoleList();
}
