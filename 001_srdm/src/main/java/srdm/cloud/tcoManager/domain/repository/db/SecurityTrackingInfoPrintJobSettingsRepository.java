package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintJobSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintJobSettings;
import srdm.common.exception.SrdmBaseException;

/**
 *
 * Security Tracking infoPrint JobSettings repository
 *
 */
public interface SecurityTrackingInfoPrintJobSettingsRepository {

    /**
     * Get security tracking infoPrint job settings
     * @param groupId: group ID
     * @return SecurityTrackingInfoPrintJobSettings: object of security tracking infoPrint job settings
     * @throws SrdmBaseException
     */
    public SecurityTrackingInfoPrintJobSettings getSecurityTrackingInfoPrintJobSettings(String groupId) throws SrdmBaseException;

    /**
     * Set security tracking infoPrint job settings
     * @param updateSecTrackInfoPrintJobSettings: object of update security tracking infoPrint job settings
     * @return boolean: true if update is successfull, false if fail to update
     * @throws SrdmBaseException
     */
    public boolean setSecurityTrackingInfoPrintJobSettings(
            UpdateSecurityTrackingInfoPrintJobSettings updateSecTrackInfoPrintJobSettings
            ) throws SrdmBaseException;

}
