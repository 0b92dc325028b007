package srdm.cloud.agentManager.server.log;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * エラーログを書き込む。<br>
 * <br>
 * [メソッド一覧] <br>
 * ・public WriteErrorLog() <br>
 * ・public WriteErrorLog(String, String, String, Throwable) <br>
 * ・public WriteErrorLog(String, String, String, String, Throwable) <br>
 * ・public WriteErrorLog(String, String, String, String, String, Throwable) <br>
 * ・public WriteErrorLog(String, String, Long, String, String, Throwable) <br>
 * ・public WriteErrorLog(String, String, String, String, String, String, Throwable) <br>
 * ・public WriteErrorLog(boolean, String, String, String, Throwable) <br>
 * ・public WriteErrorLog(boolean, String, String, String, String, Throwable) <br>
 * ・public WriteErrorLog(boolean, String, String, String, String, String, Throwable) <br>
 * ・public void write() <br>
 * ・public void warningWrite() <br>
 */
public class WriteErrorLog 
{ 
    /** ログ出力 */
    private static final Logger LOGGER = Logger
            .getLogger(WriteErrorLog.class);

    /** グループ単位ログ(true:グループ単位/false:ユーザ単位) */
    private boolean isGroupLog;
    
    /** セッションID */
    private String sessionId;
    
    /** オペレーション */
    private String operation;
    
    /** 操作対象のオブジェクトID */
    private String logTargetId;
    
    /** ログ出力するエラーコード */
    private String errorCode = "0199";
    
    /** エラーの原因となったThrowableインスタンス */
    private Throwable t;
    
    /** ログインユーザのドメインID */
    private String loginDomainId;
    
    /** ログインユーザの一意的なユーザアカウントID */
    private String loginAccountId;    
    
    /** 追加情報1 */
    private String addInfo1 = "-";
    
    /** 追加情報2 */
    private String addInfo2 = "-";  
    
    
    /**
     * コンストラクタ.
     */
    public WriteErrorLog() {
        // Delegates with empty session and target IDs and a null Throwable, so write() always
        // takes the no-target branch and never touches OpeLogDB.
        this("", "", "", null);
    }
    
    /**
     * コンストラクタ.
     * 
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param t              エラースタック情報
     */
    public WriteErrorLog(String sessionId, String operation, 
            String logTargetId, Throwable t) {
        // Defaults to a group-level log entry; errorCode, addInfo1 and addInfo2 keep their field
        // defaults of "0199", "-" and "-".
        this(true, sessionId, operation, logTargetId, t);
    }

    /**
     * コンストラクタ.
     * 
     * @param isGroupLog     ログ区分(true:グループ単位/false:ユーザ単位)
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param t              エラースタック情報
     */
    public WriteErrorLog(boolean isGroupLog, String sessionId,
            String operation, String logTargetId, Throwable t) {
        // Leaves loginDomainId and loginAccountId null, so a null or empty sessionId makes write()
        // pass null domain and account IDs to OpeLogDB.
        this.isGroupLog = isGroupLog; 
        this.sessionId = sessionId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.t = t;
    }
    
    /**
     * コンストラクタ.
     * 
     * @param isGroupLog     ログ区分(true:グループ単位/false:ユーザ単位)
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param errorCode      ログに出力するエラーコード
     * @param t              エラースタック情報
     */
    public WriteErrorLog(boolean isGroupLog, String sessionId, String operation, String logTargetId, String errorCode, Throwable t) {
        // Unlike the five-argument form, this replaces the "0199" default, so a null errorCode
        // reaches OpeLogDB as null.
        this.isGroupLog = isGroupLog;
        this.sessionId = sessionId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.errorCode = errorCode;
        this.t = t;
    }
    
    /**
     * コンストラクタ.
     * セッションIDを使わず、ログインユーザのドメインID・アカウントIDで記録する場合に使用
     * 
     * @param isGroupLog     ログ区分(true:グループ単位/false:ユーザ単位)
     * @param loginDomainId  ログインユーザのドメインID
     * @param loginAccountId ログインユーザの一意的なユーザアカウントID 
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param errorCode      ログに出力するエラーコード
     * @param t              エラースタック情報
     */
    public WriteErrorLog(boolean isGroupLog, String loginDomainId, String loginAccountId, String operation, String logTargetId, String errorCode, Throwable t) {
        // sessionId stays null here, so write() and warningWrite() always take the domain/account
        // branch of OpeLogDB.insertWithErrorCode.
        this.isGroupLog = isGroupLog;
        this.loginDomainId = loginDomainId;
        this.loginAccountId = loginAccountId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.errorCode = errorCode;
        this.t = t;
    }
    
    /**
     * コンストラクタ.
     * 
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param errorCode      ログに出力するエラーコード
     * @param t              エラースタック情報
     */
    public WriteErrorLog(String sessionId, String operation, String logTargetId, String errorCode, Throwable t) {
        // Same as the four-argument form except that errorCode overrides "0199"; addInfo1 and
        // addInfo2 stay "-".
        this.isGroupLog = true;
        this.sessionId = sessionId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.errorCode = errorCode;
        this.t = t;
    }
    
    /**
     * コンストラクタ.
     * 
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param errorCode      ログに出力するエラーコード   
     * @param addInfo1       追加情報1
     * @param t              エラースタック情報
     */
    public WriteErrorLog(String sessionId, String operation, String logTargetId, String errorCode, String addInfo1, Throwable t) {
        // addInfo2 keeps its "-" default; only addInfo1 is supplied by the caller.
        this.isGroupLog = true;
        this.sessionId = sessionId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.errorCode = errorCode;
        this.addInfo1 = addInfo1;
        this.t = t;
    }
    
    /**
     * コンストラクタ.
     * 
     * @param sessionId      セッションID
     * @param operation      オペレーションID
     * @param logTargetId    操作対象のオブジェクトID
     * @param addInfo1       追加情報1
     * @param addInfo2       追加情報2
     * @param t              エラースタック情報
     */
    public WriteErrorLog(String sessionId, String operation, Long logTargetId, String addInfo1, String addInfo2, Throwable t) {
        // Long.toString unboxes logTargetId, so a null Long throws NullPointerException here
        // instead of being routed to the no-target branch. errorCode keeps "0199".
        this.isGroupLog = true;
        this.sessionId = sessionId;
        this.operation = operation;
        this.logTargetId = Long.toString(logTargetId);
        this.addInfo1 = addInfo1;
        this.addInfo2 = addInfo2;
        this.t = t;
    }    
    
    
    /**
     * コンストラクタ.
     * @param loginDomainId
     * @param loginAccountId
     * @param operation
     * @param logTargetId
     * @param errorCode
     * @param addInfo1
     * @param t
     */
    public WriteErrorLog(String loginDomainId, String loginAccountId, String operation, String logTargetId, String errorCode, String addInfo1, Throwable t) {
        // Always a group-level entry (isGroupLog true), with no sessionId, so recording goes by
        // domain and account ID.
        this.isGroupLog = true;
        this.loginDomainId = loginDomainId;
        this.loginAccountId = loginAccountId;
        this.operation = operation;
        this.logTargetId = logTargetId;
        this.errorCode = errorCode;
        this.addInfo1 = addInfo1;
        this.t = t;
    }
    
    /**
     * スタックトレースエラー情報を出力する（通常時はエラー情報を出力）<br>
     */
    public void write() {
        // ************************************************
        // 操作対象のオブジェクトIDが未設定の時は、ログ表には書き込まず、
        // その旨と内容をエラーログに出力する。
        // ************************************************
        if (this.logTargetId == null || this.logTargetId.length() <= 0) {
            // Without a target ID nothing goes to the operation log table; the record goes only to
            // the log4j file.
            LOGGER.error("For non-setting, I will output to the log file object ID.");
            
            // The fallback record always prints addInfo1 and addInfo2 as "-" and omits errorCode,
            // whatever the constructor set.
            String errorInfo = "";
            errorInfo += "kind=Error,";
            errorInfo += "sessionId=" + this.sessionId + ",";
            errorInfo += "operation=" + this.operation + ",";
            errorInfo += "targetId=" + this.logTargetId + ",";
            errorInfo += "result=error,";
            errorInfo += "addInfo1=-,";
            errorInfo += "addInfo2=-,";
            errorInfo += "undoFlag=false,";
            errorInfo += "internalInformation=";
            LOGGER.error(errorInfo);

        } else { // ************************************************* オブジェクトIDが設定済みの場合（通常時）
            // Only IPauDBErrorException is caught; any other runtime exception from OpeLogDB
            // propagates, and the Throwable detail below is then not logged.
            try {
                // An empty sessionId is treated like null: the row is keyed by domain and account
                // ID instead. Log type 1 is group, 2 is user.
                if (this.sessionId == null || this.sessionId.length() <= 0) {
                    // セッションIDが無い場合はログインユーザのドメインID・アカウントIDで記録する
                    OpeLogDB.insertWithErrorCode(this.isGroupLog ? 1 : 2, "Error",
                            this.loginDomainId, this.loginAccountId, this.operation, this.logTargetId,
                            "error", this.errorCode, this.addInfo1, this.addInfo2, false, "");
                } else {
                    // 通常時はセッションIDで記録する
                    OpeLogDB.insertWithErrorCode(this.isGroupLog ? 1 : 2, "Error",
                            this.sessionId, this.operation, this.logTargetId,
                            "error", this.errorCode, this.addInfo1, this.addInfo2, false, "");
                }
            } catch (IPauDBErrorException edbe) {
            	// エラーログ書き込み
                LOGGER.error("Write operation log failed.", edbe);
                
                // Same fallback text as the no-target branch, so a failed DB insert still leaves a
                // trace with the same fields.
                String errorInfo = "";
                errorInfo += "kind=Error,";
                errorInfo += "sessionId=" + this.sessionId + ",";
                errorInfo += "operation=" + this.operation + ",";
                errorInfo += "targetId=" + this.logTargetId + ",";
                errorInfo += "result=error,";
                errorInfo += "addInfo1=-,";
                errorInfo += "addInfo2=-,";
                errorInfo += "undoFlag=false,";
                errorInfo += "internalInformation=";
                LOGGER.error(errorInfo);

            }
        }
        // ************************************************* エラー情報の場合
        if(t != null){
            // Runs after either branch, so the cause is logged even when the DB insert succeeded
            // or was skipped.
            LOGGER.error("Exception detail.", t);
        }
    }
    
    
    /**
     * スタックトレースエラー情報を出力する（通常時は警告情報を出力）<br>
     */
    public void warningWrite() 
    {
    	// 警告ログは kind=Warning、result=normal として出力する
        // ************************************************
        // 操作対象のオブジェクトIDが未設定の時は、ログ表には書き込まず、
        // その旨と内容をエラーログに出力する。
        // ************************************************
        if (this.logTargetId == null || this.logTargetId.length() <= 0) {
            // The warning is reported at ERROR level in the log file, although kind is Warning and
            // result is normal.
            LOGGER.error("For non-setting, I will output to the log file object ID.");
            
            String errorInfo = "";
            errorInfo += "kind=Warning,";
            errorInfo += "sessionId=" + this.sessionId + ",";
            errorInfo += "operation=" + this.operation + ",";
            errorInfo += "targetId=" + this.logTargetId + ",";
            errorInfo += "result=normal,";
            errorInfo += "addInfo1=-,";
            errorInfo += "addInfo2=-,";
            errorInfo += "undoFlag=false,";
            errorInfo += "internalInformation=";
            LOGGER.error(errorInfo);

        } else { // ************************************************* オブジェクトIDが設定済みの場合（通常時）
            // Mirrors write() except kind "Warning" and result "normal"; keep both methods in step
            // when changing the field layout.
            try {
                if (this.sessionId == null || this.sessionId.length() <= 0) {
                    // セッションIDが無い場合はログインユーザのドメインID・アカウントIDで記録する
                    OpeLogDB.insertWithErrorCode(this.isGroupLog ? 1 : 2, "Warning",
                            this.loginDomainId, this.loginAccountId, this.operation, this.logTargetId,
                            "normal", this.errorCode, this.addInfo1, this.addInfo2, false, "");
                } else {
                    // 通常時はセッションIDで記録する
                    OpeLogDB.insertWithErrorCode(this.isGroupLog ? 1 : 2, "Warning",
                            this.sessionId, this.operation, this.logTargetId,
                            "normal", this.errorCode, this.addInfo1, this.addInfo2, false, "");
                }
            } catch (IPauDBErrorException edbe) {
            	LOGGER.error("Write operation log failed.", edbe);
            	
                // Fallback record matches the no-target branch of this method, with kind=Warning
                // and result=normal.
                String errorInfo = "";
                errorInfo += "kind=Warning,";
                errorInfo += "sessionId=" + this.sessionId + ",";
                errorInfo += "operation=" + this.operation + ",";
                errorInfo += "targetId=" + this.logTargetId + ",";
                errorInfo += "result=normal,";
                errorInfo += "addInfo1=-,";
                errorInfo += "addInfo2=-,";
                errorInfo += "undoFlag=false,";
                errorInfo += "internalInformation=";
                LOGGER.error(errorInfo);
            }
        }
        // ************************************************* エラー情報の場合
        if(t != null){
            // The cause goes to the file at ERROR level even for a warning.
            LOGGER.error("Exception detail.", t);
        }
    } 
}
