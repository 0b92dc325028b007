/*
 * Error code strings passed around as plain values. Most constants here hold the code that ends
 * their own name, so a code can be written as a constant rather than as literal text.
 */
package srdm.cloud.common.fss.constants;

public final class IPauErrorConstants {
    /**
     * From E0001 up to E0059 each constant's value is exactly the code in its name, e.g.
     * ERROR_E0042 is "E0042", with none skipped.
     */
    public static final String ERROR_E0001 = "E0001";
    public static final String ERROR_E0002 = "E0002";
    public static final String ERROR_E0003 = "E0003";
    public static final String ERROR_E0004 = "E0004";
    public static final String ERROR_E0005 = "E0005";
    public static final String ERROR_E0006 = "E0006";
    public static final String ERROR_E0007 = "E0007";
    public static final String ERROR_E0008 = "E0008";
    public static final String ERROR_E0009 = "E0009";
    public static final String ERROR_E0010 = "E0010";
    public static final String ERROR_E0011 = "E0011";
    public static final String ERROR_E0012 = "E0012";
    public static final String ERROR_E0013 = "E0013";
    public static final String ERROR_E0014 = "E0014";
    public static final String ERROR_E0015 = "E0015";
    public static final String ERROR_E0016 = "E0016";
    public static final String ERROR_E0017 = "E0017";
    public static final String ERROR_E0018 = "E0018";
    public static final String ERROR_E0019 = "E0019";
    public static final String ERROR_E0020 = "E0020";
    public static final String ERROR_E0021 = "E0021";
    public static final String ERROR_E0022 = "E0022";
    public static final String ERROR_E0023 = "E0023";
    public static final String ERROR_E0024 = "E0024";
    public static final String ERROR_E0025 = "E0025";
    public static final String ERROR_E0026 = "E0026";
    public static final String ERROR_E0027 = "E0027";
    public static final String ERROR_E0028 = "E0028";
    public static final String ERROR_E0029 = "E0029";
    public static final String ERROR_E0030 = "E0030";
    public static final String ERROR_E0031 = "E0031";
    public static final String ERROR_E0032 = "E0032";
    public static final String ERROR_E0033 = "E0033";
    public static final String ERROR_E0034 = "E0034";
    public static final String ERROR_E0035 = "E0035";
    public static final String ERROR_E0036 = "E0036";
    public static final String ERROR_E0037 = "E0037";
    public static final String ERROR_E0038 = "E0038";
    public static final String ERROR_E0039 = "E0039";
    public static final String ERROR_E0040 = "E0040";
    public static final String ERROR_E0041 = "E0041";
    public static final String ERROR_E0042 = "E0042";
    public static final String ERROR_E0043 = "E0043";
    public static final String ERROR_E0044 = "E0044";
    public static final String ERROR_E0045 = "E0045";
    public static final String ERROR_E0046 = "E0046";
    public static final String ERROR_E0047 = "E0047";
    public static final String ERROR_E0048 = "E0048";
    public static final String ERROR_E0049 = "E0049";
    public static final String ERROR_E0050 = "E0050";
    public static final String ERROR_E0051 = "E0051";
    public static final String ERROR_E0052 = "E0052";
    public static final String ERROR_E0053 = "E0053";
    public static final String ERROR_E0054 = "E0054";
    public static final String ERROR_E0055 = "E0055";
    public static final String ERROR_E0056 = "E0056";
    public static final String ERROR_E0057 = "E0057";

    public static final String ERROR_E0058 = "E0058";
    public static final String ERROR_E0059 = "E0059";

    /**
     * Not a code: this one holds the message text "Invalid Pattern", although its name follows the
     * same scheme as the codes around it.
     */
    public static final String ERROR_E0029_01 = "Invalid Pattern";
    /**
     * Stands apart from the run above: no constant for E0060 through E0095 is declared here.
     */
    public static final String ERROR_E0096 = "E0096";
}
