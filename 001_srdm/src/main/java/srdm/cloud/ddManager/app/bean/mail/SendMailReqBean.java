/*
 * Request body for sending driver information by mail: to, cc and bcc addresses, subject and body,
 * all as plain strings. equals and hashCode ignore the superclass fields.
 */
package srdm.cloud.ddManager.app.bean.mail;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.JsonBaseReqBean;

/**
 * ドライバー情報メール送信 リクエストBean
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SendMailReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 8563409113093283744L;

    private String toAddress;
    private String ccAddress;
    private String bccAddress;
    private String subject;
    private String body;
}
