/*
 * Deletes discovery conditions from a group and writes an operation log entry naming them. The
 * session's login group and the target group are passed to containsUpperSpecifiedGroupId, and a
 * true result rejects the request. Otherwise the names of the requested conditions are read and
 * joined before the deletion, because the log needs them. Any failure other than an
 * SrdmGeneralException becomes E0001 after an error log entry.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * ディスカバリ設定を削除する
 */
@Service
public class DeleteDiscoverSettingsServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(DeleteDiscoverSettingsServiceImpl.class);

    /**
     * ディスカバリ設定を削除する。
     * 
     * @param reqBean API リクエスト JSON
     * @return APIレスポンス JSON
     * @throws SrdmGeneralException 共通例外
     */
    public DeleteDiscoverSettingsResBean deleteDiscoverSettings(final DeleteDiscoverSettingsReqBean reqBean)
            throws SrdmGeneralException {
        DeleteDiscoverSettingsResBean resBean = new DeleteDiscoverSettingsResBean();
        // Declared outside the try so the catch-all error log can include the gathered names; it
        // stays empty if the failure comes before they are joined.
        String opeName = "";

        try {
            GroupDBService gdb = new GroupDBService();

            // [Check] LoginID 存在チェック、グループIDパラメータ アクセス権チェック
            SessionService sessionService = new SessionService();
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            String checkgroupId = reqBean.getGroupId().toString();

            if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
            }

            StringBuilder sb = new StringBuilder();
            for (Long conditionId : reqBean.getConditionId()) {
                String jsonString = gdb.getDiscoverCondition(reqBean.getGroupId(),
                        conditionId);
                JSONObject discoveryCondition = JSONObject.fromObject(jsonString);
                // Names are joined with trailing commas, for example A and B give A,B, with a
                // final comma that is cut below to leave A,B; an empty condition list makes that
                // cut throw, which ends in the catch-all handler as E0001.
                sb.append(discoveryCondition.getString("name")).append(",");
            }
            opeName = sb.toString();
            opeName = opeName.substring(0, opeName.length() - 1);

            // Deletion runs only after the names are read, since the conditions must still exist
            // to be looked up.
            gdb.deleteDiscoverSettings(reqBean);

            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "changeSearchCondition",
                    Long.toString(reqBean.getGroupId()), "normal", "delete", opeName, false, "");
        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            }

        } catch (SrdmGeneralException e) {
            // Rethrown as is so that E0050 is not replaced by the generic E0001 of the handler
            // below.
            throw e;
        } catch (Exception e) {
            new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition",
                    reqBean.getGroupId(), "delete", opeName, e).write();
            throw new SrdmGeneralException("E0001", "", "", "");
        }
        return resBean;
    }
}
