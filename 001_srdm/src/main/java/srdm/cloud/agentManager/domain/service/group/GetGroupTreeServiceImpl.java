/*
 * Answers a group-tree request by reading managed groups from iPAUGroupCollection and packing them
 * into a paged response bean. When the request names a groupId, it is first checked against the
 * session's login group through GroupDBService, and a positive answer rejects the request. The
 * expand mode then picks one of four filters. The same filter drives both the paged read and the
 * total count, so resultCount is the size of the page while totalCount is the size of the whole
 * match. Each returned document is a JSON string that is parsed into one GroupResult node and
 * appended to the response's group list.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetGroupTreeReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupTreeResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * ノード参照処理Action
 */
@Service
public class GetGroupTreeServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetGroupTreeServiceImpl.class);

    /**
     * 指定グループと展開方法に従ってグループツリーを取得する。
     *
     * @param reqBean 処理リクエストデータのリクエストBeanです。
     * @return resBean 処理実行結果のレスポンスBeanです。
     */
    public GetGroupTreeResBean getGroupTree(GetGroupTreeReqBean reqBean) throws SrdmGeneralException {

        // A new GroupDBService is built on each call and is used only for the login-group check
        // below.
        GroupDBService gdb = new GroupDBService();

        /**
         * set response json
         */
        GetGroupTreeResBean resBean = new GetGroupTreeResBean();

        // set startIndex
        resBean.setStartIndex(reqBean.getStartIndex());

        // set count
        resBean.setCount(reqBean.getCount());

        // set expand
        resBean.setExpand(reqBean.getExpand());

        // check the logged in groupID follows the tree path from the groupId
        SessionService sessionService = new SessionService();
        // The check runs only when a groupId is given; without one, no session lookup happens and
        // the filters below use -1.
        if (reqBean.getGroupId() != null) {
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            String checkgroupId = reqBean.getGroupId().toString();
            try {
                // When containsUpperSpecifiedGroupId returns true, the request fails with E0050
                // naming the groupId; both ids are passed as strings, login group first.
                if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                    throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
                }
            } catch (MongoDBQueryException me) {

                // MongoDB error code 96 is reported as E0096; every other query error becomes
                // E0001 carrying the driver's message.
                int errNum = me.getErrorCode();
                String errMsg = me.getMessage();
                log.warn("DB ERROR: " + errMsg);
                // 96: RAM size exceeded
                if (errNum == 96) {
                    throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
                }
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            } catch (IPauDBErrorException e) {
                log.error("DB ERROR", e);
                throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
            }
        }
        // set groupId
        long groupId = -1;
        // groupId stays -1 when absent, so the filters then compare group fields against the
        // string "-1".
        if (reqBean.getGroupId() != null) {
            groupId = reqBean.getGroupId();
        }
        // set expand
        String expand = "children";
        // Any expand value other than no, childrenOnly, children or all (compared ignoring case)
        // leaves searchFields as the new empty DBDocument created above.
        if (reqBean.getExpand() != null) {
            expand = reqBean.getExpand();
        }

        // startIndex is 1-based; without startIndex or count the page is not narrowed
        int skip = 0;
        if (reqBean.getStartIndex() != null) {
            // Worked example: startIndex 11 and count 10 give skip 10 and limit 10, which selects
            // records 11 to 20. When count is absent, limit 0 is passed.
            skip = reqBean.getStartIndex().intValue() - 1;
        }
        int limit = 0;
        if (reqBean.getCount() != null) {
            limit = reqBean.getCount().intValue();
        }

        long size = 0;
        List<String> listResult = new ArrayList<String>();
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        // The projection keeps only the group identity, name, type, agent id and communication
        // result, and drops _id; the node builder below reads just these fields.
        projectFields.append("group.groupId", 1)
                .append("_id", 0)
                .append("group.parentGroupId", 1)
                .append("group.groupName", 1)
                .append("group.groupType", 1)
                .append("group.agentId", 1)
                .append("organizationInfo.agentGroupInfo.communicationResult", 1);
        DBDocument searchFields = new DBDocument();
        // For "no", the match is the group itself, and only if its attribute is managed.
        if (expand.equalsIgnoreCase("no")) {
            DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(groupIdCondition);
            conditionList.add(attributeCondition);
            searchFields = new DBDocument("$and", conditionList);
        } else if (expand.equalsIgnoreCase("childrenOnly")) {
            // For childrenOnly, the match is the direct children of groupId with the group itself
            // excluded; the inner $and sits inside a one-element outer $and, which matches the
            // same documents.
            DBDocument groupIdCondition = new DBDocument("group.parentGroupId", String.valueOf(groupId));
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
            List<DBDocument> groupAndattribute = new ArrayList<DBDocument>();
            groupAndattribute.add(groupIdCondition);
            groupAndattribute.add(attributeCondition);
            DBDocument groupAndattributeObj = new DBDocument("$and", groupAndattribute);

            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(groupAndattributeObj);

            searchFields = new DBDocument("$and", conditionList);
        } else if (expand.equalsIgnoreCase("children") || expand.equalsIgnoreCase("all")) {
            // Both children and all include the group itself through this branch of the $or, and
            // the managed-attribute condition applies to both branches.
            DBDocument selfCondition = new DBDocument("group.groupId", String.valueOf(groupId));
            // children: the groups whose parent it is; all: every group under it
            String underField = expand.equalsIgnoreCase("all") ? "group.upperGroupList.e.groupId" : "group.parentGroupId";
            // For all, matching on upperGroupList.e.groupId selects any group that lists groupId
            // among its upper groups. For example, groupId 5 then also matches the grandchildren
            // of group 5, not just its direct children.
            DBDocument childCondition = new DBDocument(underField, String.valueOf(groupId));
            List<DBDocument> groupOrChild = new ArrayList<DBDocument>();
            groupOrChild.add(selfCondition);
            groupOrChild.add(childCondition);
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(new DBDocument("$or", groupOrChild));
            conditionList.add(attributeCondition);

            searchFields = new DBDocument("$and", conditionList);
        }

        try {
            listResult = dbRequest.readFromDB("iPAUGroupCollection", skip, limit, searchFields,
                    projectFields, new DBDocument());
        } catch (MongoDBException e) {
            log.error("DB ERROR: getGroupList(): " + e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        } catch (Exception exception) {
            // Other exceptions are only logged. listResult stays empty, so the response carries no
            // groups, and the method still goes on to the total count.
            log.error("Exception in GetGroupTreeAction @ execMain() " + exception.getMessage());
        }

        for (String strResult : listResult) {
            GetGroupTreeResBean.GroupResult groupNode = new GetGroupTreeResBean.GroupResult();
            // size counts every returned string. A document that parses to an empty object still
            // adds a node with no fields set and still counts.
            size += 1;
            JSONObject resultJso = JSONObject.fromObject(strResult);
            if (!resultJso.isNullObject())
            {
                if (!resultJso.isEmpty()) {
                    JSONObject jGroup = resultJso.getJSONObject("group");
                    if (!jGroup.isNullObject()) {
                        if (jGroup.has("groupId")) {
                            groupNode.setGroupId(jGroup.getLong("groupId"));
                        }

                        if (jGroup.has("groupName")) {
                            groupNode.setGroupName(jGroup.getString("groupName"));
                        }

                        if (jGroup.has("parentGroupId")) {
                            groupNode.setParentGroupId(jGroup.getLong("parentGroupId"));
                        }

                        if (jGroup.has("groupType")) {
                            String groupType = jGroup.getString("groupType");
                            groupNode.setGroupType(groupType);

                            // agentId is copied only when groupType is present and is not
                            // "reference".
                            if (!"reference".equals(groupType)) {
                                if (jGroup.has("agentId")) {
                                    groupNode.setAgentId(jGroup.getLong("agentId"));
                                }
                            }
                        }

                        JSONObject jOrgnizInfo = resultJso.getJSONObject("organizationInfo");
                        if (!jOrgnizInfo.isNullObject()) {
                            if (jOrgnizInfo.has("agentGroupInfo")) {
                                JSONObject jAgentInfo = jOrgnizInfo.getJSONObject("agentGroupInfo");
                                if (jAgentInfo.has("communicationResult")) {
                                    String commRslt = jAgentInfo.getString("communicationResult");
                                    // A null communicationResult is stored as an empty string.
                                    commRslt = (commRslt == null) ? "" : commRslt;
                                    groupNode.setCommunicationResult(commRslt);
                                }
                            }
                        }
                    }
                }
            }
            resBean.getGroupList().add(groupNode);
        }
        // resultCount is the number of nodes on this page, not the total number of matches.
        resBean.setResultCount(size);

        long totalCount = 0;
        try {
            // The count uses the same searchFields but no skip or limit, so totalCount can exceed
            // resultCount.
            totalCount = dbRequest.getTotalCount("iPAUGroupCollection", searchFields);
        } catch (MongoDBException | NumberFormatException e) {
            log.error("DB ERROR: execMain(): total: " + e);
            throw new SrdmGeneralException("E0001", "", "", "DB Error");
        } catch (Exception exception) {
            // As with the read, other exceptions are only logged and leave totalCount at 0 instead
            // of failing the call.
            log.error("Exception in GetGroupTreeAction @ execMain() " + exception.getMessage());
        }
        resBean.setTotalCount(totalCount);

        return resBean;
    }
}
