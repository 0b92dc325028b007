/*
 * Renames a group after checking that the caller may edit it. The session's login group and the
 * target id are passed to containsUpperSpecifiedGroupId, and a true result rejects the request
 * with E0050. Otherwise one $set update on iPAUGroupCollection, matched on group.groupId, writes
 * the new name into both places a group stores it and refreshes the update timestamp. A failure of
 * the operation log insert does not fail the rename.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.EditGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.EditGroupResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループ名を編集する
 */
@Service
public class EditGroupServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(EditGroupServiceImpl.class);

    /**
     * グループ名を編集する
     * 
     * @param reqBean グループ編集リクエスト
     * @return レスポンス
     * @throws SrdmGeneralException 共通例外
     */
    public EditGroupResBean editGroup(final EditGroupReqBean reqBean)
            throws SrdmGeneralException {
        
        EditGroupResBean resBean = new EditGroupResBean();

        Date date = new Date();
        // Taken before any check, so the stored update time is when the request began.
        long now = date.getTime();

        try {

            GroupDBService gdb = new GroupDBService();

            // [Check] LoginID 存在チェック、グループIDパラメータ アクセス権チェック
            SessionService sessionService = new SessionService();
            Long lCheckGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            String checkgroupId = reqBean.getGroupId().toString();

            if (gdb.containsUpperSpecifiedGroupId(lCheckGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }

            DBOperations dbrequest = new DBOperationsImpl();
            // The match uses the id as a string because group documents store groupId as a string.
            DBDocument groupIDCondition = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));

            DBDocument updateFields = new DBDocument();
            updateFields.append("group.groupName", reqBean.getGroupName());
            updateFields.append("group.updateTimestamp", now);
            // The name lives in both group and organizationInfo.groupInfo, so both copies are set
            // in the same update; changing only one would leave them disagreeing.
            updateFields.append("organizationInfo.groupInfo.groupName", reqBean.getGroupName());

            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFields);

            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
            collectionsMap.put("iPAUGroupCollection", setQueryObj);

            int result = dbrequest.updateDB(groupIDCondition, collectionsMap, true, false);
            // A negative result from updateDB is treated as failure and reported as E0001.
            if (result < 0) {
                log.error("update error. result=" + result);
                throw new SrdmGeneralException("E0001", "", "", "Update Error");
            }

            Long logTargetId = reqBean.getGroupId();
            try {
                // The rename is already stored at this point, so a log insert failure is only
                // recorded and the request still succeeds.
                OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(),
                        "editGroup", logTargetId.toString(), "normal", "-", "-", false, "");
            } catch (IPauDBErrorException e) {
                log.error("OpeLogDB.insert()", e);
            }

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            }
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        } catch (MongoDBException e) {
            log.warn("MongoDBException", e);
            // Only the MongoDBException path writes an error log entry for the group.
            new WriteErrorLog(reqBean.getSessionId(), "editGroup", reqBean.getGroupId().toString(), e).write();
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;

    }
    
}
