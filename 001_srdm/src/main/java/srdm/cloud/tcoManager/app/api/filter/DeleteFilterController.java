/*
 * Removes a filter, by its id, from the caller's domain entry in tcoDomainExtensionCollection. The
 * handler resolves the domain from the session. It then builds an update condition that matches
 * that domain's document only when its filter list holds an element with the given filterId. A
 * $pull drops every list element whose filter.filterId is in a one-item list. A MongoException
 * becomes E0001; otherwise a newly created response bean is returned without any check of how much
 * was removed.
 */
package srdm.cloud.tcoManager.app.api.filter;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.filter.DeleteFilterReqBean;
import srdm.cloud.tcoManager.app.bean.filter.DeleteFilterResBean;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * フィルタ削除処理（DeleteFilter）
 * 
 */
@RestController
@RequestMapping(value = "/filter")
public class DeleteFilterController {

	/**
	 * Public static logger for this controller.
	 */
	public static final Logger log = Logger.getLogger(DeleteFilterController.class);
	
	@RequestMapping(value = "/deleteFilter/", method = RequestMethod.POST)
	public DeleteFilterResBean deleteFilter(
			@Validated @RequestBody DeleteFilterReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		log.info("DeleteFilterAction Start");

		DeleteFilterResBean resBean = new DeleteFilterResBean();
		
		//ログインIDからドメインIDを取得
		String loginDomainId = DbUtil.getDomainIdFromSession(commonRequestData.getSessionId());
		
		log.info("[GetFilterAction][DB]Get filter");
		
		//1.指定したフィルターをDBのfilterListから削除
		String filterId = reqBean.getFilterId().trim();
		// A fresh DB accessor is created on every request rather than kept in a field.
		DBOperations dbRequest = new DBOperationsImpl();
		
		//Pull文の条件定義
		//第1条件：ログイン中のdomainId
		DBDocument domainIdCondition = null;
		domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
		//第2条件：絞込み条件ID
		DBDocument filterCondition = null;
		// $elemMatch requires a list element whose filter.filterId equals the id, so a domain
		// document without that filter is not updated.
		filterCondition = new DBDocument("domainExtension.tcoFilterList.e",
				new DBDocument("$elemMatch", new DBDocument("filter.filterId", filterId)));
		
		//条件リストにマージ
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(domainIdCondition);
		conditionList.add(filterCondition);
		// Both conditions are joined with $and, so the update is limited to the caller's own
		// domain.
		DBDocument conditionField = new DBDocument("$and", conditionList);
		
		//filterList条件のfilterId下に、指定しているfilterIdがあれば、削除する
		List<String> inList = new ArrayList<>();
		inList.add(filterId);
		// $in with a single-item list acts as equality, and $pull removes every element that
		// matches, including repeated ids.
		DBDocument pullFilterObj = new DBDocument("domainExtension.tcoFilterList.e", 
				new DBDocument("filter.filterId", 
						new DBDocument("$in", inList)));
		DBDocument pullQueryObj = new DBDocument("$pull", pullFilterObj);
		
		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("tcoDomainExtensionCollection", pullQueryObj);
		
		try{
			StrUtil.trace(1);
			// Logs the full condition and update documents before the write.
			log.info(conditionField);
			log.info(collectionsMap);
			// No read follows the update, so the handler does not learn whether an element was
			// actually removed.
			dbRequest.updateDB(
					conditionField,
					collectionsMap,
					false,
					false);
		} catch(MongoException e) {
			StrUtil.trace(2);
			log.error("Filter Delete Error");
			log.warn("DB ERROR: " + e);
        	throw new SrdmGeneralException("E0001", "", "", "DB Error");
        }
		
		return resBean;
		
	}
}
