/*
 * Declares RSP operations keyed by source system: reading a status, and reading and setting an
 * enable flag from a form string.
 */
package srdm.cloud.commonService.domain.service.setting;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

public interface RspjService {
	String getRspStatus(String sourceSystem);
	String getEnableRsp(String sourceSystem) throws SrdmDataAccessException;
	void setEnableRsp(String sourceSystem,String form) throws SrdmDataAccessException, SrdmGeneralException;
}
