package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrint;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrint;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

/**
 *
 * Security Tracking infoPrint repository
 *
 */
public interface SecurityTrackingInfoPrintRepository {

    /**
     * Get security tracking infoPrint settings
     * @param groupId: group ID
     * @return SecurityTrackingInfoPrint: object of security tracking infoPrint settings
     * @throws SrdmBaseException
     */
    public SecurityTrackingInfoPrint getSecurityTrackingInfoPrint(String groupId) throws SrdmBaseException;

    /**
     * Set security tracking infoPrint settings
     * @param updateSecurityTrackingInfoPrint: object of update security tracking infoPrint
     * @return boolean: true if update is successfull, false if fail to update
     * @throws SrdmDataAccessException
     */
    public boolean setSecurityTrackingInfoPrint(UpdateSecurityTrackingInfoPrint updateSecurityTrackingInfoPrint
            ) throws SrdmDataAccessException;

}
