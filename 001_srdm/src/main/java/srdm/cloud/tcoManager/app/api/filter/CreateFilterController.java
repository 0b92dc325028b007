/*
 * Creates a user-defined filter in the caller's domain entry of the MongoDB collection
 * tcoDomainExtensionCollection and returns its id. The domain comes from the session. If a
 * document for that domain already has a userDefine filter type and the requested name in its
 * filter list, the request is refused. Otherwise the nested block and detail conditions are turned
 * into a filter document with a new id and pushed onto the list. The same name query is then run
 * again to confirm the write, the filter id is read from its result, and each MongoException is
 * mapped to E0001.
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
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.filter.BlockConditionList;
import srdm.cloud.tcoManager.app.bean.filter.CreateFilterReqBean;
import srdm.cloud.tcoManager.app.bean.filter.CreateFilterResBean;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * CreateFilterName（絞込み新規作成）
 * ログイン中のDomainIdの絞込み情報に追加する
 */

@RestController
@RequestMapping("/filter")
public class CreateFilterController {

	/**
	 * Class-wide log4j logger used for progress, warnings and DB failures.
	 */
	private static final Logger log = Logger.getLogger(CreateFilterController.class);
	/**
	 * Created in the constructor rather than injected, so each controller instance holds its own
	 * DBOperationsImpl.
	 */
	DBOperations dbRequest;
	
	public CreateFilterController() {
		dbRequest = new DBOperationsImpl();
	} 
	
	@RequestMapping(value = "/createFilter/", method = RequestMethod.POST)
	public CreateFilterResBean createFilter(
			@Validated @RequestBody CreateFilterReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		log.info("CreateFilter Start");

		CreateFilterResBean resBean = new CreateFilterResBean();
		
		//ログインIDからドメインIDを取得
		String loginDomainId = DbUtil.getDomainIdFromSession(commonRequestData.getSessionId());
		
		StrUtil.trace(1);
		log.info("[CreateFilterAction][DB]userDefine Get filterName ");
		
		///filterList下のfilterNameが同じフィルターがあるかチェックする
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
		// The name check is limited to userDefine filters inside this domain's document.
		DBDocument filterTypeCondition = new DBDocument("domainExtension.tcoFilterList.e.filter.filterType", "userDefine");
		DBDocument filterNameCondition = null;
		// String.valueOf turns a null name into the text "null", so the query never holds a null
		// value.
		filterNameCondition = new DBDocument("domainExtension.tcoFilterList.e.filter.filterName",
				String.valueOf(reqBean.getFilterName()));
		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(domainIdCondition);
		searchConditionList.add(filterTypeCondition);	
		searchConditionList.add(filterNameCondition);	
		// The three conditions are combined with $and, so a document must match the domain id, the
		// filter type and the name.
		DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);
		DBDocument projectFields = null;
		projectFields = new DBDocument();
		// The projection drops _id and keeps only the filter ids, which is the shape the parsing
		// at the end relies on.
		projectFields.append("_id", 0).append(
				"domainExtension.tcoFilterList.e.filter.filterId", 1);
		try {
			List<String> listResult = dbRequest.readFromDB(
					"tcoDomainExtensionCollection",
					0,
					0,
					searchConditionObj,
					projectFields,
					new DBDocument());
			// Any match at all counts as a duplicate.
			if (listResult.size() > 0) {
				StrUtil.trace(3);
				log.warn("filterName duplication: DomainId=" + loginDomainId + " filterName=" + reqBean.getFilterName());
				// SrdmGeneralException is not a MongoException, so this error passes through the
				// catch below unchanged.
				throw new SrdmGeneralException("E0019", "", "", "Duplication filterName");
			}
		} catch (MongoException e) {
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB Error");
		}
		

		//filter_idの値をGUIDとして取得
		String sFilterId = "FU/" + UUID.randomUUID().toString();
		// Removing the hyphens turns the 36-character UUID text into 32 characters, giving an id
		// of "FU/" plus 32 characters, 35 in total.
		sFilterId  = sFilterId.replace("-", "");
		
		log.info("[CreateFilterAction][DB]Add filter");
		List<DBDocument> blockConditionArray = new ArrayList<>();
		DBDocument blockConditionObj = new DBDocument();
		int i = 0;
		// i and j are the insertion indexes for blocks and details; each add puts the item at the
		// current end, which keeps the request order.
		int j = 0;
		
		for (BlockConditionList blockConditionList :
			reqBean.getBlockConditionList()) {
			List<DBDocument> detailConditioneArray = new ArrayList<>(); 
			// j restarts for every block because each block has its own detail list that begins at
			// index 0.
			j = 0;
			for (BlockConditionList.Block.DetailConditionList detailConditionList : blockConditionList.getBlockCondition().getDetailConditionList()) {
				
				//Filter情報生成
				BlockConditionList.Block.DetailConditionList.Detail detailCondition = detailConditionList.getDetailCondition();
				DBDocument detailConditionContent = new DBDocument("column", 
						detailCondition.getColumn());
				detailConditionContent.append("operationId", detailCondition.getOperationId())
						.append("valueString", detailCondition.getValueString());
				detailConditioneArray.add(j, new DBDocument("detailCondition", detailConditionContent));
				
				//DetailCondition詳細情報生成
				DBDocument obj1 = new DBDocument();
				obj1.put("e", detailConditioneArray);
				// Rebuilt on every detail pass, each time pointing at the same growing list, so
				// after the inner loop it holds the block's detailOperation and all of that
				// block's details.
				blockConditionObj = new DBDocument("detailOperation",
						blockConditionList.getBlockCondition().getDetailOperation());
				blockConditionObj.append("detailConditionList", detailConditioneArray);
				j = j + 1;
			}
			//blockCondition情報作成
			blockConditionArray.add(i, new DBDocument("blockCondition", blockConditionObj));
			i = i + 1;
		}
		//絞込み条件情報作成
		DBDocument filterContentObj = new DBDocument("filterId", sFilterId)
				.append("filterType", "userDefine")
				.append("filterName", reqBean.getFilterName())
				.append("blockOperation", reqBean.getBlockOperation())
				.append("blockConditionList", blockConditionArray);
		
		DBDocument filterObj = new DBDocument("filter", filterContentObj);
		DBDocument filterListObj = new DBDocument("domainExtension.tcoFilterList.e", filterObj);
		// $push appends {filter: {...}} to domainExtension.tcoFilterList.e of the matched
		// document.
		DBDocument pushObj = new DBDocument("$push", filterListObj);
		
		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("tcoDomainExtensionCollection", pushObj);
		
		try {
			// The update matches on domain id alone, not on the name query, so it targets the
			// caller's domain document.
			dbRequest.updateDB(
					domainIdCondition,
					collectionsMap,
					false,
					false);
		} catch (MongoException e) {
			StrUtil.trace(12);
			log.error("Filter Insert Error: DomainId=" + loginDomainId);
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB Error");
		}
		
		//作成したフィルターがDB追加に成功しているかチェック
		try {
			// The name query from the duplicate check is reused; once the push has landed it
			// matches the domain document.
			List<String> listResult = dbRequest.readFromDB(
					"tcoDomainExtensionCollection",
					0,
					0,
					searchConditionObj,
					projectFields,
					new DBDocument());
			// An empty result means the new filter cannot be found, which is reported as the same
			// E0001 as a DB error.
			if (listResult.size() == 0) {
				StrUtil.trace(13);
				log.error("Filter Not Found (Creation Failed): DomainId=" + loginDomainId + " filterId#=" + sFilterId);
				throw new SrdmGeneralException("E0001", "", "", "DB Error");
			}
			String strResult = listResult.get(0);
			// Walks the projected JSON down to the list array e; each element holds only
			// filter.filterId.
			JSONArray result =JSONObject.fromObject(strResult)
				.getJSONObject("domainExtension")
				.getJSONObject("tcoFilterList")
				.getJSONArray("e");
			String filterID;
			// Each pass overwrites the response id, so the last element's id is returned, which is
			// where $push placed the new filter. If the array is empty, the id stays unset.
			for (int idx = 0; idx < result.size(); idx++){
				filterID = result.getJSONObject(idx).getJSONObject("filter").getString("filterId");
				resBean.setFilterId(filterID);
			}
		} catch (MongoException e) {
			StrUtil.trace(14);
			log.error("Filter Check Error: DomainId=" + loginDomainId + " filterId#=" + sFilterId);
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB Error");
		}

		return resBean;
	}
}
