package srdm.cloud.ddManager.domain.repository.mail;

import java.io.IOException;

import srdm.cloud.ddManager.util.MailAlert.MailDestinationInfo;
import srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo.DriverFileInfoEmailContent;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * メール通知 repository
 */
public interface SendMailRepository {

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
    public boolean send(
            MailDestinationInfo mailDestinationInfo,
            DriverFileInfoEmailContent content)
            throws IOException,
                    SrdmGeneralException,
                    SrdmDataAccessException;
}
