/*
 * Holds a start and an end IP address as two strings, with accessors and equality generated by
 * @Data.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * 보안 IP 필터 정보
 */
@Data
public class SecurityFilterIp extends BaseBean {

	private static final long serialVersionUID = 362290553473206310L;
	
	private String startIpAddress;
	
	private String endIpAddress;
}
