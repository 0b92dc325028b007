/*
 * Declares permission and role list getters tagged @JsonIgnore, so Jackson omits both properties
 * wherever these annotations apply.
 */
package srdm.cloud.ddManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public abstract class GetOnlyPermissionList {
    @JsonIgnore
    abstract List<Permission> getPermissionList();

    @JsonIgnore
    abstract List<Role> getRoleList();
}
