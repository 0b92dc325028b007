/*
 * Unchecked exception that builds, at construction, the JSON or JSONP body reporting the
 * not-logged-in error E0025, and keeps it in jsonMessage for the handler to send back.
 */
package srdm.cloud.common.mib.exception;

import java.lang.reflect.InvocationTargetException;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.StringUtils;

import srdm.cloud.common.mib.bean.DefaultResBean;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;
import srdm.cloud.common.mib.util.IpauUtil;

/**
 * ログインしていないときに利用される例外です。
 *
 * jsonMessage で jsonの情報が入っています。パースして json を返してください。
 *
 */
public class LoginErrorRuntimeException extends RuntimeException{

	private static final long serialVersionUID = 4206779014474329391L;

	/**
	 * エラーで起きたjsonメッセージです。
	 */
	public String jsonMessage;

	/**
	 * The no-argument form leaves jsonMessage null.
	 */
	public LoginErrorRuntimeException(){}

	public <T extends JsonBaseResBean>LoginErrorRuntimeException(Class<T> clazz, String callback) {
		try{
			if (clazz != null) {
				// clazz needs a public no-argument constructor; reflective failures, JSON errors
				// and a NullPointerException are all caught below and rethrown wrapped in
				// IPauInternalRuntimeException.
				final T retObj = clazz.getConstructor().newInstance();
				retObj.common.errorList.add(new ErrorBean("E0025", "It does not log in. "));
				jsonMessage = JSON.encode(retObj, true);
			} else {
				// With no class given, DefaultResBean carries the same error, so the body still
				// has a common.errorList.
				final DefaultResBean deDto = new DefaultResBean();
				deDto.common.errorList.add(new ErrorBean("E0025", "It does not log in. "));
				jsonMessage = JSON.encode(deDto, true);
			}
			if(!StringUtils.isBlank(callback)) {
				// Only a non-blank callback wraps the JSON; for example, callback cb gives
				// cb({...});.
				jsonMessage = IpauUtil.createJsonpStr(jsonMessage, callback);
			}
		}catch(NullPointerException |JSONException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e){
			throw new IPauInternalRuntimeException(e);
		}
	}

    @Override
	public String toString(){
		return new ReflectionToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE).toString();
	}


}
