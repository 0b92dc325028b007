/*
 * Checked exception carrying the ErrorBean list that RestUtil.parseJson finds in a decoded
 * response's common part, so callers can pass those errors on.
 */
package srdm.cloud.common.mib.exception;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import srdm.cloud.common.mib.bean.ErrorBean;

/**
 * T_RESTBasicGroupからの投げられるRestException用クラス。
 *
 *
 */
public class RestBasicException extends Exception {

    private static final long serialVersionUID = 2976864275152030348L;

    public List<ErrorBean> errorList;

    public RestBasicException(List<ErrorBean> errorList) {
        this.errorList = errorList;
    }

    /**
     * The no-argument form leaves errorList null.
     */
    public RestBasicException(){
    }

    @Override
	public String toString(){
		return new ReflectionToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
