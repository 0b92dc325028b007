/*
 * Has the same fields as SecurityPortProtocolClient: a protocol name, three integers, three
 * Boolean flags and a port, all nullable boxed types with @Data accessors.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * 보안 Port Protcol Server 정보
 */
@Data
public class SecurityPortProtocolServer extends BaseBean {

	private static final long serialVersionUID = 2557538835923127387L;

	private String protcol;
	
	private Integer high;
	
	private Integer middle;
	
	private Integer low;
	
	private Boolean highPort;
	
	private Boolean middlePort;
	
	private Boolean lowPort;
	
	private Integer port;
}
