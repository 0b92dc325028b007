/*
 * Checked exception that carries a list of ErrorInfo entries in a public field, with toString
 * dumping the object's fields in multi-line form.
 */
package srdm.cloud.common.tco.exception;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import srdm.common.bean.ErrorInfo;

public class RestBasicException extends Exception {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 2976864275152030348L;

	public List<ErrorInfo> errorList;

	public RestBasicException(List<ErrorInfo> errorList) {
		super();
		this.errorList = errorList;
	}

	/**
	 * Leaves errorList null, so code reading the field must handle that case.
	 */
	public RestBasicException() {
		super();
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
