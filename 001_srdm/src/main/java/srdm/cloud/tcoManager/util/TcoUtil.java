package srdm.cloud.tcoManager.util;

/**
 * TCO Manager individual Utility class
 */
public class TcoUtil {

  /** CheckSecurity Change status No difference */
  private static final String CS_NO_DIFFERENCE = "no difference";
  /** CheckSecurity Change status Change Exist */
  private static final String CS_CHANGED = "changed";

  /** Command execution status NULL */
  private static final String ES_NORMAL = "";
  /** Command execution status Running */
  private static final String ES_RUNNING = "running";
  /** Command execution status successed */
  private static final String ES_SUCCESSED = "successed";
  /** Command execution status Error */
  private static final String ES_FAILED = "failed";

  /** DSK Encryption key definition */
  public static final String DSK_EncryptionKey = "changeme";

  /**
   * Convert Security level Name to ID.
   *  If there is no corresponding security level, return 0 (unsetting).
   * @return セキュリティーレベルID
   */
  public static int convSecurityLevelId(String securityLevel) {
    int intSecurityLevelID = 0; // デフォルト値Unsetting
    // securityLevel must be non-null, because equals is called on it. Matching is case-sensitive,
    // so "High" falls through to 0.
    if (securityLevel.equals("Unsetting")) {
      intSecurityLevelID = 0;
    } else if (securityLevel.equals("high")) {
      intSecurityLevelID = 1;
    } else if (securityLevel.equals("middle")) {
      intSecurityLevelID = 2;
    } else if (securityLevel.equals("low")) {
      intSecurityLevelID = 3;
    }
    return intSecurityLevelID;
  }

  /**
   * Convert Security level ID to Name.
   *  If there is no corresponding security level ID or parameter, retrun "Unsetting".
   * @return セキュリティーレベル名称
   */
  public static String convSecurityLevel(int securityLevelId) {
    // IDs outside 0 to 3 map to "Unsetting". This mirrors convSecurityLevelId for the four known
    // names, so a name that round-trips always comes back unchanged.
    String strSecurityLevel = "Unsetting"; // デフォルト値Unsetting
    if (securityLevelId == 0) {
      strSecurityLevel = "Unsetting";
    } else if (securityLevelId == 1) {
      strSecurityLevel = "high";
    } else if (securityLevelId == 2) {
      strSecurityLevel = "middle";
    } else if (securityLevelId == 3) {
      strSecurityLevel = "low";
    }
    return strSecurityLevel;
  }

  /**
   * Convert the variance status to change status.
   *  No difference => 0 (no differenec)
   *  changed => 1 (change exist)
   * @param strChangeStatus   Change status letters
   * @return change status ID
   */
  public static String convAlertStatus(String strChangeStatus) {
    // Unknown status text yields "" rather than null. A null argument throws NullPointerException.
    String strAlertStatus = "";
    if (strChangeStatus.equals(CS_NO_DIFFERENCE)) {
      strAlertStatus = "0";
    } else if (strChangeStatus.equals(CS_CHANGED)) {
      strAlertStatus = "1";
    }
    return strAlertStatus;
  }

  /**
   * Convert execution status name to ID.
   *  "" => null, running => 0, successed => 1, failed => 2
   * @param strMfpExecutionStatus   Execution status name
   * @return Status ID
   */
  public static String convStatus(String strMfpExecutionStatus) {
    // An empty string maps to null, while unrecognized text keeps the initial "". Callers
    // therefore see two distinct "no status" results. The argument must be non-null.
    String strStatus = "";
    if (strMfpExecutionStatus.equals(ES_NORMAL)) {
      strStatus = null;
    } else if (strMfpExecutionStatus.equals(ES_RUNNING)) {
      strStatus = "0";
    } else if (strMfpExecutionStatus.equals(ES_SUCCESSED)) {
      strStatus = "1";
    } else if (strMfpExecutionStatus.equals(ES_FAILED)) {
      strStatus = "2";
    }
    return strStatus;
  }

  /**
   * Convert enable / disable (don't care) to ID.
   * enable => 0, disable => 1, dont care => 2
   * @param strEnableDisableSetting Enable / disable characters string
   * @return value ID
   */
  public static int convEnableDisableSettingId(String strEnableDisableSetting) {
    // Unrecognized text returns 0, the same ID as "enable". Only the exact string "don't care"
    // (with the apostrophe) maps to 2.
    int intEnableDisableSettingId = 0;
    if (strEnableDisableSetting.equals("enable")) {
      intEnableDisableSettingId = 0;
    } else if (strEnableDisableSetting.equals("disable")) {
      intEnableDisableSettingId = 1;
    } else if (strEnableDisableSetting.equals("don't care")) {
      intEnableDisableSettingId = 2;
    }
    return intEnableDisableSettingId;
  }

  /**
   * ID to enabled / disabled setting name (= don't care)
   * 0 => enable, 1 => disable, 2 => don't care
   * @param intEnableDisableSettingId Value ID
   * @return Enabled / disabled setting name string
   */
  public static String convEnableDisableSetting(int intEnableDisableSettingId) {
    // IDs outside 0 to 2 give an empty string, not one of the three names.
    String strEnableDisableSetting = "";
    if (intEnableDisableSettingId == 0) {
      strEnableDisableSetting = "enable";
    } else if (intEnableDisableSettingId == 1) {
      strEnableDisableSetting = "disable";
    } else if (intEnableDisableSettingId == 2) {
      strEnableDisableSetting = "don't care";
    }
    return strEnableDisableSetting;
  }

  /**
   * Return password node holding the DSK encryption key
   * @return password node holding the DSK encryption key
   */
  public static String getTCOIFNodeforEncryption() {
    // The key is concatenated without escaping. If it ever contains '<' or '&', the resulting
    // element would not be well-formed XML.
    return "<password>" + TcoUtil.DSK_EncryptionKey + "</password>";
  }
}
