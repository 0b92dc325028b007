package srdm.cloud.common.constants;

/**
 * Context paths used by RSPJ.
 */
public final class RspjConstants {
    /**
     * Both context paths begin and end with a slash, so callers can append a relative path
     * directly.
     */
    public static final String RSPJ_CONTEXT = "/RSP/";
    public static final String RSPJ_APP_CONTEXT = "/APPRSP/";
}
