/*
 * Unchecked exception carrying one or more ErrorBean input-check errors in a public list, which
 * getErrorList() also returns and toString() prints field by field.
 */
package srdm.cloud.common.mib.exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import srdm.cloud.common.mib.bean.ErrorBean;

/**
 * 入力チェックエラーがあった場合に利用されます。
 *
 *
 */
public class InputCheckException extends RuntimeException {

    private static final long serialVersionUID = 2976864275152030348L;

    public List<ErrorBean> errorList;

    /**
     * コンストラクタ。
     *
     * @param dto
     */
    public InputCheckException(ErrorBean dto) {
        // A new ArrayList is made here, so the single error sits in a list that can still be added
        // to.
        errorList = new ArrayList<ErrorBean>();
        errorList.add(dto);
    }


    /**
     * コンストラクタ。
     *
     * @param errorList
     */
    public InputCheckException(List<ErrorBean> errorList) {
        // The caller's list is stored by reference, so changes made to it after construction show
        // through errorList.
        this.errorList = errorList;
    }


	public List<ErrorBean> getErrorList() {
		return errorList;
	}
    @Override
	public String toString(){
		return new ReflectionToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
