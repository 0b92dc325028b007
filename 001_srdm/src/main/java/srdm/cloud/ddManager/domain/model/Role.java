/*
 * Serializable holder for a single role ID, with Lombok-generated accessors.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ロール
 */
@Data
public class Role implements Serializable {

	private static final long serialVersionUID = 4781630640915730219L;

	private String roleId;
}
