/*
 * Holds one MAC address string, reachable both as a public field and through @Data accessors.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * 보안 MAC 필터 정보
 */
@Data
public class SecurityFilterMac extends BaseBean {

	private static final long serialVersionUID = 918969800905912283L;

	public String macAddress;
}
