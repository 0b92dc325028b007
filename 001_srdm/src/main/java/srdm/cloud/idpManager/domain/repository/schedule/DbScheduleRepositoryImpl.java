/*
 * Reads and writes the schedule data that IdP management keeps in MongoDB. Per-group job schedules
 * live in the scheduleList array of an idpGroupInfo document, and named schedule sets live in the
 * scheduleSetList array of a domain's idpDomainExtension document. Reads use a find with a
 * projection or an aggregation pipeline (match, unwind, match, project) and copy the returned
 * documents into domain model objects. Writes build $set, $push or $pull documents and pass them
 * to updateDB, which is keyed by collection name. The create, update and delete operations on
 * schedule sets also record a domain operation log entry through LogService, whatever the outcome.
 */
package srdm.cloud.idpManager.domain.repository.schedule;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.db.schedule.DbIdpGroupInfo;
import srdm.cloud.idpManager.domain.model.db.schedule.DbSchedule;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleList;
import srdm.cloud.idpManager.domain.model.schedule.CreateScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.DeleteScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetRes;
import srdm.cloud.idpManager.domain.model.schedule.InnerSchedule;
import srdm.cloud.idpManager.domain.model.schedule.JobListData;
import srdm.cloud.idpManager.domain.model.schedule.ScheduleData;
import srdm.cloud.idpManager.domain.model.schedule.ScheduleSetList;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleSetReq;
import srdm.cloud.idpManager.domain.repository.DomainConstants;
import srdm.cloud.idpManager.domain.repository.GroupConstants;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.idpManager.iot.custom.reqest.bean.Schedule;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Each method creates its own DBOperationsImpl and builds its own query documents, so no database
 * handle is kept in a field between calls.
 */
@Repository
public class DbScheduleRepositoryImpl implements DbScheduleRepository {

  private static final Logger logger = LoggerFactory.getLogger(DbScheduleRepositoryImpl.class);

  @Autowired
  GroupRepository groupRepository;

  /**
   * Receives one operation log entry per schedule set create, update or delete call. A failure to
   * write that entry is logged and never reaches the caller.
   */
  @Autowired
  LogService logService;

  /**
   * Loads every schedule of the group through getScheduleList and returns the first one whose id
   * equals scheduleId. If the group does not exist, the E0019 exception from getScheduleList
   * passes through unchanged.
   */
  @Override
  public InnerSchedule getSchedule(String groupId, String scheduleId) throws SrdmDataAccessException, SrdmGeneralException {

    // Returned as it is when no schedule matches, so callers get an InnerSchedule with nothing set
    // rather than null or an exception.
    InnerSchedule retSchedule = new InnerSchedule();
    List<InnerSchedule> scheduleList = getScheduleList(groupId);
    for (InnerSchedule schedule : scheduleList) {
      if (scheduleId.equals(schedule.getScheduleId())) {
        retSchedule = schedule;
        break;
      }
    }
    return retSchedule;
  }

  /**
   * Fetches the group's document, maps it with Jackson into DbIdpGroupInfo, then copies each
   * stored schedule entry into an InnerSchedule with its own list of ScheduleData. Database errors
   * are turned into SrdmDataAccessException, with MongoDB error code 96 reported as E0096.
   */
  @Override
  public List<InnerSchedule> getScheduleList(String groupId)
      throws SrdmDataAccessException, SrdmGeneralException {

    /* output buffer */
    List<InnerSchedule> scheduleList = new ArrayList<InnerSchedule>();

    DBOperations dbRequest = new DBOperationsImpl();
    DBDocument dbSourceObj = new DBDocument();
    // The projection leaves out _id and keeps only the group id and the schedule list, so the JSON
    // passed to the mapper holds just those fields.
    dbSourceObj.append("_id", 0).append(GroupConstants.groupFields.get("groupId"), 1)
        .append(GroupConstants.groupFields.get("scheduleList"), 1);
    DBDocument groupIdCondition = new DBDocument(GroupConstants.groupFields.get("groupId"),
        groupId);
    List<DBDocument> conditionListObj = new ArrayList<DBDocument>();
    conditionListObj.add(groupIdCondition);
    // The $and wraps a single condition, so this matches on groupId alone.
    DBDocument whereConditionObject = new DBDocument("$and", conditionListObj);
    try {
      List<String> listResult = dbRequest.readFromDB("idpGroupInfo", 0, 1,
              whereConditionObject, dbSourceObj, new DBDocument());
      // An empty result means no group document has this groupId, and it is reported as E0019 "Not
      // exists." for groupId instead of returning an empty list.
      if( listResult.size() == 0 ) {
        throw new SrdmGeneralException("E0019", "groupId", groupId, "Not exists.");
      }
      /* JSON to object conversion */
      String sResult = listResult.get(0);
      ObjectMapper mapper = new ObjectMapper();
      // Only the first returned document is mapped. A JSON shape that does not fit DbIdpGroupInfo
      // raises JsonProcessingException, which the last catch wraps as a data access error.
      DbIdpGroupInfo dbIdpGroupInfo = mapper.readValue(sResult, DbIdpGroupInfo.class);

      for (DbScheduleList dbScheduleList : dbIdpGroupInfo.getScheduleList()) {
        InnerSchedule innerSchedule = new InnerSchedule();
        innerSchedule.setScheduleId(dbScheduleList.getScheduleId());
        innerSchedule.setJobType(dbScheduleList.getJobType());
        innerSchedule.setScheduleName(dbScheduleList.getScheduleName());
        innerSchedule.setAlwaysSendAllFlag(dbScheduleList.isAlwaysSendAllFlag());
        innerSchedule.setExecOnScheduleFlag(dbScheduleList.isExecOnScheduleFlag());
        innerSchedule.setExecAtStartupFlag(dbScheduleList.isExecAtStartupFlag());
        List<ScheduleData> scList = new ArrayList<ScheduleData>();
        // Copies only start, end and interval. Each InnerSchedule gets a new list, so changing it
        // later does not touch the mapped DbScheduleList.
        for (DbSchedule sc : dbScheduleList.getSchedule()) {
          ScheduleData scd = new ScheduleData();
          scd.setStartTimestamp(sc.getStartTimestamp());
          scd.setEndTimestamp(sc.getEndTimestamp());
          scd.setInterval(sc.getInterval());
          scList.add(scd);
        }
        innerSchedule.setSchedule(scList);
        /* output buffer */
        scheduleList.add(innerSchedule);
      }
    } catch (MongoDBQueryException e) {
      int errNum = e.getErrorCode();
      String errorMsg = e.getMessage();
      logger.error("[count] DB access error.", errorMsg);
      // Error code 96 gets its own E0096 "Ram size exceeded." exception. Any other query error
      // keeps the driver's message as the exception text.
      if (errNum == 96) {
        // ramSize exceeded error
        throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
      } else {
        /* Other error (application side) */
        throw new SrdmDataAccessException(errorMsg.toString(), e);
      }
    } catch (MongoDBException e) {
      logger.error("[count] DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } catch (JsonProcessingException e) {
      logger.error("[count] DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    return scheduleList;
  }

  /**
   * Overwrites the whole scheduleList array of the group with the given list, in the given order.
   * Schedules left out of the argument are removed from the database. Returns true only when
   * updateDB returns 0.
   */
  @Override
  public Boolean setSchedule(String groupId, List<InnerSchedule> scheduleList)
      throws SrdmDataAccessException {
    Boolean updateFlag = false;

    DBOperations dbRequest = new DBOperationsImpl();

    DBDocument searchConditionObj = new DBDocument(GroupConstants.groupFields.get("groupId"),
        groupId);

    List<DBDocument> innerScheduleListCondition = new ArrayList<DBDocument>();
    // Every InnerSchedule becomes one array element, and its nested ScheduleData entries become
    // the element's schedule array. An empty argument list stores an empty array.
    for (InnerSchedule innerSchedule : scheduleList) {
      List<DBDocument> ScheduleListCondition = new ArrayList<DBDocument>();
      for (ScheduleData scheduleData : innerSchedule.getSchedule()) {
        // startTimestamp is a long, so the stored value is always a 64-bit number. The
        // readers call getLong on this field.
        DBDocument scheduleDataObj = new DBDocument("startTimestamp",
            scheduleData.getStartTimestamp())
                .append("endTimestamp", scheduleData.getEndTimestamp())
                .append("interval", scheduleData.getInterval());
        ScheduleListCondition.add(scheduleDataObj);
      }
      // These literal keys are what getScheduleList maps back through DbScheduleList, and
      // getScheduleItem reads the schedule and execAtStartupFlag keys. Renaming a key here breaks
      // those readers.
      DBDocument scheduleListObj = new DBDocument("scheduleId", innerSchedule.getScheduleId())
          .append("jobType", innerSchedule.getJobType())
          .append("scheduleName", innerSchedule.getScheduleName())
          .append("alwaysSendAllFlag", innerSchedule.getAlwaysSendAllFlag())
          .append("execOnScheduleFlag", innerSchedule.getExecOnScheduleFlag())
          .append("execAtStartupFlag", innerSchedule.isExecAtStartupFlag())
          .append("schedule", ScheduleListCondition);
      innerScheduleListCondition.add(scheduleListObj);
    }
    // The $set replaces the array as a single value. It does not merge with the existing entries.
    DBDocument updateFields = new DBDocument("scheduleList", innerScheduleListCondition);
    DBDocument updateFieldsObj = new DBDocument("$set", updateFields);
    Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
    collectionMap.put("idpGroupInfo", updateFieldsObj);
    try {
      // Only a return value of 0 counts as success. Any other value leaves the flag false without
      // an exception.
      int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
      if (res == 0) {
        updateFlag = true;
      }
    } catch (MongoDBException e) {
      logger.error("[count] DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    return updateFlag;
  }

  /**
   * Looks up one schedule of one group with an aggregation and returns its execAtStartupFlag and
   * its time slots. If no schedule matches, an empty response with no fields set is returned
   * rather than an error.
   */
  @Override
  public GetScheduleItemRes getScheduleItem(GetScheduleItemReq req)
      throws SrdmDataAccessException {

    /* output buffer */
    GetScheduleItemRes getScheduleItemRes = new GetScheduleItemRes();

    // set aggregate queries
    DBDocument matchObj1 = new DBDocument("$match",
        new DBDocument("groupId", req.getGroupId()));
    // $unwind turns each element of scheduleList into its own pipeline document, so the next
    // $match can select a single schedule by its id.
    DBDocument unwindObj = new DBDocument("$unwind", "$scheduleList");
    DBDocument matchObj2 = new DBDocument("$match", new DBDocument(GroupConstants.groupFields.get("scheduleId"), req.getScheduleId()));
    // Projects the matched element's flag and schedule array to top-level keys. The loop below
    // reads exactly those two keys.
    DBDocument projectObj = new DBDocument("$project",
        new DBDocument("_id", 0).append("execAtStartupFlag","$" + GroupConstants.groupFields.get("execAtStartupFlag")).append("schedule","$" + GroupConstants.groupFields.get("schedule")));
    List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
    pipelineObj.add(matchObj1);
    pipelineObj.add(unwindObj);
    pipelineObj.add(matchObj2);
    pipelineObj.add(projectObj);

    /* MongoDB connection */
    DBOperations dbRequest = new DBOperationsImpl();
    try {
      logger.debug(
          "collectionName=idpGroupInfo pipelineObj=" + pipelineObj);
      List<DBDocument> listResult = dbRequest
          .readDatawithAggregate("idpGroupInfo", pipelineObj);
      logger.debug("listResult=" + listResult);

      /* document to object conversion */
      for (DBDocument result : listResult) {
        // Skips results that lack either projected key, for example when the matched element has
        // no schedule array.
        if( !(result.containsKey("execAtStartupFlag") && result.containsKey("schedule"))) continue;

        // The stored array comes back as a raw List of DBDocument. A different element type would
        // cause a ClassCastException, which the generic catch wraps.
        List<DBDocument> scheduleListObj = (List)result.get("schedule");
        List<ScheduleData> scheduleList = new ArrayList<ScheduleData>();

        for(int j = 0; j<scheduleListObj.size(); j++ ) {
          DBDocument scheduleObj = scheduleListObj.get(j);
          // A slot missing any of the three keys is dropped without notice, so the returned list
          // can be shorter than the stored array.
          if (scheduleObj.containsKey("startTimestamp") && scheduleObj.containsKey("endTimestamp") && scheduleObj.containsKey("interval")) {
            ScheduleData scheduleData = new ScheduleData();
            scheduleData.setStartTimestamp(scheduleObj.getLong("startTimestamp"));
            scheduleData.setEndTimestamp(scheduleObj.getLong("endTimestamp"));
            scheduleData.setInterval(scheduleObj.getInteger("interval"));
            scheduleList.add(scheduleData);
         }
        }

        // These setters run once for each matched result, so when several schedules share the id,
        // the values of the last one are returned.
        getScheduleItemRes.setExecAtStartupFlag(result.getBoolean("execAtStartupFlag"));
        getScheduleItemRes.setSchedule(scheduleList);
        }
    } catch (MongoDBQueryException e) {
      /* DB access error processing */
      logger.error("DB access error.",e);
      int errNum = e.getErrorCode();
      String errorMsg = e.getMessage();
      if (errNum == 96) {
        // ramSize exceeded error
        throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
      } else {
        /* Other error (application side) */
        throw new SrdmDataAccessException(errorMsg.toString(), e);
      }
    } catch(MongoDBException e) {
      logger.error("DB access error.",e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } catch (Exception e) {
      // This broad catch also wraps runtime errors from the casts and from getLong or getInteger
      // on values of an unexpected type, so callers only see SrdmDataAccessException.
      logger.error("DB access error.",e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    return getScheduleItemRes;
  }

  /**
   * Changes one schedule of one group: sets its execAtStartupFlag and replaces its time slot list
   * with the one in the request. Returns true only when updateDB returns 0.
   */
  @Override
  public Boolean updateScheduleItem(UpdateScheduleItemReq req)
      throws SrdmDataAccessException {

    Boolean updateFlag = false;

    //Object creation for MongoDB operation
    DBOperations dbRequest = new DBOperationsImpl();

    //Generate conditions
    //find Group (Condition -> GroupId)
    DBDocument groupIdCondition = new DBDocument(GroupConstants.groupFields.get("groupId"), req.getGroupId());
    // The second condition matches on a field inside the scheduleList array, so only a group that
    // holds a schedule with this id is matched.
    DBDocument scheduleIdCondition = new DBDocument(GroupConstants.GC_SCHEDULELIST_SCHEDULEID, req.getScheduleId());
    List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
    searchConditionList.add(groupIdCondition);
    searchConditionList.add(scheduleIdCondition);
    DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

    //Set update field
    DBDocument updateFieldsObj = new DBDocument();
    // Both target paths come from GroupConstants, so which array element receives the values
    // depends on those paths.
    updateFieldsObj.append(GroupConstants.GC_SCHEDULELIST_EXECATSTARTUPFLAG, req.getExecAtStartupFlag());
    List<DBDocument> dConditionList = new ArrayList<DBDocument>();
    // The request list replaces the stored one completely. An empty list clears every slot of the
    // schedule.
    for (ScheduleData scheduleData : req.getScheduleList()) {
    DBDocument scheduleConditionListObj = new DBDocument("startTimestamp",scheduleData.getStartTimestamp()).append("endTimestamp",scheduleData.getEndTimestamp()).append("interval",scheduleData.getInterval());
    dConditionList.add(scheduleConditionListObj);
    }
    updateFieldsObj.append(GroupConstants.GC_SCHEDULELIST_SCHEDULE, dConditionList);
      DBDocument setQueryObj = new DBDocument();
    setQueryObj.append("$set", updateFieldsObj);
     Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
    collectionMap.put("idpGroupInfo", setQueryObj);

    try {
      // Reaching no document does not raise an exception here. The outcome is only reflected by
      // the returned flag.
      int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
      if (res == 0) {
        updateFlag = true;
      }
    } catch (MongoDBException e) {
      /* Error processing to DB */
      logger.error("[count] DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    return updateFlag;
  }


  /**
   * Lists the id and name of every schedule set in the domain. Unwinding scheduleSetList yields
   * one result per set, so a domain without sets, or with no document at all, gives an empty list
   * instead of an error.
   */
  @Override
  public GetScheduleSetListRes getScheduleSetList(String domainId) throws SrdmDataAccessException {
    String collectionName = "idpDomainExtension";
    logger.debug("domainId=[{}]", domainId);

    // set aggregate queries
    DBDocument matchObj = new DBDocument("$match", new DBDocument("domainId", domainId));
    // $unwind drops documents whose scheduleSetList is missing or empty, which is why such a
    // domain produces no results rather than one blank entry.
    DBDocument unwindObj = new DBDocument("$unwind", "$scheduleSetList");
    DBDocument projectObj = new DBDocument("$project",
        new DBDocument("_id", 0)
            .append("scheduleSetId", "$" + DomainConstants.domainFields.get("scheduleSetId"))
            .append("scheduleSetName", "$" + DomainConstants.domainFields.get("scheduleSetName")));
    List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
    pipelineObj.add(matchObj);
    pipelineObj.add(unwindObj);
    pipelineObj.add(projectObj);

    // MongoDB connection
    DBOperations dbRequest = new DBOperationsImpl();
    GetScheduleSetListRes getScheduleSetListRes = new GetScheduleSetListRes();
    try {
      logger.debug("collectionName=[{}] pipelineObj=", collectionName, pipelineObj);
      List<DBDocument> listResult = dbRequest.readDatawithAggregate(collectionName, pipelineObj);
      logger.debug("listResult={}", listResult);

      // document to object conversion
      for (DBDocument result : listResult) {
        // Results that are null, empty or missing either projected key are skipped, so a set
        // stored without a name is not listed.
        if(result == null || result.isEmpty()) continue;

        if (!(result.containsKey("scheduleSetId") && result.containsKey("scheduleSetName")))
          continue;

        ScheduleSetList scheduleSetList = new ScheduleSetList();
        scheduleSetList.setScheduleSetId(result.getString("scheduleSetId"));
        scheduleSetList.setScheduleSetName(result.getString("scheduleSetName"));

        // Appends to the list held by the response object, keeping the order of the pipeline
        // output.
        getScheduleSetListRes.getScheduleSetList().add(scheduleSetList);
      }
    } catch (MongoDBQueryException e) {
      logger.error("DB access error.", e);
      // DB access error processing
      if (e.getErrorCode() == 96) {
        // ramSize exceeded error
        throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
      } else {
        /* Other error (application side) */
        throw new SrdmDataAccessException(e.getMessage(), e);
      }
    } catch (MongoDBException e) {
      logger.error("DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    logger.debug("getScheduleSetListRes={}", getScheduleSetListRes);
    return getScheduleSetListRes;
  }

  /**
   * Appends a new schedule set with a generated id to the domain's scheduleSetList and returns
   * true when updateDB returns 0. Whether it succeeds or throws, the finally block writes an
   * operation log entry: code 0000 on success, 1301 otherwise.
   */
  @Override
  public Boolean createScheduleSet(String sessionId, String domainId, CreateScheduleSetReq req)
      throws SrdmDataAccessException {

    logger.debug("sessionId=[{}] domainId=[{}] req=[{}]", sessionId, domainId, req);

    // set conditions
    DBDocument conditionObj = new DBDocument("domainId", domainId);

    // set reqData
    List<DBDocument> jobListObj = new ArrayList<DBDocument>();
    // Each job keeps its jobType, its inputChangeParam and its time slots in the same layout that
    // getScheduleSet reads back.
    for (JobListData jobListData : req.getJobList()) {

      List<DBDocument> scheduleListObj = new ArrayList<DBDocument>();
      for (ScheduleData scheduleData : jobListData.getSchedule()) {
        scheduleListObj.add(new DBDocument("startTimestamp", scheduleData.getStartTimestamp())
            .append("endTimestamp", scheduleData.getEndTimestamp())
            .append("interval", scheduleData.getInterval()));
      }
      DBDocument jobObj = new DBDocument();
      jobObj.append("jobType", jobListData.getJobType());
      jobObj.append("inputChangeParam", jobListData.getInputChangeParam());
      jobObj.append("schedule", scheduleListObj);
      jobListObj.add(jobObj);
    }
    // The id is the fixed prefix plus a random UUID string, for example "IDPSS-" followed by a
    // 36-character UUID, 42 characters in all. The caller does not get it back from this method.
    String scheduleSetId = "IDPSS-" + UUID.randomUUID().toString();
    String scheduleSetName = req.getScheduleSetName();
    DBDocument scheduleSetObj = new DBDocument();
    scheduleSetObj.append("scheduleSetId", scheduleSetId);
    scheduleSetObj.append("scheduleSetName", scheduleSetName);
    scheduleSetObj.append("jobList", jobListObj);

    // $push appends the new set at the end of the array and never replaces an existing set, so two
    // calls with the same name create two sets.
    DBDocument pushObj = new DBDocument("$push", new DBDocument("scheduleSetList", scheduleSetObj));

    Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
    collectionsMap.put("idpDomainExtension", pushObj);

    DBOperations dbRequest = new DBOperationsImpl();

    Boolean updateFlag = false;
    try {
      logger.debug("conditionObj={} collectionsMap={}", conditionObj, collectionsMap);
      // A MongoDBException is wrapped and rethrown, but the finally block below still runs and
      // logs the failure code.
      int res = dbRequest.updateDB(conditionObj, collectionsMap, false, false);
      if (res == 0) {
        updateFlag = true;
      }
    } catch (MongoDBException e) {
      /* DB connection error process */
      logger.error("DB access error.", e);

      /* (Update Failed) Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } finally {

      // This runs after a normal return and after the wrapped exception alike. In the exception
      // case updateFlag is still false, so code 1301 is logged.
      logger.debug("updateFlag={}", updateFlag);

      String operation = "createScheduleSet";
      String code = "0000";
      if (!updateFlag) {
        logger.error("updateDB failed. conditionObj={} collectionsMap={}", conditionObj, collectionsMap);
        code = "1301";
      }

      List<LogItem> itemList = new ArrayList<LogItem>();
      itemList.add(new LogItem("scheduleSetName", scheduleSetName));

      logger.info("addDomainOpeLog: operation=[{}] code=[{}] scheduleSetId=[{}] scheduleSetName=[{}]", operation, code, scheduleSetId, scheduleSetName);
      // Log service errors are only written to the application log, so they neither change the
      // returned flag nor replace an exception already thrown.
      try {
        logService.addDomainOpeLog(sessionId, domainId, operation, code, itemList);
      } catch (SrdmDataAccessException | SrdmDataNotFoundException | SrdmGeneralException e) {
        logger.error("addDomainOpeLog", e);
      }

    }

    return updateFlag;
  }

  /**
   * Returns the name and job list of one schedule set in the domain, or throws E0019 for
   * scheduleSetId when no set matches. This is the existence check used by updateScheduleSet.
   */
  @Override
  public GetScheduleSetRes getScheduleSet(String domainId, String scheduleSetId) throws SrdmDataAccessException, SrdmGeneralException {
    String collectionName = "idpDomainExtension";
    logger.debug("domainId=[{}] scheduleSetId=[{}]", domainId, scheduleSetId);

    // set aggregate queries
    DBDocument matchObj1 = new DBDocument("$match", new DBDocument("domainId", domainId));
    DBDocument unwindObj = new DBDocument("$unwind", "$scheduleSetList");
    // Runs after the unwind, so it selects the single array element whose id matches rather than
    // the whole domain document.
    DBDocument matchObj2 = new DBDocument("$match", new DBDocument(DomainConstants.domainFields.get("scheduleSetId"), scheduleSetId));
    DBDocument projectObj = new DBDocument("$project",
        new DBDocument("_id", 0)
            .append("scheduleSetName", "$" + DomainConstants.domainFields.get("scheduleSetName"))
            .append("jobList", "$" + DomainConstants.domainFields.get("jobList")));
    List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
    pipelineObj.add(matchObj1);
    pipelineObj.add(unwindObj);
    pipelineObj.add(matchObj2);
    pipelineObj.add(projectObj);

    // MongoDB connection
    DBOperations dbRequest = new DBOperationsImpl();
    GetScheduleSetRes getScheduleSetRes = null;
    try {
      logger.debug("collectionName=[{}] pipelineObj={}", collectionName, pipelineObj);
      List<DBDocument> listResult = dbRequest.readDatawithAggregate(collectionName, pipelineObj);
      logger.debug("listResult={}", listResult);

      // document to object conversion
      for (DBDocument result : listResult) {
        // Skips results without a name or a job list. If every result is skipped, the response
        // stays null and E0019 is raised below.
        if (!(result.containsKey("scheduleSetName") && result.containsKey("jobList")))
          continue;

        List<JobListData> jobList = new ArrayList<JobListData>();
        List<DBDocument> jobListObj = (List) result.get("jobList");
        for (int i = 0; i<jobListObj.size(); i++ ) {
          DBDocument jobObj = jobListObj.get(i);
          // Jobs that are null, empty or lack jobType or schedule are left out. A set whose jobs
          // are all malformed still returns with an empty job list.
          if ( jobObj == null || jobObj.isEmpty() || !(jobObj.containsKey("jobType") && jobObj.containsKey("schedule"))) continue;

          List<ScheduleData> scheduleList = new ArrayList<ScheduleData>();
          List<DBDocument> scheduleListObj = (List)jobObj.get("schedule");
          for(int j = 0; j<scheduleListObj.size(); j++ ) {
            DBDocument scheduleObj = scheduleListObj.get(j);
            // Time slots missing any of start, end or interval are dropped, just as in
            // getScheduleItem.
            if (scheduleObj.containsKey("startTimestamp") && scheduleObj.containsKey("endTimestamp") && scheduleObj.containsKey("interval")) {
              ScheduleData scheduleData = new ScheduleData();
              scheduleData.setStartTimestamp(scheduleObj.getLong("startTimestamp"));
              scheduleData.setEndTimestamp(scheduleObj.getLong("endTimestamp"));
              scheduleData.setInterval(scheduleObj.getInteger("interval"));
              scheduleList.add(scheduleData);
            }
          }
          // inputChangeParam is optional here. When the key is absent, getString is expected to
          // give null rather than skip the job.
          JobListData jobListData = new JobListData();
          jobListData.setJobType(jobObj.getString("jobType"));
          jobListData.setInputChangeParam(jobObj.getString("inputChangeParam"));
          jobListData.setSchedule(scheduleList);

          jobList.add(jobListData);
        }

        // A new response is built for each matching result, so when ids are duplicated the last
        // match wins.
        getScheduleSetRes = new GetScheduleSetRes();
        getScheduleSetRes.setScheduleSetName(result.getString("scheduleSetName"));
        getScheduleSetRes.setJobList(jobList);

      }

      // No data returned
      if (getScheduleSetRes == null) {
        // Thrown inside the try. The catch blocks below only handle the MongoDB exception types.
        throw new SrdmGeneralException("E0019", "scheduleSetId", scheduleSetId, "Not exists.");
      }

    } catch (MongoDBQueryException e) {
      logger.error("DB access error.", e);
      // DB access error processing
      if (e.getErrorCode() == 96) {
        // ramSize exceeded error
        throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
      } else {
        /* Other error (application side) */
        throw new SrdmDataAccessException(e.getMessage(), e);
      }
    } catch (MongoDBException e) {
      logger.error("DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } finally {
      logger.debug("getScheduleSetRes={}", getScheduleSetRes);
    }

    return getScheduleSetRes;
  }

  /**
   * Replaces an existing schedule set in place, keeping its id, and returns true when updateDB
   * returns 0. Like createScheduleSet, it writes an operation log entry in the finally block, with
   * code 1401 on failure.
   */
  @Override
  public Boolean updateScheduleSet(String sessionId, String domainId, UpdateScheduleSetReq req) throws SrdmDataAccessException, SrdmGeneralException {

    logger.debug("sessionId=[{}] domainId=[{}] req=[{}]", sessionId, domainId, req);

    String scheduleSetId = req.getScheduleSetId();
    // Called only for its side effect: it throws E0019 before anything is written when the set
    // does not exist. Its result is discarded.
    getScheduleSet(domainId, scheduleSetId); // Exception if target record does not exist

    // set conditions
    DBDocument conditionObj = new DBDocument("$and",
        new ArrayList<>(Arrays.asList(
            new DBDocument("domainId", domainId),
            new DBDocument(DomainConstants.domainFields.get("scheduleSetId"), scheduleSetId)
        )));

    // set reqData
    List<DBDocument> jobListObj = new ArrayList<DBDocument>();
    // Builds the job list in the same layout as createScheduleSet, so getScheduleSet can read it
    // back.
    for (JobListData jobListData : req.getJobList()) {

      List<DBDocument> scheduleListObj = new ArrayList<DBDocument>();
      for (ScheduleData scheduleData : jobListData.getSchedule()) {
        scheduleListObj.add(new DBDocument("startTimestamp", scheduleData.getStartTimestamp())
            .append("endTimestamp", scheduleData.getEndTimestamp())
            .append("interval", scheduleData.getInterval()));
      }
      DBDocument jobObj = new DBDocument();
      jobObj.append("jobType", jobListData.getJobType());
      jobObj.append("inputChangeParam", jobListData.getInputChangeParam());
      jobObj.append("schedule", scheduleListObj);
      jobListObj.add(jobObj);
    }
    String scheduleSetName = req.getScheduleSetName();
    DBDocument scheduleSetObj = new DBDocument();
    scheduleSetObj.append("scheduleSetId", scheduleSetId);
    scheduleSetObj.append("scheduleSetName", scheduleSetName);
    scheduleSetObj.append("jobList", jobListObj);

    // The positional $ stands for the array element matched by the scheduleSetId condition, and
    // the whole element is replaced. That is why the id is written back along with the new name
    // and jobs.
    DBDocument setObj = new DBDocument("$set", new DBDocument("scheduleSetList.$", scheduleSetObj));

    Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
    collectionsMap.put("idpDomainExtension", setObj);

    DBOperations dbRequest = new DBOperationsImpl();

    Boolean updateFlag = false;
    try {
      logger.debug("conditionObj={} collectionsMap={}", conditionObj, collectionsMap);
      // If the set is removed between the existence check and this update, nothing is matched. The
      // flag then stays false and code 1401 is logged.
      int res = dbRequest.updateDB(conditionObj, collectionsMap, false, false);
      if (res == 0) {
        updateFlag = true;
      }
    } catch (MongoDBException e) {
      /* DB connection error process */
      logger.error("DB access error.", e);

      /* (Update Failed) Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } finally {

      logger.debug("updateFlag={}", updateFlag);

      String operation = "updateScheduleSet";
      String code = "0000";
      if (!updateFlag) {
        logger.error("updateDB failed. conditionObj={} collectionsMap={}", conditionObj, collectionsMap);
        // Each operation has its own failure code (1301 create, 1401 update, 1501 delete), while
        // 0000 is shared for success.
        code = "1401";
      }

      List<LogItem> itemList = new ArrayList<LogItem>();
      itemList.add(new LogItem("scheduleSetName", scheduleSetName));

      logger.info("addDomainOpeLog: operation=[{}] code=[{}] scheduleSetId=[{}] scheduleSetName=[{}]", operation, code, scheduleSetId, scheduleSetName);
      try {
        logService.addDomainOpeLog(sessionId, domainId, operation, code, itemList);
      } catch (SrdmDataAccessException | SrdmDataNotFoundException | SrdmGeneralException e) {
        logger.error("addDomainOpeLog", e);
      }

    }
    return updateFlag;
  }

  /**
   * Removes every schedule set of the domain whose id is in the request list, in a single $pull,
   * and returns true when updateDB returns 0. The names of the removed sets are gathered
   * beforehand so the operation log can list them.
   */
  @Override
  public Boolean deleteScheduleSet(String sessionId, String domainId, DeleteScheduleSetReq req) throws SrdmDataAccessException {

    logger.debug("sessionId=[{}] domainId=[{}] req=[{}]", sessionId, domainId, req);

    List<String> scheduleSetIdList = req.getScheduleSetIdList();

    // set conditions
    DBDocument conditionObj = new DBDocument("domainId", domainId);

    // $in lets one update remove several sets at once. Ids that do not exist are ignored, and an
    // empty list removes nothing.
    DBDocument pullObj = new DBDocument("$pull", new DBDocument("scheduleSetList", new DBDocument("scheduleSetId", new DBDocument("$in", scheduleSetIdList))));

    Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
    collectionsMap.put("idpDomainExtension", pullObj);

    DBOperations dbRequest = new DBOperationsImpl();

    Boolean updateFlag = false;
    List<AbstractMap.SimpleEntry<String, String>> scheduleSetList = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
    try {
      // Must run before updateDB, because once the $pull has run the names can no longer be read.
      // If this lookup throws SrdmDataAccessException, the delete is not attempted, but the
      // finally block still logs code 1501.
      scheduleSetList.addAll(getScheduleSetList(domainId, scheduleSetIdList));
      logger.debug("conditionObj=" + conditionObj + " collectionsMap=" + collectionsMap);
      int res = dbRequest.updateDB(conditionObj, collectionsMap, false, false);
      if (res == 0) {
        updateFlag = true;
      }
    } catch (MongoDBException e) {
      /* DB connection error process */
      logger.error("DB access error.", e);

      /* (Update Failed) Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    } finally {
      logger.debug("updateFlag={}", updateFlag);

      String operation = "deleteScheduleSet";
      String code = "0000";
      if (!updateFlag) {
        logger.error("updateDB failed. conditionObj={} collectionsMap={}", conditionObj, collectionsMap);
        code = "1501";
      }

      // Joins the names of the found sets with commas. For sets named A and B the log item value
      // is "A,B", and with no set found it is an empty string.
      StringBuilder sb = new StringBuilder();
      for (AbstractMap.SimpleEntry<String, String> scheduleSet : scheduleSetList) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        String scheduleSetId = scheduleSet.getKey();
        String scheduleSetName = scheduleSet.getValue();
        sb.append(scheduleSet.getValue());

        logger.info("scheduleSetId=[{}] scheduleSetName=[{}]", scheduleSetId, scheduleSetName);
      }
      String scheduleSetNames = sb.toString();
      List<LogItem> itemList = new ArrayList<LogItem>();
      itemList.add(new LogItem("scheduleSetName", scheduleSetNames));

      logger.info("addDomainOpeLog: operation=[{}] code=[{}] scheduleSetNames=[{}]", operation, code, scheduleSetNames);
      try {
        logService.addDomainOpeLog(sessionId, domainId, operation, code, itemList);
      } catch (SrdmDataAccessException | SrdmDataNotFoundException | SrdmGeneralException e) {
        logger.error("addDomainOpeLog", e);
      }

    }
    return updateFlag;
  }

  /**
   * Returns (scheduleSetId, scheduleSetName) pairs for the given ids in the domain, using the same
   * match, unwind, match, project pipeline as getScheduleSet but with $in. It serves only as the
   * name lookup for deleteScheduleSet.
   */
  private static List<AbstractMap.SimpleEntry<String, String>> getScheduleSetList(String domainId, List<String> scheduleSetIdList) throws SrdmDataAccessException {
    String collectionName = "idpDomainExtension";
    logger.debug("domainId=[{}]", domainId);

    // set aggregate queries
    DBDocument matchObj1 = new DBDocument("$match", new DBDocument("domainId", domainId));
    DBDocument unwindObj = new DBDocument("$unwind", "$scheduleSetList");
    // Matching with $in after the unwind keeps only the array elements whose id is in the list. An
    // empty id list therefore returns no pairs.
    DBDocument matchObj2 = new DBDocument("$match", new DBDocument(DomainConstants.domainFields.get("scheduleSetId"), new DBDocument("$in", scheduleSetIdList)));
    DBDocument projectObj = new DBDocument("$project",
        new DBDocument("_id", 0)
            .append("scheduleSetId", "$" + DomainConstants.domainFields.get("scheduleSetId"))
            .append("scheduleSetName", "$" + DomainConstants.domainFields.get("scheduleSetName")));
    List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
    pipelineObj.add(matchObj1);
    pipelineObj.add(unwindObj);
    pipelineObj.add(matchObj2);
    pipelineObj.add(projectObj);

    // MongoDB connection
    DBOperations dbRequest = new DBOperationsImpl();
    List<AbstractMap.SimpleEntry<String, String>> scheduleSetList = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

    try {
      logger.debug("collectionName=[{}] pipelineObj={}", collectionName, pipelineObj);
      List<DBDocument> listResult = dbRequest.readDatawithAggregate(collectionName, pipelineObj);
      logger.debug("listResult={}", listResult);

      // document to object conversion
      for (DBDocument result : listResult) {
        // Only scheduleSetName is required. If scheduleSetId were absent, the pair would carry a
        // null key, which affects only the log output.
        if( !(result == null || result.isEmpty()) && result.containsKey("scheduleSetName")) {
          String scheduleSetId = result.getString("scheduleSetId");
          String scheduleSetName = result.getString("scheduleSetName");
          AbstractMap.SimpleEntry<String, String> scheduleSet = new AbstractMap.SimpleEntry<String, String>(scheduleSetId, scheduleSetName);
          scheduleSetList.add(scheduleSet);
        }
      }
    } catch (MongoDBQueryException e) {
      logger.error("DB access error.", e);
      // DB access error processing
      if (e.getErrorCode() == 96) {
        // ramSize exceeded error
        throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
      } else {
        /* Other error (application side) */
        throw new SrdmDataAccessException(e.getMessage(), e);
      }
    } catch (MongoDBException e) {
      logger.error("DB access error.", e);
      /* Other error (application side) */
      throw new SrdmDataAccessException("DB access error.", e);
    }

    logger.debug("scheduleSetNameList={}", scheduleSetList);
    return scheduleSetList;
  }


  /**
   * Builds the schedule payload for the group as ScheduleInfo objects from getScheduleList. Data
   * access and general errors are logged and swallowed, so the caller gets an empty or partly
   * filled list instead of an exception.
   */
  @Override
public List<ScheduleInfo> fetchPayloadScheduleList(String groupId) {
    List<ScheduleInfo> scheduleList = new ArrayList<>();

    try {
      List<InnerSchedule> getScheduleList = getScheduleList(groupId);
      for (InnerSchedule item :getScheduleList) {
        List<Schedule> schedule = new ArrayList<>();

        // schedules are only sent when scheduled execution is enabled
        if (!item.getExecOnScheduleFlag()) {
          // Clears the slots of the loaded item itself. That item is a new object built by
          // getScheduleList, so the stored data is not changed.
          item.setSchedule(new ArrayList<>());
        }

        // Guards against a null schedule list. In that case the payload entry gets an empty
        // schedule list.
        if (item.getSchedule() != null) {
          for(ScheduleData sc:item.getSchedule()) {

            // The int interval is widened to long for the payload bean. For example, an interval
            // of 60 becomes 60L.
            Schedule setSchedule = Schedule.builder()
            .startTimestamp(sc.getStartTimestamp())
            .endTimestamp(sc.getEndTimestamp())
            .interval((long)sc.getInterval())
            .build();

            schedule.add(setSchedule);
          }
        }

        // The scheduleId and execOnScheduleFlag are not copied into the payload. A disabled flag
        // shows up only as an empty schedule list.
        ScheduleInfo scheduleInfo = ScheduleInfo.builder()
          .jobType(item.getJobType())
          .scheduleName(item.getScheduleName())
          .alwaysSendAllFlag(item.getAlwaysSendAllFlag())
          .execAtStartupFlag(item.isExecAtStartupFlag())
          .schedule(schedule).build();

        scheduleList.add(scheduleInfo);
      }
    } catch (SrdmDataAccessException | SrdmGeneralException e){
      // Only the exception's toString is logged, without the stack trace, and the list built so
      // far is still returned.
      logger.error(e.toString());
    }
    return scheduleList;
}

}
