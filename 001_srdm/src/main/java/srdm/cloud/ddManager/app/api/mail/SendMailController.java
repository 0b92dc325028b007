/*
 * Exposes a POST endpoint at /mail/sendMail/ that turns a validated request body into a
 * notification record and passes it, with the caller's session ID, to the mail service. The
 * response bean is returned empty, so a normal return carries no send result, and failures reach
 * the caller only as an SrdmBaseException thrown by the service call.
 */
package srdm.cloud.ddManager.app.api.mail;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.mail.SendMailReqBean;
import srdm.cloud.ddManager.app.bean.mail.SendMailResBean;
import srdm.cloud.ddManager.domain.model.DriverFileNotificationInfo;
import srdm.cloud.ddManager.domain.service.mail.SendMailService;
import srdm.common.exception.SrdmBaseException;

/**
 * メール送信コントローラ
 */
@RestController
@RequestMapping("/mail")
public class SendMailController {

    @Autowired
    SendMailService sendMailService;

    /**
     * メール送信
     */
    @RequestMapping(value = "/sendMail/", method = RequestMethod.POST)
    public SendMailResBean sendMail(
            // リクエストボディ
            @Validated @RequestBody SendMailReqBean reqBean,
            // 共通リクエストデータ
            CommonRequestData commonRequestData)
            throws SrdmBaseException {

        // メール通知情報
        DriverFileNotificationInfo info = new DriverFileNotificationInfo();
        // Each address, subject and body field is copied unchanged, with no checks here beyond
        // what @Validated applies to the request bean.
        info.setToAddress(reqBean.getToAddress());
        info.setCcAddress(reqBean.getCcAddress());
        info.setBccAddress(reqBean.getBccAddress());
        info.setSubject(reqBean.getSubject());
        info.setBody(reqBean.getBody());

        // メールサービス呼び出し
        sendMailService.sendEmailNortify(commonRequestData.getSessionId(), info);

        // レスポンスセット
        SendMailResBean resBean = new SendMailResBean();

        // Reaching this line means only that the service call returned without throwing.
        return resBean;
    }
}
