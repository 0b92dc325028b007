/*
 * Holds the scheme and optional port used to build a localhost URL prefix.
 */
package jp.co.welrirel.uniAgent.launcher.custom;

import lombok.Data;

/**
 * 起動依頼先エントリーポイントの情報 (UA_LCH_EP_SCHEME, UA_LCH_EP_PORT).
 * Virtual-Agent は同じサーバーの webapp なので、ホストは localhost。
 */
@Data
public class CustomData {

	private static final String HOST = "localhost";

	private String scheme = "http";

	private Integer port;

	public String getEntrypointUrlPrefix() {
		// ポート未設定の場合は起動中のサーバーのポート
		Integer p = port != null ? port : Integer.valueOf(System.getProperty("srdm.port.http", "8080"));
		return scheme + "://" + HOST + ":" + p;
	}
}
