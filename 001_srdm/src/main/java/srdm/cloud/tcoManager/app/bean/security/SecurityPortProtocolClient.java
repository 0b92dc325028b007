/*
 * Carries a protocol name, three integer values, three Boolean flags and a port number; boxed
 * types let each field be null, and @Data generates accessors.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * 보안 Port Protcol Client 정보
 */
@Data
public class SecurityPortProtocolClient extends BaseBean {

	private static final long serialVersionUID = 6978636393086343906L;

	private String protcol;
	
	private Integer high;
	
	private Integer middle;
	
	private Integer low;
	
	private Boolean highPort;
	
	private Boolean middlePort;
	
	private Boolean lowPort;
	
	private Integer port;
}
