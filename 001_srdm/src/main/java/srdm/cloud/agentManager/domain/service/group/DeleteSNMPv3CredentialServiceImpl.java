/*
 * Deletes an SNMP v3 credential under the caller's login group, taken from the session, and writes
 * an operation log entry for it. Unlike the v1/v2 variant it has a single catch-all handler, so
 * every failure, a Mongo query error included, ends as E0001 with an empty message.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv3CredentialResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * ユーザが登録したSNMP 3 の認証情報を削除する
 * 
 */
@Service
public class DeleteSNMPv3CredentialServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(DeleteSNMPv3CredentialServiceImpl.class);

    /**
     * ユーザが登録したSNMP 3 の認証情報を削除する
     * 
     * @param reqBean API リクエスト JSON
     * @return APIレスポンス JSON
     * @throws SrdmGeneralException 共通例外
     */
    public DeleteSNMPv3CredentialResBean deleteSNMPv3Credential(final DeleteSNMPv3CredentialReqBean reqBean)
            throws SrdmGeneralException {

        DeleteSNMPv3CredentialResBean resBean = new DeleteSNMPv3CredentialResBean();

        // Stays null if the session lookup fails, in which case no error log entry is written.
        Long loginGroupId = null;

        try {
            // Delete SNMP Credential.

            SessionService sessionService = new SessionService();
            loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            GroupDBService gdb = new GroupDBService();

            // Scoped to the login group from the session; the request supplies only the credential
            // id.
            gdb.deleteSNMPv3Credential(loginGroupId, reqBean.getCredentialId());

            // 操作ログ追加
            // Set Operation History.
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(),
                    "changeSearchCondition", Long.toString(loginGroupId), "normal", "delete",
                    "snmpv3Credential", false, "");
        } catch (Exception e) {
            log.warn("DB ERROR: " + e);
            if (loginGroupId != null) {
                new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition",
                        loginGroupId, "delete", "snmpv3Credential", e).write();
            }
            throw new SrdmGeneralException("E0001", "", "", "");
        }

        return resBean;

    }

}
