/*
 * Stores filters as elements of a "filterList" array inside the per-domain document of the
 * "idpDomainExtension" collection, the document being selected by its "domainId" field. Writes
 * build Mongo-style update documents: createFilter appends with $push, deleteFilter removes with
 * $pull, and updateFilter runs a $pull and then a $push. Reads either project the whole filterList
 * (findAllFilter) or run a $match/$unwind/$match/$project aggregation over single array elements
 * (the two lookup methods). createFilter calls findFilterIdByName first to reject a duplicate
 * name. Each method opens its own DBOperationsImpl, and the class keeps no state apart from its
 * logger.
 */
package srdm.cloud.idpManager.domain.repository.filter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.CreateFilterReq;
import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.cloud.idpManager.domain.model.SetFilterReq;
import srdm.cloud.idpManager.domain.model.db.filter.DbFilter;
import srdm.cloud.idpManager.domain.model.db.filter.DbFilterList;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Repository
public class FilterRepositoryImpl implements FilterRepository {

    private static final Logger logger = LoggerFactory.getLogger(FilterRepositoryImpl.class);

    /**
     * The domain id and filter id are trimmed before use, but the filter name is stored and
     * compared exactly as given, so names differing only in surrounding spaces are not treated as
     * duplicates.
     */
    @Override
    public void createFilter(String domainId, String filterId, String filterType, CreateFilterReq filterReq)
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        String dbDomainId = domainId.trim();

        String filterName = filterReq.getFilterName();
        // The duplicate check only sees filters of type "userDefined", because findFilterIdByName
        // filters on that type; a filter of another type with the same name does not block
        // creation. Any match throws SrdmGeneralException E0019 before anything is written.
        List<String> filterIds = findFilterIdByName(dbDomainId, filterName);
        if (filterIds.size() > 0) {
            logger.warn("filterName duplicate: DomainId=" + domainId + " filterName=" + filterName);
            throw new SrdmGeneralException("E0019", "filterName", filterName, "Duplicate.");
        }

        DBDocument domainIdCondition = new DBDocument("domainId", dbDomainId);
        try {
            DbFilter filterInfo = new DbFilter();
            filterInfo.setFilterId(filterId.trim());
            filterInfo.setFilterType(filterType);
            filterInfo.setFilterName(filterName);
            filterInfo.setBlockOperation(filterReq.getBlockOperation());
            filterInfo.setBlockConditionList(filterReq.getBlockConditionList());

            // The DbFilter is serialised with Jackson and parsed back into a document, so the
            // stored field names are the JSON property names of DbFilter. That is why
            // findAllFilter can read them back with the same mapper into DbFilterList.
            String jsonFilterInfo = new ObjectMapper().writeValueAsString(filterInfo);
            Object filterNodeObj = DBDocument.parse(jsonFilterInfo);
            DBDocument filterListObj = new DBDocument("filterList", filterNodeObj);
            DBDocument pushObj = new DBDocument("$push", filterListObj);
            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
            collectionsMap.put("idpDomainExtension", pushObj);

            // The update is {$push: {filterList: filter}} on the document whose domainId matches.
            // The new element goes to the end of the array, and updateDB signals success with 0,
            // so any other value is turned into SrdmDataAccessException.
            int result = dbRequest.updateDB(domainIdCondition, collectionsMap, false, false);
            if (result != 0) {
                logger.error("Insert into idpDomainExtension: filterNode = " + jsonFilterInfo);
                throw new SrdmDataAccessException("createFilter incert error");
            }
        } catch (JsonProcessingException e) {
            throw new SrdmDataAccessException("createFilter ERROR", e);
        }
        logger.info("end.");
    }

    /**
     * Replaces a filter by removing every array element with the request's filterId and then
     * pushing a freshly built element. The replacement therefore moves to the end of filterList,
     * and its _index from findAllFilter changes. The name is not checked for duplicates here,
     * unlike createFilter.
     */
    @Override
    public void updateFilter(String domainId, String filterType, SetFilterReq filterReq)
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        String dbDomainId = domainId.trim();
        String dbFilterId = filterReq.getFilterId().trim();
        String filterName = filterReq.getFilterName();

        DBDocument domainIdCondition = new DBDocument("domainId", dbDomainId);
        try {
            // filterListの更新
            DbFilter filterInfo = new DbFilter();
            filterInfo.setFilterId(dbFilterId);
            filterInfo.setFilterType(filterType);
            filterInfo.setFilterName(filterName);
            filterInfo.setBlockOperation(filterReq.getBlockOperation());
            filterInfo.setBlockConditionList(filterReq.getBlockConditionList());

            String jsonFilterInfo = new ObjectMapper().writeValueAsString(filterInfo);
            Object filterNodeObj = DBDocument.parse(jsonFilterInfo);
            DBDocument filterListObj = new DBDocument("filterList", filterNodeObj);
            DBDocument pushObj = new DBDocument("$push", filterListObj);
            Map<String, DBDocument> collectionMapInsert = new HashMap<String, DBDocument>();
            collectionMapInsert.put("idpDomainExtension", pushObj);

            // Restricts the pull to the domain document that actually holds an element with this
            // filterId; $elemMatch tests array elements, not the document itself.
            DBDocument filterCondition = new DBDocument("filterList", 
                new DBDocument("$elemMatch", new DBDocument("filterId", dbFilterId))
            );

            // pullの条件
            List<DBDocument> updateConditionList = new ArrayList<>();
            updateConditionList.add(domainIdCondition);
            updateConditionList.add(filterCondition);
            DBDocument updateConditionObj = new DBDocument("$and", updateConditionList);

            // pull対象のfilter
            List<String> inList = new ArrayList<>();
            inList.add(dbFilterId);
            // The $pull condition {filterList: {filterId: {$in: [id]}}} removes every element
            // whose filterId is in the one-item list, so duplicated ids are all removed together.
            DBDocument pullFilterObj = new DBDocument("filterList", 
                new DBDocument("filterId", new DBDocument("$in", inList))
            );
            DBDocument pullObj = new DBDocument("$pull", pullFilterObj);
            Map<String, DBDocument> collectionMapDelete = new HashMap<String, DBDocument>();
            collectionMapDelete.put("idpDomainExtension", pullObj);

            // filterListの削除 pull
            dbRequest.updateDB(updateConditionObj, collectionMapDelete, false, false);
            // The pull has to run before the push: run the other way round, the pull would also
            // remove the new element, since it has the same filterId. Only the push result is
            // checked; a pull that matches nothing (unknown filterId) is not an error, and the
            // push then simply adds the filter.
            int result = dbRequest.updateDB(domainIdCondition, collectionMapInsert, false, false);

            if (result != 0) {
                logger.error("Insert into idpDomainExtension: filterNode = " + jsonFilterInfo);
                throw new SrdmDataAccessException("createFilter incert error");
            }
        } catch (JsonProcessingException e) {
            throw new SrdmDataAccessException("createFilter ERROR", e);
        }
        logger.info("end.");

    }

    /**
     * Removes the filter with the given id from the domain's filterList. Deleting an id that is
     * not present is not an error: the $and condition then matches no document and the result,
     * which is only logged, is the only trace.
     */
    @Override
    public void deleteFilter(String domainId, String filterId) 
        throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        String dbFilterId = filterId.trim();

        DBDocument domainIdCondition = new DBDocument("domainId", domainId.trim());

        DBDocument filterCondition = new DBDocument("filterList", 
            new DBDocument("$elemMatch", new DBDocument("filterId", dbFilterId))
        );

        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(domainIdCondition);
        conditionList.add(filterCondition);

        // Both conditions must hold: the domainId must match, and the document must contain an
        // element with this filterId.
        DBDocument conditionField = new DBDocument("$and", conditionList);

        // filterを削除
        List<String> inList = new ArrayList<>();
        inList.add(dbFilterId);
        DBDocument pullFilterObj = new DBDocument("filterList", 
            new DBDocument("filterId", new DBDocument("$in", inList))
        );
        DBDocument pullObj = new DBDocument("$pull", pullFilterObj);
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        collectionsMap.put("idpDomainExtension", pullObj);

        try {
            int result = dbRequest.updateDB(conditionField, collectionsMap, false, false);
            logger.debug("deleteFilter() result = " + result);
		}
		catch (MongoDBException e) {
            // A MongoDBException from the update is reported as SrdmGeneralException E0001 rather
            // than as a data-access exception.
            logger.error("Filter Delete Error");
			logger.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "Dabase access error.");
		}

        logger.info("end.");
    }

    /**
     * Reads the filterList of every document matching the domain id and flattens them into one
     * list of FilterData. Each entry carries a running _index that starts at 0 and continues
     * across documents. For example, two matching documents holding 2 and 1 filters give indexes
     * 0, 1, 2. A domain with no document, or with an empty or missing filterList, yields an empty
     * list, not null.
     */
    @Override
    public List<FilterData> findAllFilter(String domainId) 
        throws SrdmDataNotFoundException, SrdmDataAccessException {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument searchFields = new DBDocument("domainId", domainId.trim());

        // The projection drops _id and keeps only the five filter fields, so each returned JSON
        // string has just a filterList array to map onto DbFilterList.
        DBDocument projectionFields = new DBDocument("_id", 0)
            .append("filterList.filterId", 1)
            .append("filterList.filterName", 1)
            .append("filterList.filterType", 1)
            .append("filterList.blockOperation", 1)
            .append("filterList.blockConditionList", 1);

        List<FilterData> filterListData = null;
        try {
            List<String> responseList = dbRequest.readFromDB(
                "idpDomainExtension",
                0,
                0,
                searchFields,
                projectionFields,
                new DBDocument()
            );

            filterListData = new ArrayList<>();
            if (responseList.size() == 0) {
                return filterListData;
            }

            ObjectMapper mapper = new ObjectMapper();
            int index = 0;
            for (String sfilter : responseList) {
                logger.info("find filter = " +  sfilter);
                DbFilterList dbFilterList = mapper.readValue(
                    sfilter,
                    DbFilterList.class
                );

                List<DbFilter> filterList = dbFilterList.getFilterList();
                // A document without a filterList field maps to a null list, and this guard skips
                // it as well as empty arrays.
                if (filterList != null && !filterList.isEmpty()) {
                    for (DbFilter dbFilter : filterList) {
                        FilterData filterData = new FilterData();
                        filterData.set_index(index);
                        filterData.setFilter(dbFilter);
                        index++;
                        filterListData.add(filterData);
                    }
                }
            }
        } catch (MongoDBQueryException e) {
            int errCode = e.getErrorCode();
            String errorMsg = e.getMessage();
            logger.error("[findAllFilter] DB access error.", errorMsg);
            // Query error code 96 is mapped to SrdmDataAccessException E0096 "Ram size exceeded.";
            // other query errors keep the driver message. The final catch also wraps Jackson
            // mapping failures from readValue as data-access errors.
            if (errCode == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            } else {
                throw new SrdmDataAccessException(errorMsg.toString(), e);
            }
		} catch (MongoDBException e) {
            logger.error("[findAllFilter] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
            logger.error("[findAllFilter] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }

        logger.info("end.");
        return filterListData;
    }

    /**
     * Returns the filterIds of the domain's "userDefined" filters whose filterName equals the
     * argument exactly. The aggregation yields one result per matching array element, so
     * duplicated names give several ids. No match returns an empty list, which createFilter relies
     * on to allow creation.
     */
    @Override
    public List<String> findFilterIdByName(String domainId, String filterName)
        throws SrdmDataNotFoundException, SrdmDataAccessException  {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        List<DBDocument> pipeline = new ArrayList<>();

        DBDocument domainMatch = new DBDocument(
            "$match", 
            new DBDocument("domainId", domainId.trim())
        );
        // $unwind turns a domain document with N filters into N documents that each hold one
        // filter in filterList. This lets the next $match test type and name on the same element
        // rather than on any elements of the array.
        DBDocument unwind = new DBDocument("$unwind", "$filterList");
        DBDocument filterTypeCondition = new DBDocument("filterList.filterType", "userDefined");
        DBDocument filterNameCondition = new DBDocument("filterList.filterName", filterName);
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(filterTypeCondition);
        conditionList.add(filterNameCondition);
        DBDocument matchCondition = new DBDocument(
            "$match", 
            new DBDocument("$and", conditionList)
        );
        
        // The projection flattens each element to {filterId: ...}, so result.getString("filterId")
        // reads the id directly.
        DBDocument projectCondition = new DBDocument(
            "$project",
            new DBDocument("_id", 0).append(
                "filterId", "$filterList.filterId"
            )
        );

        pipeline.add(domainMatch);
        pipeline.add(unwind);
        pipeline.add(matchCondition);
        pipeline.add(projectCondition);

        List<String> filterIdList = new ArrayList<>();
        try {
            List<DBDocument> resultList;
            resultList = dbRequest.readDatawithAggregate("idpDomainExtension", pipeline);
            if (resultList.size() > 0) {
                resultList.forEach((result) -> {
                	logger.info("result = " + result.toJson());
                    filterIdList.add(result.getString("filterId"));
                });
                return filterIdList;
            }
        } catch (MongoDBQueryException e) {
            int errNum = e.getErrorCode();
            String errorMsg = e.getMessage();
            logger.error("DB access error.", errorMsg);
            // Same mapping as in findAllFilter: error code 96 becomes E0096, and anything else
            // becomes a data-access exception with the original message or cause.
            if (errNum == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            } else {
                throw new SrdmDataAccessException(errorMsg.toString(), e);
            }
        } catch (MongoDBException e) {
            logger.error("DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            logger.error("DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
        logger.info("end.");
        return filterIdList;
    }

    /**
     * Mirror of findFilterIdByName: the trimmed argument is matched as a filterId among
     * "userDefined" filters, and their filterNames are returned. If the id is absent, or belongs
     * to a filter of another type, the result is an empty list.
     */
    @Override
    public List<String> findFilterNameById(String domainId, String hashcode)
        throws SrdmDataNotFoundException, SrdmDataAccessException  {
        logger.info("start.");
        DBOperations dbRequest = new DBOperationsImpl();
        List<DBDocument> pipeline = new ArrayList<>();

        DBDocument domainMatch = new DBDocument(
            "$match", 
            new DBDocument("domainId", domainId.trim())
        );
        DBDocument unwind = new DBDocument("$unwind", "$filterList");
        DBDocument filterTypeCondition = new DBDocument("filterList.filterType", "userDefined");
        DBDocument filterIdCondition = new DBDocument("filterList.filterId", hashcode.trim());
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(filterTypeCondition);
        conditionList.add(filterIdCondition);
        DBDocument matchCondition = new DBDocument(
            "$match", 
            new DBDocument("$and", conditionList)
        );
        
        DBDocument projectCondition = new DBDocument(
            "$project",
            new DBDocument("_id", 0).append(
                "filterName", "$filterList.filterName"
            )
        );

        pipeline.add(domainMatch);
        pipeline.add(unwind);
        pipeline.add(matchCondition);
        pipeline.add(projectCondition);

        List<String> filterNameList = new ArrayList<>();
        try {
            List<DBDocument> resultList;
            resultList = dbRequest.readDatawithAggregate("idpDomainExtension", pipeline);
            // Results are read with getString("filterName") after the projection; an empty result
            // falls through to return the still-empty list.
            if (resultList.size() > 0) {
                resultList.forEach((result) -> {
                	logger.info("result = " + result.toJson());
                    filterNameList.add(result.getString("filterName"));
                });
                return filterNameList;
            }
        } catch (MongoDBQueryException e) {
            int errNum = e.getErrorCode();
            String errorMsg = e.getMessage();
            logger.error("DB access error.", errorMsg);
            if (errNum == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            } else {
                throw new SrdmDataAccessException(errorMsg.toString(), e);
            }
        } catch (MongoDBException e) {
            logger.error("DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            logger.error("DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
        logger.info("end.");
        return filterNameList;
    }
}
