/*
 * Stores the theme from a request on the caller's domain extension record. The login group id and
 * domain id are both resolved from the request's session id. The domain id filters a $set of
 * domainExtension.theme in iPAUDomainExtensionCollection, while the group id is used only when
 * recording a failure. A MongoDBException is logged, written through WriteErrorLog and rethrown as
 * an E0001 SrdmGeneralException.
 */
package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetThemeSettingResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetThemeSettingServiceImpl extends BaseService{

    /** ロガー. */
    private static final Logger log = Logger.getLogger(SetThemeSettingServiceImpl.class);

    public SetThemeSettingResBean setThemeSetting(SetThemeSettingReqBean reqBean) throws SrdmGeneralException {
        SetThemeSettingResBean resBean = new SetThemeSettingResBean();
        SessionService sessionService = new SessionService();
        // Read up front for the catch block, where toString is called on it. It must therefore be
        // non-null for the failure path.
        Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
        String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
        

        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
        DBDocument updateFields = new DBDocument();
        // The dotted path replaces only the theme leaf. The value is passed through without
        // checks.
        updateFields.append("domainExtension.theme", reqBean.getTheme());
        
        DBDocument setQueryObj = new DBDocument();
        setQueryObj.append("$set", updateFields);
        Map<String, DBDocument> collectionsMap = new HashMap<>();
        collectionsMap.put("iPAUDomainExtensionCollection", setQueryObj);
        
        try {
            // The int result of updateDB is not inspected here. Only a thrown MongoDBException
            // counts as failure.
            dbRequest.updateDB(domainIdCondition, collectionsMap, false, false);
        } catch (MongoDBException e) {
            log.warn("JSONException: " + e);
            new WriteErrorLog(reqBean.getSessionId(),"setThemeSetting",  loginGroupId.toString(), e).write();
            throw new SrdmGeneralException("E0001", 
                "", "", "DB ERROR"); 
        }
        
        return resBean;
    }

}
