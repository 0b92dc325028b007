package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintSetting;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintSetting;
import srdm.common.exception.SrdmBaseException;

/**
 *
 * Security Tracking infoPrint Setting repository
 *
 */
public interface SecurityTrackingInfoPrintSettingRepository {

    /**
     * Get security tracking infoPrint setting
     * @param groupId: group ID
     * @return SecurityTrackingInfoPrintSetting: object of security tracking infoPrint setting
     * @throws SrdmBaseException
     */
    public SecurityTrackingInfoPrintSetting getSecurityTrackingInfoPrintSetting(String groupId) throws SrdmBaseException;

    /**
     * Set security tracking infoPrint setting
     * @param updateSecTrackInfoPrintSetting: object of update security tracking infoPrint setting
     * @return boolean: true if update is successfull, false if fail to update
     * @throws SrdmBaseException
     */
    public boolean setSecurityTrackingInfoPrintSetting(
            UpdateSecurityTrackingInfoPrintSetting updateSecTrackInfoPrintSetting
            ) throws SrdmBaseException;

}
