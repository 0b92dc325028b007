/*
 * Names the configuration files, XML element names, element paths, defaults and URL contexts used
 * for RSPJ settings. The path constants are the element names joined under the root "rspjCore".
 */
package srdm.cloud.common.mib.constants;

/**
 * RSPJ parameter constants.
 *
 */
public final class RspjConstants {

    // RSPJ configuration file names.
    public static final String RSPJ_CORE_XML = "RspjCore.xml";
    /**
     * The two file names differ only by the "Setting" suffix.
     */
    public static final String RSPJ_CORE_SETTING_XML = "RspjCoreSetting.xml";

    public static final String RSPJ_CORE_ROOT = "rspjCore";
    /**
     * RSPJ_CORE_SETUP_PORT uses the same "port" element name one level deeper, so only the full
     * path tells the tunnel port apart from a setup port.
     */
    public static final String RSPJ_CORE_TUNNEL_PORT = "port";
    public static final String RSPJ_CORE_SETUP_LIST = "rspjSetupList";
    public static final String RSPJ_CORE_SETUP = "rspjSetup";
    public static final String RSPJ_CORE_SETUP_PORT = "port";
    public static final String RSPJ_CORE_SETUP_USEPROXY = "useProxy";
    public static final String RSPJ_CORE_SETUP_REMOTE_IP = "remoteIpAddress";
    public static final String RSPJ_CORE_SETUP_TUNNEL = "rspjTunnel";
    public static final String RSPJ_CORE_SETUP_TUNNEL_LOCALID = "localId";
    public static final String RSPJ_CORE_SETUP_TUNNEL_REMOTEID = "remoteId";
    public static final String RSPJ_CORE_SETUP_LIST_PATH = "/rspjCore/rspjSetupList";
    /**
     * Chains the root, rspjSetupList, rspjSetup, rspjTunnel and remoteId elements defined above.
     */
    public static final String RSPJ_CORE_REMOTEID_PATH = "/rspjCore/rspjSetupList/rspjSetup/rspjTunnel/remoteId";
    public static final String RSPJ_CORE_TUNNEL_PORT_PATH = "/rspjCore/port";
    /**
     * The defaults are strings and have to be parsed before use as a number or a boolean.
     */
    public static final String RSPJ_DEFAULT_TUNNEL_PORT = "8443";
    public static final String RSPJ_DEFAULT_USEPROXY = "false";
    public static final String RSPJ_DEFAULT_CLIENT_PREFIX = "rspjc";
    public static final String RSPJ_DEFAULT_SERVER_PREFIX = "rspjs";
    /**
     * Both contexts have a leading and a trailing slash, so appending a path that also starts with
     * '/' produces "//".
     */
    public static final String RSPJ_CONTEXT = "/RSP/";
    public static final String RSPJ_APP_CONTEXT = "/APPRSP/";
}
