/*
 * Holds the string and numeric values that log-writing code records for system-management and
 * operation logs: kinds, operations, result codes, item names and item values, plus the
 * placeholders used when a field is unknown or absent. Most groups also have a fixed-size list of
 * their members. The system-management insert path checks a record's kind and operation against
 * ListSysMgtLogKind and ListSysMgtLogOperation and rewrites values outside them to "unknown".
 * Result codes are longs that the system-management path writes as zero-padded four-digit strings,
 * so the same number can mean different things in the two families.
 */
package srdm.cloud.agentManager.server.syslog;

import java.util.Arrays;
import java.util.List;

/**
 * Never instantiated; every member is static and is read as SrdmLogConstants.NAME.
 */
public final class SrdmLogConstants {
    //インスタンス化禁止
    private SrdmLogConstants() {
    }

    // ログ種別
    public static enum LogType {
        /**
         * Two log families, matching the SYSMGT and OPELOG constant groups below.
         */
        OPERATION, SYSTEM
    }

    //共通項目
    //種別
    public static final String KIND_UNKNOWN = "unknown";
    //操作
    public static final String OPERATION_UNKNOWN = "unknown";
    //結果
    public static final String CODE_UNKNOWN = "9999";

    //項目なし
    public static final String EMPTY_VALUE = "-";
    /**
     * These NONE placeholders share the value of EMPTY_VALUE, which SysLogDB.add writes for a null
     * account or domain id or name, so a stored "-" does not show which constant produced it.
     */
    public static final String DOMAINID_NONE = "-";
    public static final String ACCOUNTID_NONE = "-";
    public static final String DOMAIN_NAME_NONE = "-";
    public static final String ACCOUNT_NAME_NONE = "-";

    //システム管理ログ
    //種別
    public static final String SYSMGT_KIND_INFO = "information";
    /**
     * Same strings as OPELOG_KIND_INFO and OPELOG_KIND_ERROR, so a stored kind alone does not
     * reveal the log family.
     */
    public static final String SYSMGT_KIND_ERROR = "error";
    /**
     * SysLogDB.add replaces any kind not in this list with KIND_UNKNOWN, and SysLogDB.insert only
     * sets one of these two: information for code 0 and error for everything else. Arrays.asList
     * returns a fixed-size list, so entries cannot be added at run time, only by editing this
     * call.
     */
    public static final List<String> ListSysMgtLogKind = Arrays.asList(
            SYSMGT_KIND_INFO, SYSMGT_KIND_ERROR);
    //操作
    /*ＤＢ最適化設定実行*/
    public static final String SYSMGT_OPERATION_DB_OPTIMIZE = "dbOptimize";
    /*ＤＢ最適化設定*/
    public static final String SYSMGT_OPERATION_DB_OPTIMIZE_SETTING = "dbOptSetting";
    /*システム管理サービス起動*/
    public static final String SYSMGT_OPERATION_SERVICE_START = "serviceStart";
    /*システム管理サービス停止*/
    public static final String SYSMGT_OPERATION_SERVICE_STOP = "serviceStop";
    /*メールサーバ設定*/
    public static final String SYSMGT_OPERATION_SMTP_SETTING = "smtpSetting";
    /*ログ手動削除*/
    public static final String SYSMGT_OPERATION_DELETE_LOG = "deleteLog";
    /*ログエクスポート*/
    public static final String SYSMGT_OPERATION_EXPORT_LOG = "exportLog";
    /*ネットワーク設定*/
    public static final String SYSMGT_OPERATION_NETWORK_SETTING = "networkSetting";
    /*リソース使用状況データ自動送信設定*/
    public static final String SYSMGT_OPERATION_RSPJ_SETTING = "rspjSetting";
    /*カスタムカウンター設定用リスト変更*/
    public static final String SYSMGT_OPERATION_SET_CUSTOM_COUNTER_LIST = "setCustomCounterList";
    /*デバイスタイプ新規登録*/
    public static final String SYSMGT_OPERATION_CREATE_DEVICE_TYPE = "createDeviceType";
    /*デバイスタイプ編集*/
    public static final String SYSMGT_OPERATION_UPDATE_DEVICE_TYPE = "updateDeviceType";
    /*デバイスタイプ削除*/
    public static final String SYSMGT_OPERATION_DELETE_DEVICE_TYPE = "deleteDeviceType";
    /*デバイスタイプエクスポート*/
    public static final String SYSMGT_OPERATION_EXPORT_DEVICE_TYPE = "exportDeviceType";

    /*デバイスタイプインポート*/
    public static final String SYSMGT_OPERATION_IMPORT_DEVICE_TYPE = "importDeviceType";
    /*デバイスタイプ設定用リスト変更(独自カウンタ設定)*/
    public static final String SYSMGT_OPERATION_SET_DEVICE_TYPE_SETTING = "setDeviceTypeSetting";

    /**
     * Lists all sixteen system-management operation constants above. SysLogDB.add stores any
     * operation string outside this list as "unknown", so a new operation constant must also be
     * appended here or its entries lose their operation; for example, the operation-log value
     * "deleteAccount" would be stored as "unknown" here.
     */
    public static final List<String> ListSysMgtLogOperation = Arrays.asList(
            SYSMGT_OPERATION_DB_OPTIMIZE, SYSMGT_OPERATION_DB_OPTIMIZE_SETTING,
            SYSMGT_OPERATION_SERVICE_START, SYSMGT_OPERATION_SERVICE_STOP,
            SYSMGT_OPERATION_SMTP_SETTING, SYSMGT_OPERATION_DELETE_LOG,
            SYSMGT_OPERATION_EXPORT_LOG, SYSMGT_OPERATION_NETWORK_SETTING,
            SYSMGT_OPERATION_RSPJ_SETTING,
            SYSMGT_OPERATION_SET_CUSTOM_COUNTER_LIST,
            SYSMGT_OPERATION_CREATE_DEVICE_TYPE,
            SYSMGT_OPERATION_UPDATE_DEVICE_TYPE,
            SYSMGT_OPERATION_DELETE_DEVICE_TYPE,
            SYSMGT_OPERATION_EXPORT_DEVICE_TYPE,
            SYSMGT_OPERATION_IMPORT_DEVICE_TYPE,
            SYSMGT_OPERATION_SET_DEVICE_TYPE_SETTING);
    //結果
    public static final long SYSMGT_CODE_NORMAL = 0;
    /**
     * Each setting failure has its own hundreds value (401, 501, 601, 701, 801). Any nonzero code
     * makes SysLogDB.insert record kind "error", and the code is stored zero-padded, so 401
     * becomes "0401".
     */
    public static final long SYSMGT_CODE_SMTP_SETTING_FAILD = 401;
    public static final long SYSMGT_CODE_NETWORK_SETTING_FAILD = 501;
    public static final long SYSMGT_CODE_EXPORT_LOG_FAILD = 601; // ログエクスポート[失敗]
    /**リソース使用状況データ自動送信設定失敗*/
    public static final long SYSMGT_CODE_RSPJ_SETTING_FAILD = 701;
    /**
      * デバイスタイプ独自カウンタ設定失敗
      */
    public static final long SYSMGT_CODE_DEVICE_TYPE_CUSTOM_COUNTER_SETTING_FAILED = 801L;

    //項目名
    public static final String SYSMGT_ITEM_NAME_NONE = "-";
    /**
     * SYSMGT_ITEM_NAME_NONE, the "-" placeholder, is the only item name left out of
     * ListSysMgtLogItemName, which holds the other 24.
     */
    public static final String SYSMGT_ITEM_NAME_TIMESTAMP_START = "startTimestamp";
    public static final String SYSMGT_ITEM_NAME_TIMESTAMP_END = "endTimestamp";
    public static final String SYSMGT_ITEM_NAME_RESULT = "result";
    public static final String SYSMGT_ITEM_NAME_DB_SIZE_BEFORE = "beforeSize";
    public static final String SYSMGT_ITEM_NAME_DB_SIZE_AFTER = "afterSize";
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE_BEFORE = "beforeDiskSize";
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE_AFTER = "afterDiskSize";
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE = "diskSize";
    public static final String SYSMGT_ITEM_NAME_OPTMIZE_SETTING_STATE = "optimizeSettingState";
    public static final String SYSMGT_ITEM_NAME_SMTP_SETTING_STATE = "smtpSettingState";
    public static final String SYSMGT_ITEM_NAME_PUBLIC_IP_STATE = "publicIpState";
    public static final String SYSMGT_ITEM_NAME_PUBLIC_HTTP_PORT_STATE = "publicHttpPortState";
    public static final String SYSMGT_ITEM_NAME_PUBLIC_HTTPS_PORT_STATE = "publicHttpsPortState";
    public static final String SYSMGT_ITEM_NAME_PUBLIC_TUNNEL_PORT_STATE = "publicTunnelPortState";
    /**リソース使用状況データ自動送信設定状態*/
    public static final String SYSMGT_ITEM_NAME_RSPJ_STATE = "rspjState";
    // custom counter item name
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_COUNT = "numberOfCustomCounters"; 
    // device type item name
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_NAME = "deviceTypeName";
    /**
     * Match the import tally keys below through these constants rather than retyped strings: the
     * custom-counter failure value reads "importCustomCounterFailuresCount", with a plural that
     * the device-type failure key does not have.
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_COUNT = "numberOfDeviceTypes"; 
    /** インポート成功数-customCounter */
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_SUCCESS_COUNT = "importCustomCounterSuccessCount";
    /** インポート失敗数-customCounter */
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_FAILURE_COUNT = "importCustomCounterFailuresCount";
    /** インポート成功数-deviceType */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_SUCCESS_COUNT = "importDeviceTypeSuccessCount";
    /** インポート失敗数-deviceType */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_FAILURE_COUNT = "importDeviceTypeFailureCount";
    /** 重複データ数-deviceType */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_DUPLICATE_COUNT = "importDeviceTypeDuplicateCount";
    /** フォーマット不正数-deviceType */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_INVALID_DATA_COUNT = "importDeviceTypeInvalidDataCount";

    /**
     * Lists the 24 system-management item names in declaration order, without the "-" placeholder.
     * Because the list is fixed-size, a new item name must be added to this call directly.
     */
    public static final List<String> ListSysMgtLogItemName = Arrays.asList(
            SYSMGT_ITEM_NAME_TIMESTAMP_START, SYSMGT_ITEM_NAME_TIMESTAMP_END,
            SYSMGT_ITEM_NAME_RESULT, SYSMGT_ITEM_NAME_DB_SIZE_BEFORE,
            SYSMGT_ITEM_NAME_DB_SIZE_AFTER,
            SYSMGT_ITEM_NAME_DISK_SIZE_BEFORE,
            SYSMGT_ITEM_NAME_DISK_SIZE_AFTER, SYSMGT_ITEM_NAME_DISK_SIZE,
            SYSMGT_ITEM_NAME_OPTMIZE_SETTING_STATE,
            SYSMGT_ITEM_NAME_SMTP_SETTING_STATE, SYSMGT_ITEM_NAME_PUBLIC_IP_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_HTTP_PORT_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_HTTPS_PORT_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_TUNNEL_PORT_STATE,
            SYSMGT_ITEM_NAME_RSPJ_STATE,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_NAME,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_COUNT,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_SUCCESS_COUNT,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_FAILURE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_SUCCESS_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_FAILURE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_DUPLICATE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_INVALID_DATA_COUNT);

    //項目値
    public static final String SYSMGT_ITEM_VALUE_NONE = "-";
    /**
     * The list below holds only enable and disable; the "-" placeholder SYSMGT_ITEM_VALUE_NONE is
     * left out.
     */
    public static final String SYSMGT_ITEM_VALUE_ENABLE = "enable";
    public static final String SYSMGT_ITEM_VALUE_DISABLE = "disable";
    public static final List<String> ListSysMgtLogItemValue = Arrays.asList(
            SYSMGT_ITEM_VALUE_ENABLE, SYSMGT_ITEM_VALUE_DISABLE);

    //操作ログ
    //種別
    public static final String OPELOG_KIND_INFO = "information";
    public static final String OPELOG_KIND_ERROR = "error";
    /**
     * Same two values as ListSysMgtLogKind, kept as a separate list for the operation-log family.
     */
    public static final List<String> ListOpeLogKind = Arrays.asList(
            OPELOG_KIND_INFO, OPELOG_KIND_ERROR);
    //操作
    public static final String OPELOG_OPERATION_LOGIN = "login";
    /**
     * loginFromAgent and logoutFromAgent are separate operations from login and logout, so a
     * filter on "login" does not match agent logins.
     */
    public static final String OPELOG_OPERATION_LOGOUT = "logout";
    public static final String OPELOG_OPERATION_LOGIN_AGENT = "loginFromAgent";
    public static final String OPELOG_OPERATION_LOGOUT_AGENT = "logoutFromAgent";
    public static final String OPELOG_OPERATION_CREATE_ACCOUNT = "createAccount";
    public static final String OPELOG_OPERATION_DELETE_ACCOUNT = "deleteAccount";
    public static final String OPELOG_OPERATION_EDIT_ACCOUNT = "editAccount";
    public static final String OPELOG_OPERATION_CHANGE_ACCOUNT_LOCK_STATE = "changeAccountLockState";
    public static final String OPELOG_OPERATION_EMAIL_NOTIFICATION = "emailNotification";
    public static final String OPELOG_OPERATION_CREATE_DOMAIN = "createDomain";
    public static final String OPELOG_OPERATION_DELETE_DOMAIN = "deleteDomain";
    public static final String OPELOG_OPERATION_EDIT_DOMAIN = "editDomain";
    public static final String OPELOG_OPERATION_CREATE_ROLE = "createRole";
    public static final String OPELOG_OPERATION_DELETE_ROLE = "deleteRole";
    public static final String OPELOG_OPERATION_EDIT_ROLE = "editRole";
    /**
     * Same string as SYSMGT_OPERATION_EXPORT_LOG; only the target log family tells the two apart.
     */
    public static final String OPELOG_OPERATION_EXPORT_LOG = "exportLog";

    /**
     * Lists all sixteen operation-log operations in declaration order.
     */
    public static final List<String> ListOpeLogOperation = Arrays.asList(
            OPELOG_OPERATION_LOGIN, OPELOG_OPERATION_LOGOUT,
            OPELOG_OPERATION_LOGIN_AGENT, OPELOG_OPERATION_LOGOUT_AGENT,
            OPELOG_OPERATION_CREATE_ACCOUNT, OPELOG_OPERATION_DELETE_ACCOUNT,
            OPELOG_OPERATION_EDIT_ACCOUNT,
            OPELOG_OPERATION_CHANGE_ACCOUNT_LOCK_STATE,
            OPELOG_OPERATION_EMAIL_NOTIFICATION,
            OPELOG_OPERATION_CREATE_DOMAIN, OPELOG_OPERATION_DELETE_DOMAIN,
            OPELOG_OPERATION_EDIT_DOMAIN, OPELOG_OPERATION_CREATE_ROLE,
            OPELOG_OPERATION_DELETE_ROLE, OPELOG_OPERATION_EDIT_ROLE,
            OPELOG_OPERATION_EXPORT_LOG);
    //結果
    public static final long OPELOG_CODE_NORMAL = 0;

    /*ログイン失敗*/
    public static final long OPELOG_CODE_LOGIN_FAILD = 101;
    /*ログイン失敗(ロック中)*/
    public static final long OPELOG_CODE_LOGIN_LOCKED = 102;
    /*ログイン失敗(パスワード誤り)*/
    public static final long OPELOG_CODE_LOGIN_PASSWORD_MISTAKE = 103;
    /**
     * Operation-log result codes are grouped in hundreds by the operation in the constant name:
     * 1xx login, 2xx logout, 3xx create account, 4xx delete account, 5xx edit account, 6xx
     * lock-state change, 7xx e-mail notification, 8xx create domain, 9xx delete domain, 10xx edit
     * domain, 11xx create role, 12xx delete role, 13xx edit role, 14xx log export. In each block
     * the xx01 value is the general failure, and a new code belongs inside its operation's block.
     */
    public static final long OPELOG_CODE_LOGOUT_FAILD = 201;
    public static final long OPELOG_CODE_CRE_ACNT_FAILD = 301;
    public static final long OPELOG_CODE_CRE_ACNT_UNKNOWN_ROLE = 302;
    public static final long OPELOG_CODE_CRE_ACNT_SAME_NAME = 303;
    public static final long OPELOG_CODE_CRE_ACNT_UNKNOWN_GRP = 304;
    public static final long OPELOG_CODE_CRE_ACNT_INVLD_ATTRBT = 305;
    public static final long OPELOG_CODE_CRE_ACNT_ILLEGAL_BINDING = 306;
    /**
     * These numbers overlap the system-management codes (401 is also
     * SYSMGT_CODE_SMTP_SETTING_FAILD), so a code only has meaning together with its log family.
     */
    public static final long OPELOG_CODE_DEL_ACNT_FAILD = 401;
    public static final long OPELOG_CODE_DEL_ACNT_OWN = 402;
    public static final long OPELOG_CODE_DEL_ACNT_NOT_FOUND = 403;
    public static final long OPELOG_CODE_DEL_ACNT_CANTDEL_ACNT = 404;
    public static final long OPELOG_CODE_EDT_ACNT_FAILD = 501;
    public static final long OPELOG_CODE_EDT_ACNT_UNKNOWN_ROLE = 502;
    public static final long OPELOG_CODE_EDT_ACNT_SAME_NAME = 503;
    public static final long OPELOG_CODE_EDT_ACNT_OWN_ROLEID = 504;
    public static final long OPELOG_CODE_EDT_ACNT_NOT_FOUND = 505;
    public static final long OPELOG_CODE_EDT_ACNT_PASSWORD_ERROR = 506;
    public static final long OPELOG_CODE_EDT_ACNT_UNKNOWN_GRP = 507;
    public static final long OPELOG_CODE_EDT_ACNT_INVLD_ATTRBT = 508;
    public static final long OPELOG_CODE_EDT_ACNT_ILLEGAL_BINDING = 509;
    public static final long OPELOG_CODE_CHG_LOCK_STATE_FAILD = 601;
    public static final long OPELOG_CODE_CHG_LOCK_STATE_OWN = 602;
    public static final long OPELOG_CODE_CHG_LOCK_STATE_NOT_FOUND = 603;
    public static final long OPELOG_CODE_CHG_LOCK_STATE_CANTDEL_ACNT = 604;
    public static final long OPELOG_CODE_EMAIL_NORTIFY_FAILD = 701;
    public static final long OPELOG_CODE_CRE_DMN_FAILD = 801;
    public static final long OPELOG_CODE_CRE_DMN_UNKNOWN_GRP = 802;
    public static final long OPELOG_CODE_CRE_DMN_SAME_NAME = 804;
    public static final long OPELOG_CODE_DEL_DMN_FAILD = 901;
    public static final long OPELOG_CODE_DEL_DMN_NOT_FOUND = 902;
    /**
     * From here on the codes need four digits; they still fit a four-digit field such as the one
     * SysLogDB formats with %04d, so 1001 stays "1001".
     */
    public static final long OPELOG_CODE_EDT_DMN_FAILD = 1001;
    public static final long OPELOG_CODE_EDT_DMN_UNKNOWN_GRP = 1002;
    public static final long OPELOG_CODE_EDT_DMN_SAME_NAME = 1004;
    public static final long OPELOG_CODE_CRE_ROLE_FAILD = 1101;
    public static final long OPELOG_CODE_CRE_ROLE_UNKNOWN_PERM = 1102;
    public static final long OPELOG_CODE_CRE_ROLE_INVLD_ATTRBT = 1103;
    public static final long OPELOG_CODE_DEL_ROLE_FAILD = 1201;
    public static final long OPELOG_CODE_DEL_ROLE_OWN_ROLE = 1202;
    public static final long OPELOG_CODE_DEL_ROLE_NOT_FOUND = 1203;
    public static final long OPELOG_CODE_DEL_ROLE_CANTDEL_ROLE = 1204;
    public static final long OPELOG_CODE_EDT_ROLE_FAILD = 1301;
    public static final long OPELOG_CODE_EDT_ROLE_UNKNOWN_PERM = 1302;
    public static final long OPELOG_CODE_EDT_ROLE_OWN_ROLE = 1303;
    public static final long OPELOG_CODE_EDT_ROLE_NOT_FOUND = 1304;
    public static final long OPELOG_CODE_EDT_ROLE_NOCHANGE_ATTRBT = 1305;
    public static final long OPELOG_CODE_EDT_ROLE_NOCHANGE_PERM = 1306;
    /**
     * The highest operation-log code. A code of 10000 or more would print as five digits under
     * %04d.
     */
    public static final long OPELOG_CODE_EXPORT_OPELOG_FAILD = 1401;

    //項目名
    public static final String OPELOG_ITEM_NAME_LOGOUT_FACTOR = "logoutFactor";
    /**
     * All thirteen operation-log item names from here on are also listed in ListOpeLogItemName.
     */
    public static final String OPELOG_ITEM_NAME_DOMAIN_ID = "domainId";
    public static final String OPELOG_ITEM_NAME_DOMAIN_NAME = "domainName";
    public static final String OPELOG_ITEM_NAME_PARENT_DOMAIN_ID = "parentDomainId";
    public static final String OPELOG_ITEM_NAME_PARENT_DOMAIN_NAME = "parentDomainName";
    public static final String OPELOG_ITEM_NAME_ACCOUNT_NAME = "accountName";
    public static final String OPELOG_ITEM_NAME_CHANGE_ITEM = "changeItem";
    public static final String OPELOG_ITEM_NAME_LOCK_STATE = "lockState";
    public static final String OPELOG_ITEM_NAME_CHANGE_FACT = "changeFact";
    public static final String OPELOG_ITEM_NAME_TO_ADDRESS = "toAddress";
    public static final String OPELOG_ITEM_NAME_CC_ADDRESS = "ccAddress";
    public static final String OPELOG_ITEM_NAME_BCC_ADDRESS = "bccAddress";
    public static final String OPELOG_ITEM_NAME_ROLE_NAME = "roleName";

    /**
     * Fixed-size list in declaration order; a new item name must be declared above and also added
     * to this call.
     */
    public static final List<String> ListOpeLogItemName = Arrays.asList(
            OPELOG_ITEM_NAME_LOGOUT_FACTOR, OPELOG_ITEM_NAME_DOMAIN_ID,
            OPELOG_ITEM_NAME_DOMAIN_NAME, OPELOG_ITEM_NAME_PARENT_DOMAIN_ID,
            OPELOG_ITEM_NAME_PARENT_DOMAIN_NAME, OPELOG_ITEM_NAME_ACCOUNT_NAME,
            OPELOG_ITEM_NAME_CHANGE_ITEM, OPELOG_ITEM_NAME_LOCK_STATE,
            OPELOG_ITEM_NAME_CHANGE_FACT, OPELOG_ITEM_NAME_TO_ADDRESS,
            OPELOG_ITEM_NAME_CC_ADDRESS, OPELOG_ITEM_NAME_BCC_ADDRESS,
            OPELOG_ITEM_NAME_ROLE_NAME);

    //項目値
    public static final String OPELOG_IETM_VALUE_NONE = "-";
    /**
     * OPELOG_IETM_VALUE_NONE, the "-" placeholder, is left out of ListOpeLogItemValue; the nine
     * values from here on are all in it.
     */
    public static final String OPELOG_ITEM_VALUE_OPERATION = "operation";
    public static final String OPELOG_ITEM_VALUE_TIMEOUT = "timeout";
    public static final String OPELOG_ITEM_VALUE_PASSWORD = "password";
    public static final String OPELOG_ITEM_VALUE_OTHER = "other";
    public static final String OPELOG_ITEM_VALUE_LOCK = "lock";
    public static final String OPELOG_ITEM_VALUE_UNLOCK = "unlock";
    /**
     * passwordMistake and password are distinct values, so matching must compare whole strings,
     * not prefixes.
     */
    public static final String OPELOG_ITEM_VALUE_PASSWORD_MISTAKE = "passwordMistake";
    public static final String OPELOG_ITEM_VALUE_USER_OPE = "userOperation";
    public static final String OPELOG_ITEM_VALUE_PERMISSION = "permission";

    /**
     * Fixed-size like the other lists: a new value must be appended in this call.
     */
    public static final List<String> ListOpeLogItemValue = Arrays.asList(
            OPELOG_ITEM_VALUE_OPERATION, OPELOG_ITEM_VALUE_TIMEOUT,
            OPELOG_ITEM_VALUE_PASSWORD, OPELOG_ITEM_VALUE_OTHER,
            OPELOG_ITEM_VALUE_LOCK, OPELOG_ITEM_VALUE_UNLOCK,
            OPELOG_ITEM_VALUE_PASSWORD_MISTAKE, OPELOG_ITEM_VALUE_USER_OPE,
            OPELOG_ITEM_VALUE_PERMISSION);

}
