/*
 * Holds the fixed vocabulary of operation log entries: kind strings, operation names, log item
 * names, placeholder values and numeric result codes. Nothing here is computed.
 * SendMailServiceImpl, for example, passes OPE_EMAIL_NOTIFICATION, the three address item names
 * and one of CODE_NORMAL, 601 or 602 to the operation log writer. Result codes fall in bands of
 * one hundred, one band per operation, and every operation shares 0 for success.
 */
package srdm.cloud.ddManager.domain.service.log;

import java.util.Arrays;
import java.util.List;

/**
 * Every member is public static final. The string and long fields are compile-time constants, so
 * Java inlines them into the classes that use them, and changing one of these values means
 * recompiling those callers as well as this class.
 */
public class OpeLogConst {

    /**
     * 文字列定数定義
     */
    public final static String KIND_UNKNOWN        = "unknown";
    /**
     * OPERATION_UNKNOWN holds the same string as KIND_UNKNOWN, so the value alone does not show
     * which field it filled. Neither value appears in ListOperation or ListKind.
     */
    public final static String OPERATION_UNKNOWN   = "unknown";
    /**
     * CODE_UNKNOWN is a String, while the result codes below are long, so it cannot be passed as
     * the long code argument of writeOperationLog as it stands.
     */
    public final static String CODE_UNKNOWN        = "9999";
    /**
     * The four *_NONE placeholders and ITEM_VALUE_NONE all hold "-", so an equality check against
     * one of them also matches the others.
     */
    public final static String DOMAIN_ID_NONE      = "-";
    public final static String DOMAIN_NAME_NONE    = "-";
    public final static String ACCOUNT_ID_NONE     = "-";
    public final static String ACCOUNT_NAME_NONE   = "-";

    public final static String KIND_INFO           = "information";
    public final static String KIND_ERROR          = "error";

    /**
     * Arrays.asList returns a fixed-size list backed by its array, so add or remove throws
     * UnsupportedOperationException. Only information and error are listed here, not KIND_UNKNOWN.
     */
    public final static List<String> ListKind = Arrays.asList(
        KIND_INFO,
        KIND_ERROR
    );

    public final static String OPE_CREATE_DRIVER_GROUP     = "createDriverGroup";
    public final static String OPE_DELETE_DRIVER_GROUP     = "deleteDriverGroup";
    public final static String OPE_UPLOAD_DRIVER_FILE      = "uploadDriverFile";
    public final static String OPE_DELETE_DRIVER_FILE      = "deleteDriverFile";
    public final static String OPE_SET_DRIVER_CONFIG       = "setDriverConfig";
    public final static String OPE_EMAIL_NOTIFICATION      = "emailNotification";
    public final static String OPE_DOWNLOAD_DRIVER_FILE    = "downloadDriverFile";
    public final static String OPE_EXPORT_LOG              = "exportLog";
    public final static String OPE_EDIT_DRIVER_FILE_INFO   = "editDriverFileInfo";

    /**
     * Nine operations appear in this order, and an operation's index plus one equals the hundreds
     * digit of its result codes. For example, OPE_EMAIL_NOTIFICATION is at index 5 and its codes
     * are 601 and 602, and OPE_EDIT_DRIVER_FILE_INFO is at index 8 with 901 and 902. This list is
     * fixed-size like ListKind.
     */
    public final static List<String> ListOperation = Arrays.asList(
        OPE_CREATE_DRIVER_GROUP,
        OPE_DELETE_DRIVER_GROUP,
        OPE_UPLOAD_DRIVER_FILE,
        OPE_DELETE_DRIVER_FILE,
        OPE_SET_DRIVER_CONFIG,
        OPE_EMAIL_NOTIFICATION,
        OPE_DOWNLOAD_DRIVER_FILE,
        OPE_EXPORT_LOG,
        OPE_EDIT_DRIVER_FILE_INFO
    );

    /**
     * Names for LogItem entries. SendMailServiceImpl pairs ITEM_NAME_TO_ADDRESS,
     * ITEM_NAME_CC_ADDRESS and ITEM_NAME_BCC_ADDRESS with the raw address strings from the
     * notification request.
     */
    public final static String ITEM_NAME_DOMAIN_ID                  = "domainId";
    public final static String ITEM_NAME_DOMAIN_NAME                = "domainName";
    public final static String ITEM_NAME_DRIVER_ID                  = "driverId";
    public final static String ITEM_NAME_DRIVER_ID_NAME             = "driverIdName";
    public final static String ITEM_NAME_DRIVER_NAME_AND_ID         = "driverNameAndId";
    public final static String ITEM_NAME_TO_ADDRESS                 = "toAddress";
    public final static String ITEM_NAME_CC_ADDRESS                 = "ccAddress";
    public final static String ITEM_NAME_BCC_ADDRESS                = "bccAddress";
    public final static String ITEM_NAME_MODEL_NAME                 = "modelName";
    public final static String ITEM_NAME_IP_ADDRESS                 = "ipAddress";
    public final static String ITEM_NAME_PRINT_SERVER               = "printServer";
    public final static String ITEM_NAME_PRINTER_NAME               = "printerName";
    public final static String ITEM_NAME_SERIAL_NUMBER              = "serialNumber";
    public final static String ITEM_NAME_DOWNLOAD                   = "download";

    public final static String ITEM_VALUE_NONE                      = "-";
    public final static String ITEM_VALUE_DOWNLOAD_WITH_URL         = "downloadWithURL";
    /**
     * 共通 エラーコード定義
     */
    public final static long CODE_NORMAL                     =  0;

    /**
     * createDriverGroup エラーコード定義
     *   100: エラー
     *   100: エラー以降は「createDriverGroup」処理内のエラーを定義する
     */
    public final static long CODE_CREATE_DRIVER_GROUP_FAILED                    =  101;
    /**
     * Within each band, x01 is the general FAILED code and x02 names a specific cause. exportLog
     * is the one operation with only x01 (801).
     */
    public final static long CODE_CREATE_DRIVER_GROUP_ALREADY_CREATED           =  102;


    /**
     * deleteDriverGroup エラーコード定義
     *   200: エラー
     *   200: エラー以降は「deleteDriverGroup」処理内のエラーを定義する
     */
    public final static long CODE_DELETE_DRIVER_GROUP_FAILED                    =  201;
    public final static long CODE_DELETE_DRIVER_GROUP_NOT_FOUND                 =  202;


    /**
     * uploadDriverFile エラーコード定義
     *   300: エラー
     *   300: エラー以降は「uploadDriverFile」処理内のエラーを定義する
     */
    public final static long CODE_UPLOAD_DRIVER_FILE_FAILED                      =  301;
    public final static long CODE_UPLOAD_DRIVER_FILE_INVALID                     =  302;


    /**
     * deleteDriverFile エラーコード定義
     *   400: エラー
     *   400: エラー以降は「deleteDriverFile」処理内のエラーを定義する
     */
    public final static long CODE_DELETE_DRIVER_FILE_FAILED                    =  401;
    public final static long CODE_DELETE_DRIVER_FILE_NOT_FOUND                 =  402;


    /**
     * setDriverConfig エラーコード定義
     *   500: エラー
     *   500: エラー以降は「setDriverConfig」処理内のエラーを定義する
     */
    public final static long CODE_SET_DRIVER_CONFIG_FAILED                    =  501;
    public final static long CODE_SET_DRIVER_CONFIG_NOT_FOUND                 =  502;


    /**
     * emailNotification エラーコード定義
     *   600: エラー
     *   600: エラー以降は「emailNotification」処理内のエラーを定義する
     */
    public final static long CODE_EMAIL_NOTIFICATION_FAILED                      =  601;
    /**
     * SendMailServiceImpl writes 602 when the repository returns false and 601 when the send
     * throws IOException.
     */
    public final static long CODE_EMAIL_NOTIFICATION_SEND_ERROR                  =  602;


    /**
     * downloadDriverFile エラーコード定義
     *   700: エラー
     *   700: エラー以降は「downloadDriverFile」処理内のエラーを定義する
     */
    public final static long CODE_DOWNLOAD_DRIVER_FILE_FAILED                    =  701;
    public final static long CODE_DOWNLOAD_DRIVER_FILE_NOT_FOUND                 =  702;


    /**
     * exportLog エラーコード定義
     *   800: エラー
     *   800: エラー以降は「exportLog」処理内のエラーを定義する
     */
    public final static long CODE_EXPORT_LOG_FAILED                    =  801;


    /**
     * editDriverFileInfo エラーコード定義
     *   900: エラー
     *   900: エラー以降は「editDriverFileInfo」処理内のエラーを定義する
     */
    public final static long CODE_EDIT_DRIVER_FILE_INFO_FAILED                    =  901;
    public final static long CODE_EDIT_DRIVER_FILE_INFO_NOT_FOUND                 =  902;
}
