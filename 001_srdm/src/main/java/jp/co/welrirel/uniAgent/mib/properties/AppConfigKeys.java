package jp.co.welrirel.uniAgent.mib.properties;

/**
 *
 * <p>概要> AP共通設定ファイルのキーに対して実態なるStringの定数値を定義。</p>
 *
 */
public class AppConfigKeys {

    /** clientIDUUID */
    public static final String CLIENTID_UUID = "UA_MIB_CLIENTIDUUID";

    /** スレッド上限 */
    public static final String THREAD_MAX = "UA_MIB_THREADMAX";

}
