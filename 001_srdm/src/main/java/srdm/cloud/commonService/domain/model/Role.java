/*
 * Role with its session timeout, deletion and edit flags, and permission list.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/** A role as the client reads it (role/getRole/, role/getRoleList/). */
@Data
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roleId;
	private String roleName;
	private String domainId;
	private long sessionTimeout;
	/**
	 * Lombok names the getter isRoleCanEdit(), which Jackson would read as "roleCanEdit". This
	 * annotation keeps the "is" prefix in the JSON.
	 */
	@JsonProperty("isRoleCanEdit")
	private boolean isRoleCanEdit;
	private String description;
	private boolean canDelete;
	private List<Permission> permissionList = new ArrayList<>();
}
