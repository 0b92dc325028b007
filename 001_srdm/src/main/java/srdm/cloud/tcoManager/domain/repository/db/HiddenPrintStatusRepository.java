/*
 * Declares access to two parts of a group's hidden-pattern data: print status settings and print
 * content settings. Each part has a getter keyed by group id and a boolean setter. All four
 * operations report failures as SrdmDataAccessException.
 */
package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.HiddenPrintStatusSetting;
import srdm.cloud.tcoManager.domain.model.db.SecurityHiddenPatternContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPrintStatusSettings;
import srdm.common.exception.SrdmDataAccessException;

public interface HiddenPrintStatusRepository {

	public HiddenPrintStatusSetting getHiddenPrintStatusSettings(String groupId)throws SrdmDataAccessException;
	public boolean setHiddenPrintStatusSettings(UpdateHiddenPrintStatusSettings updateSettings) throws SrdmDataAccessException;

	/**
	 * Unlike the status setter, this one takes the target group id as a separate argument next to
	 * the update object.
	 */
	public boolean setHiddenPatternPrintContentSettings(UpdateHiddenPatternPrintContentSettings updateSettings ,String groupId)throws SrdmDataAccessException;
	public SecurityHiddenPatternContentSettings getHiddenPatternPrintContentSettings(String groupId)throws SrdmDataAccessException;

}
