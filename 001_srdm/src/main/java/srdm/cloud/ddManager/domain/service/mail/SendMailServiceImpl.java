/*
 * Sends a driver file notification e-mail and records the outcome in the operation log. The to, cc
 * and bcc addresses are copied into a MailDestinationInfo, the subject and body into a
 * DriverFileInfoEmailContent, and the same three addresses into log items. The result of
 * SendMailRepository.send picks the path: true logs code 0, false logs 602 and throws, and an
 * IOException logs 601 and is rethrown wrapped.
 */
package srdm.cloud.ddManager.domain.service.mail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.DriverFileNotificationInfo;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.mail.SendMailRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogConst;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.cloud.ddManager.util.MailAlert.MailDestinationInfo;
import srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo.DriverFileInfoEmailContent;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SendMailServiceImpl implements SendMailService {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(SendMailServiceImpl.class);

    /**
     * 操作ログサービスクラス
     */
    @Autowired
    OpeLogWriteService opelogWriteService;

    @Autowired
    SendMailRepository sendMailRepository;

    @Override
    public void sendEmailNortify(String sessionId, DriverFileNotificationInfo driverFileNotificationInfo)
        throws SrdmGeneralException, SrdmDataAccessException {

        MailDestinationInfo mailDestinationInfo = new MailDestinationInfo();
        mailDestinationInfo.setToAddress(driverFileNotificationInfo.getToAddress());
        mailDestinationInfo.setCcAddress(driverFileNotificationInfo.getCcAddress());
        mailDestinationInfo.setBccAddress(driverFileNotificationInfo.getBccAddress());

        DriverFileInfoEmailContent content = new DriverFileInfoEmailContent();
        content.setSubject(driverFileNotificationInfo.getSubject());
        content.setBody(driverFileNotificationInfo.getBody());

        // The log items hold the same address strings as the destination, so the log records who
        // was addressed on every outcome, success or failure.
        List<LogItem> itemList = new ArrayList<>();
        itemList.add(new LogItem(OpeLogConst.ITEM_NAME_TO_ADDRESS, driverFileNotificationInfo.getToAddress()));
        itemList.add(new LogItem(OpeLogConst.ITEM_NAME_CC_ADDRESS, driverFileNotificationInfo.getCcAddress()));
        itemList.add(new LogItem(OpeLogConst.ITEM_NAME_BCC_ADDRESS, driverFileNotificationInfo.getBccAddress()));

        try {
            logger.info("Driver Distribution Information Mail Notification: Start.");

            // A false return and an IOException are separate failures, and each gets its own log
            // code.
            boolean blRet = sendMailRepository.send(mailDestinationInfo, content);

            if(!blRet) {
                logger.error("Driver Distribution Information Mail Notification: Faild.");

                // 操作ログの作成
                opelogWriteService.writeOperationLog(sessionId,  OpeLogConst.OPE_EMAIL_NOTIFICATION,
                        OpeLogConst.CODE_EMAIL_NOTIFICATION_SEND_ERROR, itemList);

                // This SrdmGeneralException is not an IOException, so the catch below does not
                // handle it. The failure is therefore logged once, with 602, not a second time
                // with 601.
                throw new SrdmGeneralException("E0059", "Mail send error.");
            }

            logger.info("Driver Distribution Information Mail Notification: Success.");

            // 操作ログの作成
            opelogWriteService.writeOperationLog(sessionId,  OpeLogConst.OPE_EMAIL_NOTIFICATION,
                    OpeLogConst.CODE_NORMAL, itemList);

        } catch (IOException e) {
            logger.error("Driver Distribution Information Mail Notification: error", e);

            // 操作ログの作成
            opelogWriteService.writeOperationLog(sessionId,  OpeLogConst.OPE_EMAIL_NOTIFICATION,
                    OpeLogConst.CODE_EMAIL_NOTIFICATION_FAILED, itemList);

            // Both failure paths use error code E0059. Only the log code (601 or 602) and the
            // attached cause tell them apart.
            throw new SrdmGeneralException("E0059", "Mail send error.", e);
        }

    }

}
