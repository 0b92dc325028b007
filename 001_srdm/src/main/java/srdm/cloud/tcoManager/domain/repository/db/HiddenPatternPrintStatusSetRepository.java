/*
 * Declares the read and write operations for a group's hidden-pattern print status settings.
 * Database failures from either operation surface as SrdmDataAccessException. The write operation
 * reports its outcome as a boolean.
 */
package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintStatusSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintStatusSet;
import srdm.common.exception.SrdmDataAccessException;

public interface HiddenPatternPrintStatusSetRepository {

	public HiddenPatternPrintStatusSettings getHiddenPatternPrintStatusSettings(String groupId) throws SrdmDataAccessException;
	public boolean setHiddenPatternPrintStatusSettings(UpdateHiddenPatternPrintStatusSet updateSecurityControlSettings) throws SrdmDataAccessException;

}
