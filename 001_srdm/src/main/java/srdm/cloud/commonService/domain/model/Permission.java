package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One permission of a role as the client reads it: the permission name and "visible" (granted) or "hidden".
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare attribute with these constants rather than literals.
	 */
	public static final String VISIBLE = "visible";
	public static final String HIDDEN = "hidden";

	private String permissionId;
	/**
	 * VISIBLE when the role grants the permission, HIDDEN otherwise.
	 */
	private String attribute;
}
