/*
 * Declares the one operation for sending a driver file notification e-mail for a session. Failures
 * reach the caller as SrdmGeneralException or SrdmDataAccessException.
 */
package srdm.cloud.ddManager.domain.service.mail;

import srdm.cloud.ddManager.domain.model.DriverFileNotificationInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

public interface SendMailService {

    /**
     * メール通知送信
     *
     * @param sessionId セッションID
     * @param info メール送信情報
     */
    public void sendEmailNortify(String sessionId, DriverFileNotificationInfo info)
        throws SrdmGeneralException, SrdmDataAccessException;
}
