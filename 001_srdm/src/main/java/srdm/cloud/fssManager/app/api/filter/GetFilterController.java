/*
 * Handles POST /filter/getFilter/ by returning the built-in system filters for the requested
 * target, followed by the login domain's stored user filters for that target. The system entries
 * come from parallel FssManagerFilter name and id arrays and get _index values 1 to n.
 * createFilterList then reads the domain's document through an aggregation and appends each stored
 * filter with indexes continuing from n+1. Along the way it converts the nested block and detail
 * conditions into DTOs. Permission and range checks run before anything is built, and errors from
 * the database read propagate as a RuntimeException.
 */
package srdm.cloud.fssManager.app.api.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.filter.GetFilterReqDto;
import srdm.cloud.fssManager.app.bean.filter.GetFilterResDto;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/filter")
public class GetFilterController {
		public Logger log = Logger.getLogger(this.getClass());

		/**
		 * Used only for the firmware check in execMain. checkParameter passes the class literal
		 * directly.
		 */
		private static final Class<GetFilterResDto> RESPONSE_CLAZZ = GetFilterResDto.class;

		private String getCallback(Object reqDto) {
			return "";
		}

		/**
		 * There is no try block here, so exceptions from checkParameter, the permission check or
		 * createFilterList leave the method as they are.
		 */
		@RequestMapping(value = "/getFilter/", method = RequestMethod.POST)
		public GetFilterResDto execMain(@Validated @RequestBody GetFilterReqDto reqDto ,CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

			GetFilterResDto resDto = new GetFilterResDto();
			log.info("GetFilterAction Start");
			/* parameter check */
			checkParameter(reqDto,commonRequestData.getSessionId());

			//check the permission (FIRMWARE_UPDATE_PERMISSION)
			if ("fwupd".equalsIgnoreCase(reqDto.getFilterTarget())) {
 				PermissionUtil permUtil = new PermissionUtil();
				boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());
				if (!bHasFirmwarePermission) {
					throw new InputCheckRuntimeException(new ErrorDto("E0024", "sessionId", null, "Permission Required"),
					RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}


			// The list must exist before the loops below, because they add entries through
			// getFilterList().
			resDto.setFilterList(new ArrayList<GetFilterResDto.FILTERS>());

			String filterTarget = reqDto.getFilterTarget();
			resDto.setFilterTarget(filterTarget);

			//Switch for setting the filter list: according to the filter target
			switch(filterTarget){

			case "service":			// service
				// The loop is bounded by FIDService, and Service[i] is read at each step, so
				// Service must be at least as long.
				for (int i=0; i < FssManagerFilter.FIDService.length; i++) {
					GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
					filter.setFilterName(FssManagerFilter.Service[i]);
					filter.setFilterId(FssManagerFilter.FIDService[i]);
					filter.setFilterType("system");
					// System filters carry no block operation or conditions, only a name, id and
					// the type "system".
					filter.setBlockOperation(null);
					filter.setBlockConditionList(null);

					GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
					// _index is 1-based, so i = 0 gives 1.
					flt.set_index(i+1L);
					flt.setFilter(filter);
					resDto.getFilterList().add(flt);
				}
				// Passes the number of system entries so stored filters continue the numbering.
				// For example, 3 system filters means the first stored filter gets _index 4.
				resDto = createFilterList(reqDto,resDto,FssManagerFilter.FIDService.length,commonRequestData.getSessionId());
				break;

			case "alert":		// alert
				// Bounded by the Alert names, while FIDAlert supplies the ids and its length seeds
				// the stored-filter numbering. Both arrays must be the same length for the indexes
				// to line up.
				for (int i=0; i < FssManagerFilter.Alert.length; i++) {
					GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
					filter.setFilterName(FssManagerFilter.Alert[i]);
					filter.setFilterId(FssManagerFilter.FIDAlert[i]);
					filter.setFilterType("system");
					filter.setBlockOperation(null);
					filter.setBlockConditionList(null);

					GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
					flt.set_index(i+1L);
					flt.setFilter(filter);
					resDto.getFilterList().add(flt);
				}
				resDto = createFilterList(reqDto,resDto,FssManagerFilter.FIDAlert.length,commonRequestData.getSessionId());
				break;

			case "data":			// data
				for (int i=0; i < FssManagerFilter.FIDData.length; i++) {
					GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
					filter.setFilterName(FssManagerFilter.Data[i]);
					filter.setFilterId(FssManagerFilter.FIDData[i]);
					filter.setFilterType("system");
					filter.setBlockOperation(null);
					filter.setBlockConditionList(null);

					GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
					flt.set_index(i+1L);
					flt.setFilter(filter);
					resDto.getFilterList().add(flt);
				}
				resDto = createFilterList(reqDto,resDto,FssManagerFilter.FIDData.length,commonRequestData.getSessionId());
				break;

			case "diag":			// diag
				for (int i=0; i < FssManagerFilter.FIDDiag.length; i++) {
					GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
					filter.setFilterName(FssManagerFilter.Diag[i]);
					filter.setFilterId(FssManagerFilter.FIDDiag[i]);
					filter.setFilterType("system");
					filter.setBlockOperation(null);
					filter.setBlockConditionList(null);

					GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
					flt.set_index(i+1L);
					flt.setFilter(filter);
					resDto.getFilterList().add(flt);
				}
				resDto = createFilterList(reqDto,resDto,FssManagerFilter.FIDDiag.length,commonRequestData.getSessionId());
				break;
			case "fwupd":			// fwupd
				for (int i=0; i < FssManagerFilter.FIDFwupd.length; i++) {
					GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
					filter.setFilterName(FssManagerFilter.Fwupd[i]);
					filter.setFilterId(FssManagerFilter.FIDFwupd[i]);
					filter.setFilterType("system");
					filter.setBlockOperation(null);
					filter.setBlockConditionList(null);

					GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
					flt.set_index(i+1L);
					flt.setFilter(filter);
					resDto.getFilterList().add(flt);
				}
				resDto = createFilterList(reqDto,resDto,FssManagerFilter.FIDFwupd.length,commonRequestData.getSessionId());
				break;
			default:
				break;
 			}

			return resDto;
		}

		/**
		 * Mirrors the permission switch of the delete endpoint but validates only the target.
		 * There is no sessionId or filterId check and no domain lookup.
		 */
		protected void checkParameter(GetFilterReqDto reqDto, String sessionId) throws InputCheckRuntimeException {
			InputCheckErrorStore errorStore = new InputCheckErrorStore();
			Validation val = new Validation();

			if (!errorStore.hasError() && (reqDto.getFilterTarget() != null)) {
				PermissionUtil permUtil = new PermissionUtil();
				boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(sessionId);
				boolean bHasFirmwareUpdatePermission = permUtil.hasFirmwareUpdatePermission(sessionId);

				switch (reqDto.getFilterTarget()) {
				case "service":
					// Target service: field support or firmware update permission
					if (!(bHasFieldSupportPermission) && !(bHasFirmwareUpdatePermission)) {
						log.warn("API Permission Check: FSS_OR_FWUPD_PERMISSION_REQUIRED:  (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;
				case "alert":
				case "data":
				case "diag":
					// Target alert/data/diag: field support permission required
					if (!(bHasFieldSupportPermission)) {
						log.warn("API Permission Check: FIELD_SUPPORT_PERMISSION_REQUIRED:  (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;
				case "fwupd":
					// Target fwupd: firmware update permission required
					if (!(bHasFirmwareUpdatePermission)) {
						log.warn("API Permission Check: FIRMWARE_UPDATE_PERMISSION_REQUIRED:  (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;
				}
			}
			if(!errorStore.hasError()) {
				val.checkRequiredString(reqDto.getFilterTarget(), "filterTarget", errorStore);
				if (reqDto.getFilterTarget() != null && !FssManagerFilter.FILTER_TARGET.contains(reqDto.getFilterTarget())) {
					// Unlike the required-field errors, this out-of-range error has an empty field
					// name and value.
					errorStore.addError(new ErrorDto("E0014", "", "", "Invalid  filterTarget"));
				}
		}
		if (errorStore.hasError()) {
			throw new InputCheckRuntimeException(errorStore, GetFilterResDto.class, getCallback(reqDto));
		}
	}

	/**
	 * Adds the stored filters to the same resDto it receives and returns that object. It relies on
	 * execMain having already set the target and created the list.
	 */
	private GetFilterResDto createFilterList(GetFilterReqDto reqDto,GetFilterResDto resDto, long fIndex,String sessionId) {

		SessionService sessionService = new SessionService();
		String loginDomainId = sessionService.getLoginDomainId(sessionId);

		/* get filter list */
		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> listResponse = null;

		/* create the parameters for aggregation
		 * db.A.aggregate(
		 *  {$match:{$and:[{"domainExtension.domainId":loginDomain},{"domainExtension.fssFilterList.e.filter.filterTarget":filterTarget}]}},
		 *  {$unwind : "$domainExtension.fssFilterList.e" },
		 *  {$match:{"domainExtension.fssFilterList.e.filter.filterTarget":filterTarget}}
		 * */

		//Get filter list of a specific domain. Specific filter target.
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
		// The target is read from resDto, which execMain set before calling this method.
		DBDocument targetFilterCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterTarget",resDto.getFilterTarget());
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(domainIdCondition);
		conditionList.add(targetFilterCondition);
		DBDocument searchFields = new DBDocument("$and",conditionList);

		//projection fields - "domainExtension.fssFilterList.e.$":1, other fields are not needed
		DBDocument filterProjectFields = new DBDocument();
		filterProjectFields.append("domainExtension.fssFilterList.e.$", 1).append("_id",0);

		DBDocument match = new DBDocument("$match", searchFields);
		// The first $match passes a whole domain document if any element has the target. $unwind
		// then yields one document per array element, and the second $match keeps only elements
		// with the target. For example, elements alert A and data B for target "alert" yield just
		// A.
		DBDocument unwind =new  DBDocument("$unwind", "$domainExtension.fssFilterList.e");
		DBDocument filtermatch = new DBDocument("$match", targetFilterCondition);
		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(match);
		pipeline.add(unwind);
		pipeline.add(filtermatch);

		// A failure here is logged and rethrown with its original cause.
		try {
			listResponse = dbRequest.readDatawithAggregate("fssDomainExtension", pipeline);
		} catch (Exception e) {
			log.error("Failed to read filter list from fssDomainExtension", e);
			// Wrapping the exception as a RuntimeException lets it propagate out of execMain,
			// which has no handler for it.
			throw new RuntimeException(e);
		}
		// fMax starts at the system count and is incremented before use, so stored filters get
		// fIndex+1, fIndex+2, and so on.
		long fMax = fIndex;

		Object strResult = null;
		for (Object iteratorListResponse : listResponse) {
			long dIndex = 0;
			fMax++;
			//add new filter to the filter list
			strResult = iteratorListResponse;

			GetFilterResDto.Filter filter = new GetFilterResDto.Filter();
			filter.setBlockConditionList(new ArrayList<GetFilterResDto.BlockCondition>());

			// After $unwind, "e" holds a single element object rather than an array, so
			// getJSONObject is used here.
			JSONObject filterObj = JSONObject.fromObject(strResult)
					.getJSONObject("domainExtension").getJSONObject("fssFilterList").getJSONObject("e");
			filter.setFilterId( filterObj.getJSONObject("filter").getString("filterId"));
			filter.setFilterName( filterObj.getJSONObject("filter").getString("filterName"));
			filter.setFilterType( filterObj.getJSONObject("filter").getString("filterType"));
			// json-lib's getString and getJSONArray throw JSONException when a key is missing, and
			// that exception propagates out of the request.
			filter.setBlockOperation( filterObj.getJSONObject("filter").getString("blockOperation"));
			JSONArray blockConditionArray = filterObj.getJSONObject("filter").getJSONArray("blockConditionList");

			//get the blockConditionList for the filter
			for (int blockConID = 0; blockConID < blockConditionArray.size(); blockConID ++) {
				GetFilterResDto.BlockCondition blockCondition = new GetFilterResDto.BlockCondition();
				GetFilterResDto.Block block = new GetFilterResDto.Block();
				block.setDetailOperation( blockConditionArray.getJSONObject(blockConID).getJSONObject("blockCondition").getString("detailOperation"));
				JSONArray detailConditionArray = blockConditionArray.getJSONObject(blockConID).getJSONObject("blockCondition").getJSONArray("detailConditionList");
				block.setDetailConditionList(new ArrayList<GetFilterResDto.DetailCondition>());

				//get the detailConditionList
				for (int detailConID =0; detailConID < detailConditionArray.size(); detailConID++) {
					// Detail indexes restart at 1 for each block. For example, a block with 3
					// details gives 1, 2, 3, and the next block starts again at 1.
					dIndex = detailConID+1;
					GetFilterResDto.Detail detail = new GetFilterResDto.Detail();
					detail.setColumn( detailConditionArray.getJSONObject(detailConID).getJSONObject("detailCondition").getString("column"));
					detail.setOperationId( detailConditionArray.getJSONObject(detailConID).getJSONObject("detailCondition").getString("operationId"));

					String tmpValueString = "";
             		try {
					 	// Expects a String. If the stored value has another type, the
					 	// ClassCastException falls back to getString, which returns the value's
					 	// string form.
					 	tmpValueString = (String)JsonUtil.getValue(detailConditionArray.getJSONObject(detailConID).getJSONObject("detailCondition"), "valueString");
					} catch (ClassCastException e) {
						tmpValueString = detailConditionArray.getJSONObject(detailConID).getJSONObject("detailCondition").getString("valueString");
					}

					// If user does not enter valueString, then by default "-" is displayed in front end
					if (reqDto.getFilterTarget().equalsIgnoreCase("diag")
 						&& (detail.getColumn().equalsIgnoreCase("maintenanceDataNo")
 						|| (detail.getColumn().equalsIgnoreCase("maintenanceValue")
							&& FssManagerFilter.OPERATOR_PATTERN3.contains(detail.getOperationId())))
 						&& ("".equals(tmpValueString))) {

						tmpValueString = "-";
					}
					// isNull / isNotNull conditions carry no valueString
 					else if ("isNull".equalsIgnoreCase(detail.getOperationId()) || "isNotNull".equalsIgnoreCase(detail.getOperationId())) {
 						tmpValueString = null;
					}

					detail.setValueString(tmpValueString);

					GetFilterResDto.DetailCondition detailCondition = new GetFilterResDto.DetailCondition();
					detailCondition.set_index(dIndex);
					detailCondition.setDetailCondition(detail);

					block.getDetailConditionList().add(detailCondition);
				}
				blockCondition.setBlockCondition(block);
				filter.getBlockConditionList().add(blockCondition);
			}


			GetFilterResDto.FILTERS flt = new GetFilterResDto.FILTERS();
			// Each stored filter is appended after the system entries using the running fMax
			// index.
			flt.set_index(fMax);
			flt.setFilter(filter);
			resDto.getFilterList().add(flt);
		}
		return resDto;
	}

}
