/*
 * Declares the operations for storing and querying filters per domain: create, update and delete a
 * filter, list every filter of a domain, and look up user-defined filters by name or by id. Each
 * method takes the domain id as its first argument, and the operations report failures through the
 * checked exceptions each one declares.
 */
package srdm.cloud.idpManager.domain.repository.filter;

import java.util.List;

import srdm.cloud.idpManager.domain.model.CreateFilterReq;
import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.cloud.idpManager.domain.model.SetFilterReq;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

public interface FilterRepository {

    void createFilter(String domainId, String filterId, String filterType, CreateFilterReq filterReq)
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    void updateFilter(String domainId, String filterType, SetFilterReq filterReq)
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    void deleteFilter(String domainId, String filterId) 
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    List<FilterData> findAllFilter(String domainId) 
        throws SrdmDataNotFoundException, SrdmDataAccessException;

    List<String> findFilterIdByName(String domainId, String filterName)
        throws SrdmDataNotFoundException, SrdmDataAccessException;

    /**
     * The implementation matches filterHashcode against the stored filterId of filters whose type
     * is "userDefined" and returns their names, so the argument is a filter id despite its name.
     */
    List<String> findFilterNameById(String domainId, String filterHashcode)
        throws SrdmDataNotFoundException, SrdmDataAccessException;
}
