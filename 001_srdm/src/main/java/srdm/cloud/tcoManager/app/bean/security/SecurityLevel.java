/*
 * Pairs an integer security level with a text description; Lombok's @Data generates accessors,
 * equals and toString.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * 보안 취약 수준 정보
 */
@Data
public class SecurityLevel extends BaseBean {

	private static final long serialVersionUID = 7142282091267927615L;
	
	private Integer securityLevel;
	
	private String description;
}
