/*
 * Declares the read and write operations for a group's hidden-pattern print settings. Both
 * operations report database failures as SrdmDataAccessException. The write operation returns a
 * success flag.
 */
package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintSettings;
import srdm.common.exception.SrdmDataAccessException;

public interface HiddenPatternPrintSettingsRepository {
	public HiddenPatternPrintSettings getHiddenPatternPrintSettings(String groupId) throws SrdmDataAccessException;
	public boolean setHiddenPatternPrintSettings(UpdateHiddenPatternPrintSettings updateSecurityControlSettings) throws SrdmDataAccessException;

}
