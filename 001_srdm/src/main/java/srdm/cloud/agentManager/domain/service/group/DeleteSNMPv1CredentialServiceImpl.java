/*
 * Deletes an SNMP v1/v2 credential stored under the caller's login group and records the deletion
 * in the operation log. The group comes from the session, not from the request, and no further
 * access check is made here. A Mongo query error keeps its code mapping, with 96 becoming E0096,
 * and every other failure becomes E0001 with an empty message.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv1CredentialResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 
 * ユーザが登録したSNMP v1/v2の認証情報を削除する
 */
@Service
public class DeleteSNMPv1CredentialServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(DeleteSNMPv1CredentialServiceImpl.class);

    /**
     * ユーザが登録したSNMP v1/v2の認証情報を削除する。
     * 
     * @param reqBean API リクエスト JSON
     * @return APIレスポンス JSON
     * @throws SrdmGeneralException 共通例外
     */
    public DeleteSNMPv1CredentialResBean deleteSNMPv1Credential(final DeleteSNMPv1CredentialReqBean reqBean)
            throws SrdmGeneralException {

        DeleteSNMPv1CredentialResBean resBean = new DeleteSNMPv1CredentialResBean();

        // Kept null until the session lookup succeeds, so the handler below writes an error log
        // only when a group id is known.
        Long loginGroupId = null;

        try {

            // Delete SNMP Credential.

            SessionService sessionService = new SessionService();
            loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            GroupDBService gdb = new GroupDBService();

            // The credential is looked up within the login group; the request supplies only the
            // credential id.
            gdb.deleteSNMPv1Credential(loginGroupId, reqBean.getCredentialId());

            // 操作ログ追加
            // Set Operation History.
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(),
                    "changeSearchCondition", Long.toString(loginGroupId), "normal", "delete",
                    "snmpv1Credential", false, "");

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            }

        } catch (Exception e) {
            log.warn("DB ERROR: " + e);
            // A failure inside getLoginGroupId leaves the id null, and the error log is then
            // skipped because it needs a group.
            if (loginGroupId != null) {
                new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition",
                        loginGroupId, "delete", "snmpv1Credential", e).write();
            }
            throw new SrdmGeneralException("E0001", "", "", "");
        }

        return resBean;

    }
}
