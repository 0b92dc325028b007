/*
 * Sends a driver-file notification mail by handing the destination to a DriverFileInfoEmailNotify
 * and passing it the content. The notifier's boolean result is returned unchanged, and its
 * exceptions propagate to the caller.
 */
package srdm.cloud.ddManager.domain.repository.mail;

import java.io.IOException;

import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.util.MailAlert.MailDestinationInfo;
import srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo.DriverFileInfoEmailContent;
import srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo.DriverFileInfoEmailNotify;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * メール通知 repository
 */
@Repository
public class SendMailRepositoryImpl implements SendMailRepository {

    /**
     * メール送信
     * 
     * @param mailDestinationInfo
     * @param content
     * @return true:送信成功false:送信失敗
     * @throws IOException
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     */
    @Override
    public boolean send(
            MailDestinationInfo mailDestinationInfo,
            DriverFileInfoEmailContent content)
            throws IOException,
                    SrdmGeneralException,
                    SrdmDataAccessException {
        // A new notifier is built on every call, so no destination state carries over from one
        // send to the next.
        DriverFileInfoEmailNotify driverFileInfoEmailNotify = new DriverFileInfoEmailNotify(
                mailDestinationInfo);
        // True means the mail was sent and false means it was not, per the interface contract.
        return driverFileInfoEmailNotify.execute(content);
    }

}
