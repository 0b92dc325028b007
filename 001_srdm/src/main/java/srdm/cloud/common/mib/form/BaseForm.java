/*
 * Serializable base for request forms whose toString lists every field by reflection, including
 * fields declared in subclasses such as GetBaseForm's common string.
 */
package srdm.cloud.common.mib.form;

import java.io.Serializable;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * ベースとなるformです。
 *
 *
 */
public class BaseForm implements Serializable {

	private static final long serialVersionUID = -3231780239738200978L;

	@Override
	public String toString(){
		return new ReflectionToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
