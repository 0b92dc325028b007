/*
 * Response bean for the initial-connection URL lookup, adding an availability flag, an RSP server
 * ID, the FSS server IP and separate HTTP and HTTPS port strings to the shared JSON response base.
 */
package srdm.cloud.fssManager.app.bean.service;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * <方式> GET <br>
 * <機能> 初回接続URL情報取得
 */

@Data
public class GetInitialConnectionUrlInfoResDto extends JsonBaseResDto {
	/**
	 * A fixed serialization version, so saved or sent instances stay readable as long as this
	 * value is left unchanged.
	 */
	private static final long serialVersionUID = 629313456711047L;

	/** 取得可否 */
	private Boolean isPossible;

	/** RSPサーバID */
	private String rspServerId;

	/** FSSサーバIP */
	private String fssServerIp;

	/** FSSサーバTCPポート（HTTP通信用） */
	private String fssServerHttpPort;

	/** FSSサーバTCPポート（HTTPS通信用） */
	private String fssServerHttpsPort;

}
