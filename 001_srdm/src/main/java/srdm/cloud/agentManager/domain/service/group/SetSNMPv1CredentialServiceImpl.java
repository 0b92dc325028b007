/*
 * Saves an SNMPv1 credential for the caller's login group and returns the credential id that the
 * group database assigns. The session id in the request resolves the login group, and the group
 * database service stores the credential. An operation log entry is written only after the store
 * succeeds. Database errors are turned into SrdmGeneralException codes for the caller.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetSNMPv1CredentialServiceImpl extends BaseService {
	
    private static final Logger log = Logger.getLogger(SetSNMPv1CredentialServiceImpl.class);

	
	public SetSNMPv1CredentialResBean setSNMPv1Credential(SetSNMPv1CredentialReqBean reqBean) throws SrdmGeneralException {
	    SetSNMPv1CredentialResBean resDto = new SetSNMPv1CredentialResBean();
	    // Declared before the try so the generic error handler can still pass it to the error log.
	    // It stays null there when the session lookup itself threw.
	    Long loginGroupId = null;
        
        String ope ="";   
        // The check is case-sensitive: only the exact text UPDATE is logged as update, so a mode
        // of update or ADD is logged as add.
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
			resDto.setCredentialId(gdb.setSNMPv1Credential(loginGroupId, reqBean));
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), 
                    "changeSearchCondition", Long.toString(loginGroupId), "normal", ope, "snmpv1Credential", false, "");
		}catch(MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			
			// Error code 96 gets its own code E0096 with a fixed message. Every other query
			// failure becomes E0001 carrying the exception's message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		}catch(Exception e) {
			log.error("DB ERROR",e);
			          new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition", loginGroupId, 
	                    ope, "snmpv1Credential",e).write();
			throw new SrdmGeneralException("E0001", "", "", "");
		}
		return resDto;
	}

}
