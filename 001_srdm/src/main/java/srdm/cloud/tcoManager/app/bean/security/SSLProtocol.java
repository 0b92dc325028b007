/*
 * Carries a protocol name and three integer values; Lombok's @Data generates accessors, equals,
 * hashCode and toString.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * SSL 프로토콜
 */
@Data
public class SSLProtocol extends BaseBean {

	private static final long serialVersionUID = 3444806688880812662L;

	private String protcol;
	
	private Integer high;
	
	private Integer middle;
	
	private Integer low;
}
