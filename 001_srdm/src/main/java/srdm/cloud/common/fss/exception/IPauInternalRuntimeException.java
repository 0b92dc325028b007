/*
 * Unchecked exception for internal errors that can carry a separate log text alongside or instead
 * of the usual message and cause. The String constructor stores only that log text and passes
 * nothing to RuntimeException, so getMessage returns null for it.
 */
package srdm.cloud.common.fss.exception;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 内部エラー用例外.
 */
public class IPauInternalRuntimeException extends RuntimeException {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 2289672972406347745L;

    /**
     * Starts as an empty string, so getIpauExceptionLog returns "" rather than null after the
     * no-argument or Throwable constructor.
     */
    private String            ipauExceptionLog = "";

    public IPauInternalRuntimeException() {

    }

    /**
     * コンストラクタ.
     *
     * @param ipauExceptionLog
     * 例外ログ
     */
    public IPauInternalRuntimeException(String ipauExceptionLog) {
        this.ipauExceptionLog = ipauExceptionLog;
    }

    public IPauInternalRuntimeException(Throwable e) {
        super(e);
    }

    public String getIpauExceptionLog() {
        return ipauExceptionLog;
    }

    @Override
    public String toString() {
        // Lists fields reflectively instead of the standard class name and message form.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
    }

}
