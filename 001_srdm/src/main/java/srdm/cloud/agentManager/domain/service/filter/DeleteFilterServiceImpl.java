/*
 * Removes one filter, chosen by id, from the login domain's filterList in
 * iPAUDomainExtensionCollection with a $pull. The response bean comes back empty whether or not
 * anything was removed; the update count is only logged.
 */
package srdm.cloud.agentManager.domain.service.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.filter.DeleteFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.DeleteFilterResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;

@Service
public class DeleteFilterServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(DeleteFilterServiceImpl.class);	
	
	public DeleteFilterResBean deleteFilter(DeleteFilterReqBean reqBean) {

		DeleteFilterResBean resBean = new DeleteFilterResBean();
		
		SessionService sessionService = new SessionService();
		String loginDomainId = sessionService.getLoginDomainId(reqBean.sessionId);
		
		//filterIdをtrimする
		String filterId = reqBean.filterId.trim();

		DBOperations dbRequest = new DBOperationsImpl();


		//条件を作成する
        DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
        // Both conditions must hold, so only a document of the caller's domain that holds this
        // filter is touched.
        DBDocument filterCondition = new DBDocument("domainExtension.filterList", new DBDocument("$elemMatch", new DBDocument("filter.filterId", filterId)));

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(domainIdCondition);
        conditionList.add(filterCondition);

        DBDocument conditionField = new DBDocument("$and", conditionList);
        
        //削除処理
        List<String> inList = new ArrayList<>();
        inList.add(filterId);
        // $pull with $in removes every filterList entry whose filter.filterId is in the list, so
        // with one id any duplicates of it go at once.
        DBDocument pullFilterObj = new DBDocument("domainExtension.filterList", new DBDocument("filter.filterId", new DBDocument("$in", inList)));
        DBDocument pullQueryObj = new DBDocument("$pull", pullFilterObj);

        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        collectionsMap.put("iPAUDomainExtensionCollection", pullQueryObj);

        //データを削除する
        int sResult = dbRequest.updateDB(conditionField, collectionsMap, false, false);
        
        log.info("DeleteFilter sResult = " + sResult);


		return resBean;
	}

}
