/*
 * Unchecked exception for unexpected internal states, which keeps either a free-text log string or
 * a wrapped cause, and prints all its fields through reflection.
 */
package srdm.cloud.common.mib.exception;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * システムで予測してないExceptionが発生した時に利用します。
 *
 * DBなど存在しないといけないデータがない場合など。
 *
 *
 */
public class IPauInternalRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 2289672972406347745L;
    private String ipauExceptionLog = "";

    public IPauInternalRuntimeException() {
    }

    /**
     * コンストラクタ。
     *
     * @param ipauExceptionLog
     */
    public IPauInternalRuntimeException(String ipauExceptionLog) {
        // The text goes only into ipauExceptionLog, not into the superclass message, so
        // getMessage() stays null here; read it with getIpauExceptionLog().
        this.ipauExceptionLog = ipauExceptionLog;
    }

    /**
     * コンストラクタ。
     *
     * @param e
     */
    public IPauInternalRuntimeException(Throwable e) {
        super(e);
    }

	public String getIpauExceptionLog() {
		return ipauExceptionLog;
	}

    @Override
	public String toString(){
		return new ReflectionToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE).toString();

	}

}
