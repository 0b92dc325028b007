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

import srdm.cloud.shared.session.SessionService;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.filter.BlockConditionList;
import srdm.cloud.tcoManager.app.bean.filter.SetFilterReqBean;
import srdm.cloud.tcoManager.app.bean.filter.SetFilterResBean;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Saves one filter for the caller's login domain, replacing any stored filter with the same
 * filterId.
 */
@RestController
@RequestMapping("/filter")
public class SetFilterController {

	private final static Logger log = Logger.getLogger(SetFilterController.class);

	@RequestMapping(value = "/setFilter/", method = RequestMethod.POST)
	public SetFilterResBean setFilter(@Validated @RequestBody SetFilterReqBean reqBean,
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		SetFilterResBean resBean = new SetFilterResBean();

		DBOperations dbRequest = new DBOperationsImpl();

		log.info("SetFilterAction Start");

		/*
		 * { "filterId":"filter_id_01", "filterName":"filter_01",
		 * "blockOperation":"AND", "blockConditionList":[{ "blockCondition":{
		 * "detailOperation":"AND", "detailConditionList":[{ "detailCondition":{
		 * "column":"cost", "operationId":"GE", "valueString":"3000" } },{
		 * "detailCondition":{ "column":"machineNameRegExp", "operationId":"RGX",
		 * "valueString":"^VM.*" } }] } },{ "blockCondition":{
		 * "detailOperation":"AND", "detailConditionList":[{ "detailCondition":{
		 * "column":"label", "operationId":"EQ", "valueString":"部署対象外" } },{
		 * "detailCondition":{ "column":"cost", "operationId":"NE",
		 * "valueString":"9999" } }] } }] }
		 */

		try {

			SessionService sessionService = new SessionService();

			// The domain always comes from the session, never from the request body, so a caller
			// can only write to its own domain.
			String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			//
			// Duplicate check ( FilterId and filterName )
			//

			// Query condition1

			// { "domainExtension.domainId" : "1234567900456" }
			DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);

			// Query condition 2

			// { "domainExtension.tcoFilterList.e.filter.filterId" : "filter_01" }
			DBDocument filterIdCondition = new DBDocument("domainExtension.tcoFilterList.e.filter.filterId",
					reqBean.getFilterId());

			// Query condition 3

			// { "domainExtension.tcoFilterList.e.filter.filterName" : "filter_02" }

			DBDocument filterNameCondition = new DBDocument("domainExtension.tcoFilterList.e.filter.filterName",
					String.valueOf(reqBean.getFilterName()));

			// Query condition1 and an entry with this filterName under another filterId

			List<DBDocument> duplicateNameConList = new ArrayList<DBDocument>();

			// Both conditions must match: a stored filter in this domain with this filterName and a
			// different filterId.
			DBDocument duplicateNameCondition = new DBDocument("domainExtension.tcoFilterList.e",
					new DBDocument("$elemMatch",
							new DBDocument("filter.filterName", String.valueOf(reqBean.getFilterName()))
									.append("filter.filterId", new DBDocument("$ne", reqBean.getFilterId()))));
			duplicateNameConList.add(domainIdCondition);
			duplicateNameConList.add(duplicateNameCondition);

			DBDocument searchDuplicateObjCon = new DBDocument("$and", duplicateNameConList);

			// Query projection
			DBDocument projectFields = new DBDocument();
			// Only _id is excluded; the rest of the matching document is returned, although only
			// the result count is used.
			projectFields.append("_id", 0);

			// Execute Query
			List<String> listResponse = dbRequest.readFromDB("tcoDomainExtensionCollection", 0, 0,
					searchDuplicateObjCon, projectFields, new DBDocument());

			// The check fails when any document matches; otherwise it falls through to the
			// replace below.
			if (listResponse.size() > 0) {

				log.warn("filterName duplication ");
				// A duplicate is reported as SrdmDataNotFoundException.
				throw new SrdmDataNotFoundException("Duplication " + "filterName");
			}

			//
			// Delete and insert - filterId
			//
			List<DBDocument> updateDataConditionList = new ArrayList<DBDocument>();

			// The delete targets the domain and filterId only, so a filter with that id is removed
			// whatever its name.
			updateDataConditionList.add(domainIdCondition);
			updateDataConditionList.add(filterIdCondition);

			DBDocument updateDataConditionObj = new DBDocument("$and", updateDataConditionList);

			/*
			 * "blockConditionList" : [ { "blockCondition" : { "detailOperation" : "AND",
			 * "detailConditionList" : [{ "detailCondition" : { "column" : "REFReservationId",
			 * "operationId" : "EQ", "valueString" : "id_001" } }] } }, { "blockCondition" :
			 * { "detailOperation" : "OR", "detailConditionList" : [{ "detailCondition" : {
			 * "column" : "installedLicense", "operationId" : "GE", "valueString" : "50" } },
			 * { "detailCondition" : { "column" : "NAME", "operationId" : "RGX", "valueString"
			 * : "^VM000.*$" } }] } }]
			 */

			List<DBDocument> blockConditionArray = new ArrayList<DBDocument>();
			// Declared outside the loop, so a block with an empty detailConditionList reuses the
			// previous block's object, or an empty document if it is the first block.
			DBDocument blockConditionObj = new DBDocument();
			int i = 0;

			for (BlockConditionList blockConditionList : reqBean.getBlockConditionList()) {

				List<DBDocument> detailConditioneArray = new ArrayList<DBDocument>();
				int j = 0;
				// The block object is rebuilt on every detail pass; only the version from the last
				// pass is kept, and it holds the full detail list.
				for (BlockConditionList.Block.DetailConditionList detailConditionList : blockConditionList
						.getBlockCondition().getDetailConditionList()) {
					BlockConditionList.Block.DetailConditionList.Detail detailCondition = detailConditionList
							.getDetailCondition();

					// { "column" : "REFReservationId", "operationId" : "EQ", "valueString" :
					// "id_001" }
					DBDocument detailConditionContent = new DBDocument("column", detailCondition.getColumn());
					// The column, operationId and valueString values are stored as given, with no
					// check here.
					detailConditionContent.append("operationId", detailCondition.getOperationId()).append("valueString",
							detailCondition.getValueString());
					// { "detailCondition" :{ "column" : "REFReservationId", "operationId" : "EQ",
					// "valueString" : "id_001" } }
					detailConditioneArray.add(j, new DBDocument("detailCondition", detailConditionContent));

					// { "detailOperation" : "AND",
					blockConditionObj = new DBDocument("detailOperation",
							blockConditionList.getBlockCondition().getDetailOperation());
					// "detailConditionList" : [{ "detailCondition" :{ "column" : "REFReservationId",
					// "operationId" : "EQ", "valueString" : "id_001" } }]}
					blockConditionObj.append("detailConditionList", detailConditioneArray);
					j++;
				}

				// {"blockCondition" :{ "detailOperation" : "AND",
				// "detailConditionList" : [{ "detailCondition" :{ "column" : "REFReservationId",
				// "operationId" : "EQ", "valueString" : "id_001" } }]}}

				blockConditionArray.add(i, new DBDocument("blockCondition", blockConditionObj));
				i++;
			}

			//
			// Set filter
			//
			/*
			 * "filterId" : "filter_01", "filterType" : "userDefine", "filterName" : "filter_01",
			 * "blockOperation" : "AND",
			 */
			DBDocument filterContentObj = new DBDocument("filterId", reqBean.getFilterId())
					.append("filterType", "userDefine").append("filterName", reqBean.getFilterName())
					.append("blockOperation", reqBean.getBlockOperation())
					.append("blockConditionList", blockConditionArray);
			// Stored shape: domainExtension.tcoFilterList.e[] of { filter: { filterId, filterType,
			// filterName, blockOperation, blockConditionList } }.
			DBDocument filterObj = new DBDocument("filter", filterContentObj);
			DBDocument filterListObj = new DBDocument("domainExtension.tcoFilterList.e", filterObj);
			// $push appends to the array, so the $pull below must run first or the same filterId
			// would appear twice.
			DBDocument setFieldsObj = new DBDocument("$push", filterListObj);
			Map<String, DBDocument> collectionMapInsert = new HashMap<String, DBDocument>();

			collectionMapInsert.put("tcoDomainExtensionCollection", setFieldsObj);

			//
			// Query filterId
			//
			List<String> inList = new ArrayList<String>();
			// $in is given a single id, so only entries with exactly this filterId are pulled.
			inList.add(reqBean.getFilterId());
			DBDocument pullFilterObj = new DBDocument("domainExtension.tcoFilterList.e",
					new DBDocument("filter.filterId", new DBDocument("$in", inList)));

			DBDocument pullQueryObj = new DBDocument("$pull", pullFilterObj);

			Map<String, DBDocument> collectionMapDelete = new HashMap<String, DBDocument>();
			// The delete and insert are two separate updates, so a failure between them leaves the
			// filter removed.
			collectionMapDelete.put("tcoDomainExtensionCollection", pullQueryObj);

			// Delete
			dbRequest.updateDB(updateDataConditionObj, collectionMapDelete, false, false);

			// insert
			dbRequest.updateDB(domainIdCondition, collectionMapInsert, false, false);

			// resBean is returned empty; success is signalled only by the absence of an exception.
			return resBean;

		} catch (MongoException e) {

			log.warn("DB ERROR");
			throw new SrdmDataAccessException("DB ERROR");
		}

	}
}
