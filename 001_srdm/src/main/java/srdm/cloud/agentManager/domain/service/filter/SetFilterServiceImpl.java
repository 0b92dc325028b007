/*
 * Replaces one stored filter of the login domain in iPAUDomainExtensionCollection. The query needs
 * both the domain id and an $elemMatch on the filter id. A $set on domainExtension.filterList.$
 * then overwrites the matched array element with a new filter built from the request. The response
 * bean is returned empty, and the update count is only logged.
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

import srdm.cloud.agentManager.app.bean.filter.SetFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.SetFilterResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;

@Service
public class SetFilterServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(SetFilterServiceImpl.class);


	public SetFilterResBean setFilter(SetFilterReqBean reqBean) {

		SetFilterResBean resBean = new SetFilterResBean();

		SessionService sessionService = new SessionService();
		String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());

		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
		// Trimmed so the same value both finds the element and is stored; a null id, filter name
		// or blockOperation raises NullPointerException.
		String filterId = reqBean.getFilterId().trim();
		// The positional $ in the update refers to the element this $elemMatch finds; without it
		// the update has no element to address.
		DBDocument filterCondition = new  DBDocument("domainExtension.filterList", new DBDocument("$elemMatch", new DBDocument("filter.filterId", filterId))); // 2つ目のfind条件

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(domainIdCondition);
		conditionList.add(filterCondition);

		DBDocument conditionField = new DBDocument ("$and", conditionList);

		List<DBDocument> bConditionList = new ArrayList<DBDocument>();
		// Blocks and details are rebuilt in request order, so the whole condition tree is replaced
		// rather than merged with the stored one.
		for (SetFilterReqBean.BlockConditionList blockConditionList : reqBean.getBlockConditionList()) {

			// Detail conditionのループ
			List<DBDocument> dConditionList = new ArrayList<DBDocument>();
			for (SetFilterReqBean.BlockConditionList.BlockCondition.DetailConditionList detailConditionList : blockConditionList.getBlockCondition().getDetailConditionList()) {

				DBDocument detailConditionListObj = new DBDocument("detailCondition", 
						new DBDocument("column", detailConditionList.getDetailCondition().getColumn())
				.append("operationId", detailConditionList.getDetailCondition().getOperationId())
				.append("valueString", detailConditionList.getDetailCondition().getValueString()));

				dConditionList.add(detailConditionListObj);
			}

			DBDocument blockConditionListObj = new DBDocument("blockCondition", 
					new DBDocument("detailOperation", blockConditionList.getBlockCondition().detailOperation)
					.append("detailConditionList", dConditionList));

			bConditionList.add(blockConditionListObj);
		}	

		// filterType is reset to userDefine and the id is kept, so a filter keeps its id across
		// updates.
		DBDocument filterContentObj = new DBDocument("filterId", filterId)
				.append("filterType", "userDefine")
				.append("filterName", reqBean.getFilterName().trim())
				.append("blockOperation", reqBean.getBlockOperation().trim())
				.append("blockConditionList", bConditionList);
		DBDocument filterObj = new DBDocument("filter", filterContentObj);
		// The positional $ targets the first filterList element matched by the query; when no
		// document matches, nothing is written.
		DBDocument filterListObj = new DBDocument("domainExtension.filterList.$", filterObj);
		DBDocument updateObj = new DBDocument ("$set", filterListObj);

		Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
		collectionMap.put("iPAUDomainExtensionCollection", updateObj);

		DBOperations dbRequest = new DBOperationsImpl();

		int updateFilterRes = dbRequest.updateDB(conditionField, collectionMap, false, false);
		log.info("*** CreateFilter - set/updateFilterRes = " + updateFilterRes);

		return resBean;

	}

}
