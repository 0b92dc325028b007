/*
 * Creates a reference group under an existing normal group in one request. It checks that the
 * parent exists, that the session has a login group, that the parent lies in that group's
 * downstream tree and that the parent's type is normal. It then takes a new group id and registers
 * a schedule setting for it. Next it builds one document with organizationInfo and group sections,
 * inserts it into iPAUGroupCollection, writes an operation log entry and starts a summary job for
 * the new id. Database and number failures are turned into SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.CreateReferenceGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.CreateReferenceGroupResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.JsonLibService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.agentManager.server.util.SummaryThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 参照グループを作成する
 */
@Service
public class CreateReferenceGroupServiceImpl extends  BaseService {

    private static final Logger log = Logger.getLogger(CreateReferenceGroupServiceImpl.class);

    /**
     * 指定された親グループの下に参照グループを作成する. 
     * @param reqBean createReferenceGroup Request Bean
     * @return resBean createReferenceGroup Response Bean
     * @throws SrdmGeneralException 共通例外
     * @throws SrdmDataNotFoundException データが見つからない例外
     */
    public CreateReferenceGroupResBean createReferenceGroup(final CreateReferenceGroupReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        CreateReferenceGroupResBean resBean = new CreateReferenceGroupResBean();

        log.info("CreateReferenceGroupAction Start");
        // Built before the try so the IPauDBErrorException handler can name the parent group in
        // its error log; string concatenation turns a null parent id into the text null rather
        // than failing here.
        String logTargetId = "" + reqBean.getParentGroupId();

        try {

            SessionService sessionService = new SessionService();
            GroupDBService gdb = new GroupDBService();

            // [Check] ParentGroupIdパラメータ 存在チェック
            if (!gdb.existsGroup(reqBean.getParentGroupId())) {
                throw new SrdmDataNotFoundException("", "", "Group does not exist.");
            }

            // [Check] LoginID 存在チェック
            Long sessionGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            // A value of -1 from getLoginGroupId means the session has no login group, and the
            // request is rejected as E0021.
            if (sessionGroupId == -1) {
                throw new SrdmGeneralException("E0021", "", "", "");
            }

            // [Check] ツリー管理されているグループ一覧に含まれるか確認する。
            List<Long> groupIdsLong = new ArrayList<Long>();
            groupIdsLong.add(sessionGroupId);
            // The list is replaced by the downstream group ids of the login group, so the parent
            // is accepted only if it appears in that result; a parent outside the caller's tree
            // gets E0050.
            groupIdsLong = gdb.getDownStreamGroupIds(groupIdsLong);
            if (!groupIdsLong.contains(reqBean.getParentGroupId())) {
                throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
            }

            // [Check] グループタイプ（normal）で無い場合の処理。
            String dstGroupType = gdb.getGroupType("" + reqBean.getParentGroupId());
            // Only a normal group may hold a reference group; comparing from the literal side
            // means a null type is rejected as E0018 instead of throwing.
            if (!"normal".equals(dstGroupType)) {
                throw new SrdmGeneralException("E0018", "parentGroupId",
                        "" + reqBean.getParentGroupId(), "Invalid GroupType");
            }

            Date date = new Date();
            // One timestamp feeds both createTimestamp and updateTimestamp, so a fresh group shows
            // equal values.
            long now = date.getTime();

            // The id comes back as a string and is stored as a string in both document sections;
            // it is parsed to long for the schedule, the response and the summary job, so a
            // non-numeric id ends in the NumberFormatException handler.
            String newGroupId = gdb.getNewGroupId();

            String groupName = reqBean.getGroupName();
            JsonLibService jl = new JsonLibService();
            // The name is encoded with JsonLibService before storage, and the encoded form is
            // written to both groupInfo and group, the two copies EditGroupServiceImpl later keeps
            // in step.
            groupName = jl.encode(groupName);

            JSONObject jGroup = new JSONObject();
            jGroup.put("groupId", newGroupId);

            DBDocument groupInfoObj = new DBDocument();
            groupInfoObj.put("groupId", newGroupId);
            groupInfoObj.put("groupName", groupName);
            groupInfoObj.put("groupType", "reference");
            // The parent id is stored as a string, the same form used for groupId.
            groupInfoObj.put("parentGroupId", Long.toString(reqBean.getParentGroupId()));

            DBDocument groupContentObj = new DBDocument();
            groupContentObj.put("createTimestamp", now);
            groupContentObj.put("updateTimestamp", now);
            groupContentObj.put("attribute", "managed");
            groupContentObj.put("loginFlag", false);
            groupContentObj.put("groupId", newGroupId);
            groupContentObj.put("parentGroupId", Long.toString(reqBean.getParentGroupId()));
            groupContentObj.put("groupName", groupName);
            groupContentObj.put("groupType", "reference");

            // New Group Idごとにスケジュール設定をDBに登録
            String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
            String loginAccountId = sessionService.getLoginAccountId(reqBean.getSessionId());
            ScheduleService ss = new ScheduleService(reqBean.getSessionId(), reqBean.getTimeZoneId());
            // The schedule setting is registered before the group document is inserted, keyed by
            // the new id and by the login domain and account read from the session.
            ss.newReferenceScheduleSetting(Long.parseLong(newGroupId), loginDomainId, loginAccountId);

            // The response id is set here, but the bean reaches the caller only if every later
            // step succeeds.
            resBean.setGroupId(Long.parseLong(newGroupId));

            // The new group's upper-group list is the parent's own list with the parent appended;
            // for example, a parent 5 whose list e holds group 1 gives e holding 1 and 5.
            JSONObject upperGroupListRespObj = gdb.getGroupUpperGroupListObj(reqBean.getParentGroupId(), "UpperGroupList");
            JSONObject parentGroupIdObj = new JSONObject();
            parentGroupIdObj.put("groupId", reqBean.getParentGroupId().toString());

            JSONArray upperGroupListEArray = null;
            boolean hasEArray = upperGroupListRespObj.has("e");

            if (hasEArray) {
                upperGroupListEArray = upperGroupListRespObj.getJSONArray("e");
                // Entries are groupId objects holding string ids, so the parent is added only when
                // an equal entry is not already there, which keeps duplicates out.
                if (!upperGroupListEArray.contains(parentGroupIdObj)) {
                    upperGroupListEArray.add(parentGroupIdObj);
                }
            } else {
                // When the parent has no e array, the list starts with just the parent.
                upperGroupListEArray = new JSONArray();
                upperGroupListEArray.add(parentGroupIdObj);
            }

            DBDocument upperGroupListObj = new DBDocument();
            upperGroupListObj.put("e", upperGroupListEArray);

            groupContentObj.put("upperGroupList", upperGroupListObj);
            groupContentObj.put("seqNumber", "");

            DBDocument organizationInfoObj = new DBDocument();

            DBDocument editableInfoJso = new DBDocument();
            DBDocument referenceGrpfoJso = new DBDocument();

            String URL = reqBean.getReferenceGroupInfo().getURL();
            // The URL is encoded the same way as the group name before it is stored.
            URL = jl.encode(URL);

            referenceGrpfoJso.put("URL", URL);
            referenceGrpfoJso.put("domainId", reqBean.getReferenceGroupInfo().getDomainId());
            referenceGrpfoJso.put("userName", reqBean.getReferenceGroupInfo().getUserName());
            try {
                // If encryption throws, the error is only logged and the document is stored
                // without a password entry; the request still goes on.
                referenceGrpfoJso.put("password", CryptoUtil.encrypt(reqBean.getReferenceGroupInfo().getPassword()));
            } catch (Exception e) {
                log.error(e);
            }
            referenceGrpfoJso.put("targetGroupId", "");
            editableInfoJso.put("referenceGroupInfo", referenceGrpfoJso);

            organizationInfoObj.put("editableInfo", editableInfoJso);
            organizationInfoObj.put("groupInfo", groupInfoObj);

            DBDocument newGroupObj = new DBDocument();
            newGroupObj.put("organizationInfo", organizationInfoObj);
            newGroupObj.put("group", groupContentObj);

            // 参照グループ情報の新規追加を行う。
            log.info("CreateReferenceGroupAction [DB]insert");

            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
            collectionsMap.put("iPAUGroupCollection", newGroupObj);

            DBOperations req = new DBOperationsImpl();
            // A single insert into iPAUGroupCollection; the returned count is written to the log.
            int operationResult = req.insertIntoDB(collectionsMap);

            log.info("CreateReferenceGroupAction [DB]insert Result: " + operationResult);

            // 操作ログ追加
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "createGroup", logTargetId, "normal", newGroupId, "-", false, "");

            // [up_summary]スレッドを立てる
            SummaryThreadUtil sammary = new SummaryThreadUtil();
            // After the insert and the operation log entry, which targets the parent id and
            // records the new id, the summary job is started for the new group alone with type
            // reference.
            List<Long> lGroupList = new ArrayList<Long>();
            lGroupList.add(Long.parseLong(newGroupId));
            sammary.execute(lGroupList, "reference");

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            // Mongo error code 96 maps to E0096; any other query error becomes E0001 carrying the
            // driver message.
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "",  "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "",  "", errMsg);
            }
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR", e);
            // Only this handler writes an error log entry against the parent id.
            new WriteErrorLog(reqBean.getSessionId(), "createGroup", logTargetId, e).write();
            throw new SrdmGeneralException("E0001", "",  "", "DB ERROR");
        } catch (NumberFormatException | IPauServiceErrorException e) {
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "",  "", "DB ERROR");
        }
        return resBean;
    }
}
