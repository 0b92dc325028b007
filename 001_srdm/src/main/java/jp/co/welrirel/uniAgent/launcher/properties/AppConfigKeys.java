/*
 * Key names for the maximum thread count and the launcher UUID settings.
 */
package jp.co.welrirel.uniAgent.launcher.properties;

public class AppConfigKeys {
    //スレッド数
    public static final String THREAD_MAX = "UA_LCH_THREADMAX";

    //Launcher UUID
    public static final String CLIENTID_UUID = "UA_LCH_CLIENTIDUUID";


}
