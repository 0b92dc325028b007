/*
 * Serializable holder for a single permission ID, with Lombok-generated accessors.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 権限
 */
@Data
public class Permission implements Serializable {

	private static final long serialVersionUID = -1735513497150958213L;

	private String permissionId;
}
