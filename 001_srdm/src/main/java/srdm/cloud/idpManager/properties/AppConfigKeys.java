package srdm.cloud.idpManager.properties;

/**
 * Config settings key for SRDM IDP Manager.<br>
 *
 */
public class AppConfigKeys {

	/**
	 * クライアントIDのUUID
	 */
	public static final String CLIENTID_UUID = "SRDM_IDP_CLIENTIDUUID";

	/**
	 * 最大スレッド数
	 */
	public static final String THREAD_MAX = "SRDM_IDP_THREADMAX";

}
