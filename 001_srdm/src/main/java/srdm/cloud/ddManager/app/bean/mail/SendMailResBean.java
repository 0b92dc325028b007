/*
 * Response JSON bean returned for a mail send request; it adds no fields.
 */
package srdm.cloud.ddManager.app.bean.mail;

import srdm.common.bean.JsonBaseResBean;

/**
 * メールの送信リクエストのレスポンスJSONのJavaBeanです。
 */
public class SendMailResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 3065915600855925861L;

}
