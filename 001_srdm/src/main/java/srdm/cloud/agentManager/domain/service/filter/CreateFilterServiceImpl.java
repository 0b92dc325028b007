/*
 * Adds a user-defined filter to the login domain's document in iPAUDomainExtensionCollection. It
 * takes a new id from DBFilterUtil and stops when a filter with the same name already exists. It
 * then turns the request's block and detail conditions into nested DBDocuments and appends them
 * with a $push to domainExtension.filterList. The new id is returned in the response bean, and DB
 * errors become SrdmGeneralException E0001.
 */
package srdm.cloud.agentManager.domain.service.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.filter.CreateFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.CreateFilterResBean;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class CreateFilterServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(CreateFilterServiceImpl.class);

	public CreateFilterResBean createFilter(CreateFilterReqBean reqBean)
			throws SrdmGeneralException, SrdmDataNotFoundException{

		// Declared before the try so it is still in scope at the end; any bean that is returned
		// carries the id from getNewId.
		String filterId = "";
		CreateFilterResBean resBean = new CreateFilterResBean();

		SessionService sessionService = new SessionService();
		String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());

		try {

			// The id is drawn before the duplicate check, so a request that is then rejected has
			// still called getNewId.
			filterId = DBFilterUtil.getNewId(loginDomainId);
			String sRet = DBFilterUtil.checkIfFilterAlreadyExists(loginDomainId, reqBean.getFilterName());
			log.info("createFilter - checkIfFilterAlreadyExists = " + sRet);
			// A non-empty result means the name is taken; the reply is SrdmDataNotFoundException,
			// which the catch below does not intercept.
			if (StringUtils.isNotEmpty(sRet)){
				log.warn("filterName duplication");
				throw new SrdmDataNotFoundException("","", "Duplication filterName");
			}	

			DBDocument conditionField = new DBDocument("domainExtension.domainId", loginDomainId);

			List<DBDocument> bConditionList = new ArrayList<DBDocument>();
			// Each request block becomes {blockCondition:{detailOperation,
			// detailConditionList:[{detailCondition:{column, operationId, valueString}}, ...]}},
			// kept in request order; a null list here raises NullPointerException.
			for (CreateFilterReqBean.BlockConditionList blockConditionList : reqBean.getBlockConditionList()) {

				// Detail conditionのループ
				List<DBDocument> dConditionList = new ArrayList<DBDocument>();
				for (CreateFilterReqBean.BlockConditionList.BlockCondition.DetailConditionList detailConditionList : blockConditionList.getBlockCondition().getDetailConditionList()) {

					DBDocument detailConditionListObj = new DBDocument("detailCondition",
							new DBDocument("column", detailConditionList.getDetailCondition().getColumn())
									.append("operationId", detailConditionList.getDetailCondition().getOperationId())
									.append("valueString", detailConditionList.getDetailCondition().getValueString()));

					dConditionList.add(detailConditionListObj);
				}

				DBDocument blockConditionListObj = new DBDocument("blockCondition",
						new DBDocument("detailOperation", blockConditionList.getBlockCondition().getDetailOperation())
								.append("detailConditionList", dConditionList));

				bConditionList.add(blockConditionListObj);
			}

			// filterType is always userDefine, and the name and blockOperation are stored as sent,
			// without trimming.
			DBDocument filterContentObj = new DBDocument("filterId", filterId)
					.append("filterType", "userDefine")
					.append("filterName", reqBean.getFilterName())
					.append("blockOperation", reqBean.getBlockOperation())
					.append("blockConditionList", bConditionList);

			DBDocument filterObj = new DBDocument("filter", filterContentObj);

			DBDocument filterListObj = new DBDocument("domainExtension.filterList", filterObj);

			// $push appends the entry at the end of filterList and creates the array when the
			// document has none.
			DBDocument pushObj = new DBDocument("$push", filterListObj);

			Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
			collectionMap.put("iPAUDomainExtensionCollection", pushObj);

			DBOperations dbRequest = new DBOperationsImpl();

			// The match is on domainId only and the returned count is just logged, so a domain
			// with no matching document still gets the new id back.
			int updatePushRes = dbRequest.updateDB(conditionField, collectionMap, false, false);
			log.info("*** CreateFilter - updatePushRes = " + updatePushRes);

		} catch (IPauDBErrorException e) {
			log.error("DB ERROR" , e);
			throw new SrdmGeneralException("E0001", "" , "", "DB ERROR");
		}

		resBean.setFilterId(filterId);

		return resBean;
	}
	
	
	
	
	
}
