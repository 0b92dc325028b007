/*
 * Unchecked exception that can carry a free-text log string, read back through
 * getIpauExceptionLog, and prints its fields in multi-line form through toString.
 */
package srdm.cloud.common.tco.exception;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class IPauInternalRuntimeException extends RuntimeException {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 2289672972406347745L;

	/**
	 * Starts as an empty string, and only the String constructor replaces it, so the no-arg and
	 * Throwable constructors leave it empty.
	 */
	private String ipauExceptionLog = "";

	public IPauInternalRuntimeException() {
		super();
	}

	public IPauInternalRuntimeException(String ipauExceptionLog) {
		super();
		this.ipauExceptionLog = ipauExceptionLog;
	}

	public IPauInternalRuntimeException(Throwable e) {
		super(e);
	}

	public String getIpauExceptionLog() {
		return ipauExceptionLog;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
