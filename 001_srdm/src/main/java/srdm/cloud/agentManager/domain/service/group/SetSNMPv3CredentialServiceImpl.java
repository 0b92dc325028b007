/*
 * Saves an SNMPv3 credential for the caller's login group and returns the id the group database
 * gives it. It resolves the group from the session, stores the credential, and then writes an
 * operation log entry. Query failures map to E0096 or E0001. Other failures are written to the
 * error log before becoming E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetSNMPv3CredentialServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(SetSNMPv3CredentialServiceImpl.class);
	
	public SetSNMPv3CredentialResBean setSNMPv3Credential(SetSNMPv3CredentialReqBean reqBean) throws SrdmGeneralException {
		SetSNMPv3CredentialResBean resBean = new SetSNMPv3CredentialResBean();
        // Kept outside the try so the last handler can pass it to the error log. It is still null
        // there if the session lookup threw.
        Long loginGroupId = null;
        String ope ="";
        
        // Case-sensitive comparison: any mode other than the exact text UPDATE is logged as add.
        if (reqBean.getMode().equals("UPDATE")) {
            ope = "update";
        }
        else {
            ope = "add";
        }
        
		try {
			SessionService sessionService = new SessionService();
			loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			GroupDBService gdb = new GroupDBService();
			resBean.setCredentialId(gdb.setSNMPv3Credential(loginGroupId, reqBean));
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), 
                    "changeSearchCondition", Long.toString(loginGroupId), "normal", ope, 
                    "snmpv3Credential", false, "");
        }catch(MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Only error code 96 maps to E0096 with a fixed message. Any other code passes the
			// exception message through under E0001.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		}catch(SrdmGeneralException e) {
			throw e;
		}catch(Exception e) {
			log.error("DB ERROR",e);
			new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition",
			        loginGroupId, ope, "snmpv3Credential",e).write();
			throw new SrdmGeneralException("E0001", "", "", "");
		}
		return resBean;
	}
}
