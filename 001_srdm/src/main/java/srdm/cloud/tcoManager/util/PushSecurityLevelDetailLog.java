/*
 * A serializable pair of a settings name and a boolean value; Lombok @Data generates its
 * accessors.
 */
package srdm.cloud.tcoManager.util;

import java.io.Serializable;

import lombok.Data;

@Data
public class PushSecurityLevelDetailLog implements Serializable{

	private static final long serialVersionUID = -6492159869499479942L;

	private String settings;

	private boolean value;
}
