/*
 * Handles a request to replace one user-defined filter stored in a domain's filter list, after
 * checking the caller's permissions and the request's fields. execMain first calls checkParameter,
 * which collects every permission and format error in one InputCheckErrorStore and throws them
 * together. checkParameter sends each detail condition to one per-target checker, chosen by
 * filterTarget, that tests column, operationId and valueString against the FssManagerFilter
 * tables. execMain then confirms the filter exists for the login domain and rejects a renamed
 * filter whose new name is already used. Finally it rebuilds the filter document from the request,
 * pulls the old entry by filterId and pushes the new one.
 */
package srdm.cloud.fssManager.app.api.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;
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
import srdm.cloud.fssManager.app.bean.filter.SetFilterReqDto;
import srdm.cloud.fssManager.app.bean.filter.SetFilterResDto;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Serves POST /filter/setFilter/, and every failure reaches the caller as an
 * InputCheckRuntimeException carrying an ErrorDto or an error store.
 */
@RestController
@RequestMapping("/filter")
public class SetFilterController {

	public Logger log = Logger.getLogger(getClass());

	/**
	 * Passed to every InputCheckRuntimeException here so that error responses take the shape of
	 * SetFilterResDto.
	 */
	private static final Class<SetFilterResDto> RESPONSE_CLAZZ = SetFilterResDto.class;

	/**
	 * Supplies the callback argument for every exception thrown in this class; it ignores the
	 * request it is given.
	 */
	private String getCallback(Object reqDto) {
		return "";
	}

	/**
	 * Returns a SetFilterResDto whose result is set to true only after both database updates have
	 * run; every failure path throws instead of returning, so a returned response always carries
	 * true.
	 */
	@RequestMapping(value = "/setFilter/", method = RequestMethod.POST)
	public SetFilterResDto execMain(@Validated @RequestBody SetFilterReqDto reqDto,
										CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException  {

		SetFilterResDto resDto = new SetFilterResDto();
		DBOperations dbRequest= new DBOperationsImpl();

		log.info("SetFilterAction Start");
		// Runs before any database access: a permission or input error throws here, and nothing
		// below is reached.
		this.checkParameter(reqDto, commonRequestData.getSessionId());


		try {
			SessionService sessionService = new SessionService();
			// The login domain scopes every query and update below, so a caller can only read or
			// change filters in its own domain.
			String loginDomainId  = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			// Case-insensitive second firmware-update check; checkParameter's switch matches
			// targets case-sensitively, so a target such as "FWUPD" gets its permission check only
			// here.
			if ("fwupd".equalsIgnoreCase(reqDto.getFilterTarget()))
			{

				// 認証（firmwareUpdatePermission）
				PermissionUtil permUtil = new PermissionUtil();
				boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());
				if (! bHasFirmwarePermission)
				{
					// Error
					throw new InputCheckRuntimeException(new ErrorDto("E0024", "sessionId", null, "Permission Required"),
							RESPONSE_CLAZZ, getCallback(reqDto));
				}

			}

			boolean bResult = false;

			List<String> response= null;
			// Reused by the duplicate-name search, the pull condition and the push condition.
			DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
			DBDocument filterIdCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterId", reqDto.getFilterId());

			try {
				// Looks up the existing filter by domain, target and filterId; any exception from
				// the query becomes a generic E0001 error so no database detail reaches the
				// response.
				response = DBQuery.fetch("fssSystemFilter").where(DBPropertyEntity.withName("domainId").isEqualTo(loginDomainId)
						.and(DBPropertyEntity.withName("filterTarget").isEqualTo(reqDto.getFilterTarget()).and(DBPropertyEntity.withName("filterId").isEqualTo(String.valueOf(reqDto.getFilterId()))))).getAsList();
			} catch (Exception e) {
				log.warn("DB ERROR: " + e);
				throw new InputCheckRuntimeException(new ErrorDto("E0001","","","DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			// An unknown filterId for this domain and target is reported as E0019 Not Found, so
			// this endpoint only updates a filter and never creates a new one.
			if (response.isEmpty()) {
				log.warn("Data does not exist");
				throw new InputCheckRuntimeException(new ErrorDto("E0019","","","Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			// Only the first result is compared; it is converted by
			// DBAccess.charEntRefToNumCharRef before being compared with the requested name, so an
			// unchanged name skips the duplicate search.
			String res = response.get(0);
			if (!DBAccess.charEntRefToNumCharRef(res).equals(String.valueOf(reqDto.getFilterName()))) {
				// Builds {$and: [domain condition, {"domainExtension.fssFilterList.e":
				// {$elemMatch: {filter.filterTarget, filter.filterName}}}]}, which matches a
				// domain document holding any entry with the same target and new name.
				DBDocument eleMatchItemsFilter = new DBDocument();
				eleMatchItemsFilter.put("filter.filterTarget", reqDto.getFilterTarget());
				eleMatchItemsFilter.put("filter.filterName", String.valueOf(reqDto.getFilterName()));
				DBDocument eleMatchObjfilter= new DBDocument();
				eleMatchObjfilter.put("$elemMatch", eleMatchItemsFilter);
				DBDocument elementMatchObj = new DBDocument("domainExtension.fssFilterList.e", eleMatchObjfilter);


				List<DBDocument> duplicateNameConList = new ArrayList<DBDocument>();
				duplicateNameConList.add(domainIdCondition);
				duplicateNameConList.add(elementMatchObj);
				DBDocument searchDuplicateObjCon = new DBDocument("$and",duplicateNameConList);

				// Excludes _id from the returned documents; only the number of results is used
				// below.
				DBDocument projectFields = new DBDocument();
				projectFields.append("_id", 0);

				List<String> duplicateResChk= null;
				try {
					duplicateResChk = dbRequest.readFromDB("fssDomainExtension",0,0,searchDuplicateObjCon, projectFields, new DBDocument());
				} catch (Exception e) {
					log.warn("DB ERROR: " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001","","","DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
				}

				// The search counts matching domain documents, not matching list entries. It is
				// rejected when any document matches, since the stored name of this filter
				// differs from the requested one.
				if (duplicateResChk.size() > 0) {
					log.warn("filterName duplication");
					throw new InputCheckRuntimeException(new ErrorDto("E0019",
							"filterName", reqDto.getFilterName(), "Duplicated"), RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}
			// Selects the domain document that holds the entry with this filterId; used only by
			// the $pull below.
			List<DBDocument> updateDataConditionList = new ArrayList<DBDocument>();
			updateDataConditionList.add(domainIdCondition);
			updateDataConditionList.add(filterIdCondition);
			DBDocument updateDataConditionObj = new DBDocument("$and",updateDataConditionList);

			// Rebuilt from the request's blocks; null blocks and null block contents are skipped
			// here, although checkParameter has already rejected them.
			List<DBDocument> blockConditionArray = new ArrayList<DBDocument>();
			DBDocument blockConditionObj = new DBDocument();

			if (reqDto.getBlockConditionList() != null){
				// i counts only blocks actually added, because the continue statements run before
				// i++, so add(i, ...) always appends to the end of the list.
				int i = 0;
				for (SetFilterReqDto.BlockCondition bc : reqDto.getBlockConditionList()) {
					List<DBDocument> detailConditioneArray = new ArrayList<DBDocument>();
					if (bc ==null) continue;
					SetFilterReqDto.Block b = bc.getBlockCondition();
					if (b ==null) continue;
					// Each block gets its own detailConditioneArray; the object is rebuilt for
					// every detail below, but each rebuild holds the same list, so the version
					// added at the end carries all of the block's details.
					blockConditionObj = new DBDocument("detailOperation", b.getDetailOperation());
					blockConditionObj.append("detailConditionList", detailConditioneArray);
					if(b.getDetailConditionList() != null){
						int j = 0;
						for (SetFilterReqDto.DetailCondition dc : b.getDetailConditionList()) {
							if (dc ==null) continue;
							SetFilterReqDto.Detail d = dc.getDetailCondition();
							if (d ==null) continue;
							// Each stored detail keeps column, operationId and valueString; the
							// valueString appended here is appended again below once the
							// target-specific rule is applied.
							DBDocument detailConditionContent = new DBDocument("column", dc.getDetailCondition().getColumn());
							detailConditionContent.append("operationId", dc.getDetailCondition().getOperationId())
									.append("valueString", dc.getDetailCondition().getValueString());
							// As with i, j advances only for details that are added, so add(j,
							// ...) always appends.
							detailConditioneArray.add(j, new DBDocument("detailCondition", detailConditionContent));
							blockConditionObj = new DBDocument("detailOperation", b.getDetailOperation());
							blockConditionObj.append("detailConditionList", detailConditioneArray);

							// For isNull and isNotNull nothing more is appended, so the
							// valueString from the request is the only one on the detail.
							if ("isNotNull".equalsIgnoreCase(d.getOperationId())
									|| "isNull".equalsIgnoreCase(d.getOperationId())) {
								// isNull, isNotNull: valueString is left as received
							} else {
								// Diag用フィルターの場合
								if (reqDto.getFilterTarget().equalsIgnoreCase("diag")
										&& ("maintenanceDataNo".equalsIgnoreCase(d.getColumn())
										|| ("maintenanceValue".equalsIgnoreCase(d.getColumn())
										&& FssManagerFilter.OPERATOR_PATTERN3.contains(d.getOperationId())))
										&& "-".equals(d.getValueString())) {
									// maintenanceDataNo, またはmaintenanceValue かつ パターン3オペレーターの場合
									// valueString　は空文字で格納
									detailConditionContent.append("valueString", "");
								} else {
									// Every other operation appends the received valueString
									// again, unchanged.
									detailConditionContent.append("valueString", d.getValueString());
								}
							}
							j++;
						}
					}
					// Wraps the block as {blockCondition: {detailOperation, detailConditionList}},
					// the same nesting the request uses.
					blockConditionArray.add(i, new DBDocument("blockCondition", blockConditionObj));
					i++;
				}
			}
			// filterType is always written as "userDefine", whatever the stored entry held;
			// filterTarget passes through String.valueOf, although checkParameter has already
			// required it.
			DBDocument filterContentObj = new DBDocument("filterId", reqDto.getFilterId())
					.append("filterTarget", String.valueOf(reqDto.getFilterTarget()))
					.append("filterType", "userDefine")
					.append("filterName", reqDto.getFilterName())
					.append("blockOperation", reqDto.getBlockOperation())
					.append("blockConditionList", blockConditionArray);
			DBDocument filterObj = new DBDocument("filter", filterContentObj);
			// Wrapping the filter under the list path makes the $push below append {filter: ...}
			// as a new element of domainExtension.fssFilterList.e.
			DBDocument filterListObj = new DBDocument("domainExtension.fssFilterList.e", filterObj);
			DBDocument setFieldsObj = new DBDocument("$push", filterListObj);
			Map<String, DBDocument> collectionMapInsert = new HashMap<>();
			collectionMapInsert.put("fssDomainExtension", setFieldsObj);
			List<String> inList = new ArrayList<String>();
			// A single-element list, so the $in in the pull matches exactly the requested
			// filterId.
			inList.add(reqDto.getFilterId());


			// Removes every list entry whose filter.filterId equals the requested id; it must run
			// before the push, because the new entry carries the same filterId and would be pulled
			// as well if it were pushed first.
			DBDocument pullFilterObj = new DBDocument("domainExtension.fssFilterList.e", new DBDocument("filter.filterId",new DBDocument("$in",inList)));
			DBDocument pullQueryObj = new DBDocument("$pull", pullFilterObj);
			Map<String, DBDocument> collectionMapDelete = new HashMap<>();
			collectionMapDelete.put("fssDomainExtension", pullQueryObj);

			//filter update
			dbRequest.updateDB(updateDataConditionObj, collectionMapDelete, false, false);
			// Appends the rebuilt filter to the domain's list; the condition is only the domain,
			// since the old entry with this filterId was already pulled.
			dbRequest.updateDB(domainIdCondition, collectionMapInsert, false, false);

			bResult = true;

			resDto.setResult(bResult);

		}  catch (MongoDBException e) {
			// Any MongoDBException raised in the try block, including those from the two updates,
			// is reported as the generic E0001 error.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001","","","DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
		return resDto;
	}



	/**
	 * Throws once, at the end, with every error gathered; later checks are skipped whenever
	 * earlier ones have already recorded an error, so a response never mixes permission errors
	 * with field errors.
	 */
	protected void checkParameter(SetFilterReqDto reqDto, String sessionId) throws InputCheckRuntimeException {
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		Validation val = new Validation();

		SessionService sessionService = new SessionService();
		// The domain id is used only in the permission warning logs below.
		String loginDomainId  = sessionService.getLoginDomainId(sessionId);

		// 認証（fieldSupport / firmwareUpdate）
		if (!errorStore.hasError() && reqDto.getFilterTarget() != null)
		{
			PermissionUtil permUtil = new PermissionUtil();
			boolean bHasFieldSupportPermission = false;
			boolean bHasFirmwareUpdatePermission = false;

			// Both permissions are read up front; the switch decides which one the target needs.
			bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(sessionId);
			bHasFirmwareUpdatePermission = permUtil.hasFirmwareUpdatePermission(sessionId);

			// A null target skips this block entirely, and the required check below reports it
			// instead; a target that matches no case gets no permission error here and is left to
			// the FILTER_TARGET range check.
			switch (reqDto.getFilterTarget())
			{
			// "service" filters accept either permission: field support or firmware update.
			case "service":
				if (bHasFieldSupportPermission || bHasFirmwareUpdatePermission)
				{
					// OK
				}
				else
				{
					// Error
					log.warn("API Permission Check: FSS_OR_FWUPD_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;

			// "alert", "data" and "diag" fall through to one check that needs field-support
			// permission.
			case "alert":
			case "data":
			case "diag":
				if (bHasFieldSupportPermission)
				{
					// OK
				}
				else
				{
					// Error
					log.warn("API Permission Check: FIELD_SUPPORT_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;

			// "fwupd" needs firmware-update permission; execMain checks this permission again.
			case "fwupd":
				if (bHasFirmwareUpdatePermission)
				{
					// OK
				}
				else
				{
					// Error
					log.warn("API Permission Check: FIRMWARE_UPDATE_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;
			}
		}

		// Field checks run only when every permission check has passed.
		if (!errorStore.hasError()) {

			// Format is checked only when the required check returns true, so a missing filterId
			// produces one error, not two.
			if(val.checkRequiredString(reqDto.getFilterId(), "filterId", errorStore)) {
				if (!Validation.userDefinedFilterId(reqDto.getFilterId())) {
					errorStore.addError(new ErrorDto("E0014", "filterId", reqDto.getFilterId(), "Invalid Format."));
				}
			}
			val.checkRequiredString(reqDto.getFilterTarget(), "filterTarget", errorStore);
			// The null guard keeps a missing target from adding a range error on top of the
			// required error.
			if (reqDto.getFilterTarget() != null && !FssManagerFilter.FILTER_TARGET.contains(reqDto.getFilterTarget())) {
				errorStore.addError(new ErrorDto("E0014", "filterTarget", reqDto.getFilterTarget(), "Out of Range"));
			}
			if(val.checkRequiredString(reqDto.getFilterName(), "filterName", errorStore)) {
				if (!Validation.filterName(reqDto.getFilterName())) {
					errorStore.addError(new ErrorDto("E0014", "filterName", reqDto.getFilterName(), "Invalid Format."));
				}
			}

			// blockOperation must be "and" or "or", compared case-insensitively, so "AND" is
			// accepted.
			val.checkRequiredString(reqDto.getBlockOperation(), "blockOperation", errorStore);
			if (reqDto.getBlockOperation() != null && !reqDto.getBlockOperation().equalsIgnoreCase("and") && !reqDto.getBlockOperation().equalsIgnoreCase("or")) {
				errorStore.addError(new ErrorDto("E0014", "blockOperation", reqDto.getBlockOperation(), "Out of Range"));
			}

			// A null list is an error, but an empty list passes and is stored as an empty
			// blockConditionList.
			if (reqDto.getBlockConditionList() == null) {
				errorStore.addError(new ErrorDto("E0011", "blockConditionList", null, "This field is required"));

			} else if (!errorStore.hasError()) {
				// Block and detail contents are checked only when every top-level field is valid;
				// each null block or detail records one error and stops its loop.
				for (SetFilterReqDto.BlockCondition bc : reqDto.getBlockConditionList()) {
					if (bc == null) {
						errorStore.addError(new ErrorDto("E0011", "blockConditionList", "blockCondition", "This field is required"));
						break;
					}
					SetFilterReqDto.Block b = bc.getBlockCondition();
					if (b == null) {
						errorStore.addError(new ErrorDto("E0011", "blockCondition", null, "This field is required"));
						break;
					}
					// When detailOperation is missing, that block's detail list is not examined at
					// all.
					val.checkRequiredString(b.getDetailOperation(), "detailOperation", errorStore);
					if (b.getDetailOperation() != null) {
						if (!b.getDetailOperation().equalsIgnoreCase("and") && !b.getDetailOperation().equalsIgnoreCase("or")) {
							errorStore.addError(new ErrorDto("E0014", "detailOperation", b.getDetailOperation(), "Out of Range"));
						}
						// As for blocks, only a null detail list is rejected; an empty one is
						// accepted.
						if (b.getDetailConditionList() == null) {
							errorStore.addError(new ErrorDto("E0011", "detailConditionList", null, "This field is required"));
						} else {
							for (SetFilterReqDto.DetailCondition dc : b.getDetailConditionList()) {
								if (dc == null) {
									errorStore.addError(new ErrorDto("E0011", "detailConditionList", "detailCondition", "This field is required"));
									break;
								}
								SetFilterReqDto.Detail d = dc.getDetailCondition();
								if (d == null) {
									errorStore.addError(new ErrorDto("E0011", "detailConditionList", "detailCondition", "This field is required"));
									break;
								}
								// Column and operationId are required for each detail, while
								// valueString is left to the per-target checker, which decides
								// whether the operation needs it.
								val.checkRequiredString(d.getColumn(), "column", errorStore);
								val.checkRequiredString(d.getOperationId(), "operationId", errorStore);
								// Once any error is in the store, the remaining details still get
								// their required checks but skip the per-target checks, because
								// those checkers also use hasError to gate their value checks.
								if(errorStore.hasError()) continue;
								 // The target is known to be one of these five strings here only
								 // if FILTER_TARGET holds no others, since the range check above
								 // would otherwise have stopped this loop; a target matching no
								 // case gets no value checks.
								 switch(reqDto.getFilterTarget()) {
									case "service": 
										this.checkOperatorAndValuePatternService(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
										break;
									case "alert": 
										this.checkOperatorAndValuePatternAlert(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
										break;
									case "data": 
										this.checkOperatorAndValuePatternData(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
										break;
									case "diag": 
										this.checkOperatorAndValuePatternDiag(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
										break;
									case "fwupd": 
										this.checkOperatorAndValuePatternFwupd(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
										break;
									}
							}
						}

					}
				}
			}
		}

		// Wraps the whole store, so the caller receives every collected error at once.
		if (errorStore.hasError()) {
			throw new InputCheckRuntimeException(errorStore, SetFilterResDto.class, this.getCallback(reqDto));
		}

	}

	/**
	 * Validates one "service" detail: the column must be a key of SERVICE_KEY_OPERATOR, the
	 * operationId must appear in that column's list, and only then is valueString checked.
	 */
	private void checkOperatorAndValuePatternService(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column == null) return;
		//check column
		if (!FssManagerFilter.KeyAndOperator.SERVICE_KEY_OPERATOR.containsKey(column)) {
			errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));
		} else {
			List<String> list = FssManagerFilter.KeyAndOperator.SERVICE_KEY_OPERATOR.get(column);
			// A key mapped to a null list accepts any operationId and value.
			if (list == null) return;
			//check operation_id
			if (!list.contains(operationId)) {
				errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));
			} else if (!errorStore.hasError()) {
				//check value_string
				this.checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
				if (valueString == null) return;

				// Boolean columns accept "true" or "false" in any letter case; "yes" gives E0014.
				if (column.equalsIgnoreCase("polling") || column.equalsIgnoreCase("alert")) {
					if (!(valueString.equalsIgnoreCase("true") || valueString.equalsIgnoreCase("false"))) {
						errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
					}
				} else if (column.equalsIgnoreCase("serviceStatus")) {
					// serviceStatus values must belong to ServiceStatusValue.
					if(!FssManagerFilter.ServiceStatusValue.contains(valueString)) {
						errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
					}
				} else if (column.equalsIgnoreCase("lastAlert") || column.equalsIgnoreCase("serviceStarted") || column.equalsIgnoreCase("lastPolling")) {
					// A between value is two positive longs joined by "/" with the second not
					// smaller than the first, e.g. "100/200" passes and "200/100" gives E0020.
					if (operationId.equalsIgnoreCase("between")) {
						// String.split drops trailing empty parts, so "100/" yields one element
						// and fails the length test with E0013, while "/200" yields an empty first
						// part that fails isLong.
						String[] array = valueString.split("/");
						if(array.length != 2) {
							errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
						} else {
							for (int i=0; i<2; i++) {
								if (array[i] == null) continue;
								if(!GenericValidator.isLong(array[i])) {
									errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
								} else {
									long l2 = Long.valueOf(array[i]);
									if (l2 <= 0) {
										errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
									}
								}
							}
							// Ordering is compared only if both parts parsed, so Long.valueOf
							// cannot fail here.
							if(!errorStore.hasError()) {
								long l = Long.valueOf(array[0]);
								long l2 = Long.valueOf(array[1]);
								if (l2 < l) {
									errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
								}
							}
						}
					} else {
						// A non-between operation takes one positive long; "0", "-5" and "abc"
						// each give E0014.
						if (!GenericValidator.isLong(valueString)) {
							errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
						} else {
							long l = Long.valueOf(valueString);
							if (l <= 0) {
								errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Validates one "alert" detail with the same column and operation lookup as the service
	 * checker, using ALERT_KEY_OPERATOR; here too no operation skips the value checks.
	 */
	private void checkOperatorAndValuePatternAlert(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			//check column
			if (!FssManagerFilter.KeyAndOperator.ALERT_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));
			} else {
				List<String> list = FssManagerFilter.KeyAndOperator.ALERT_KEY_OPERATOR.get(column);
				if (list != null) {
					//check operation_id
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));
					} else if (!errorStore.hasError()) {
						//check value_string
						this.checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
						if (valueString != null) {
							if (column.equalsIgnoreCase("alertType")) {
								// alertType values must belong to AlertTypeValue.
								if(!FssManagerFilter.AlertTypeValue.contains(valueString)) {
									errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
								}
							} else if (column.equalsIgnoreCase("alertSentDateTime")) {
								// The between branch runs only if the store is still clean; if the
								// required check just recorded an empty value, control falls to
								// the single-value branch, which adds its own E0014 for the same
								// value.
								if (operationId.equalsIgnoreCase("between") && !errorStore.hasError()) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l = Long.valueOf(array[i]);
												// Each sent-time bound must be a positive long of
												// exactly 14 characters, e.g. "12345678901234"
												// passes and "1234" gives E0014.
												if (l <= 0 || array[i].length() != 14) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										// A single sent-time value follows the same 14-character
										// positive-long rule.
										if (l <= 0 || valueString.length() != 14) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							} else if (column.equalsIgnoreCase("alertReceived")) {
								// alertReceived uses the plain positive-long rules with no length
								// limit, for both between and single values.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l2 = Long.valueOf(array[i]);
												if (l2 <= 0) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										if (l <= 0) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Validates one "data" detail against DATA_KEY_OPERATOR; isNull and isNotNull need no
	 * valueString here, so their value is not checked at all.
	 */
	private void checkOperatorAndValuePatternData(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			//check column
			if (!FssManagerFilter.KeyAndOperator.DATA_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));
			} else {
				List<String> list = FssManagerFilter.KeyAndOperator.DATA_KEY_OPERATOR.get(column);
				if (list != null) {
					//check operation_id
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));
					} else if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
						//check value_string
						this.checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
						if (valueString != null) {
							if (column.equalsIgnoreCase("lastResult")) {
								// lastResult values must belong to LastResultValue.
								if(!FssManagerFilter.LastResultValue.contains(valueString)) {
									errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
								}
							} else if (column.equalsIgnoreCase("nextAccess") || column.equalsIgnoreCase("lastAccess") || column.equalsIgnoreCase("getNow")) {
								// The three time columns share the positive-long rules; between
								// needs "low/high" with high not smaller than low.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l2 = Long.valueOf(array[i]);
												if (l2 <= 0) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										if (l <= 0) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Validates one "diag" detail against DIAG_KEY_OPERATOR; as in the data checker, isNull and
	 * isNotNull skip every value check.
	 */
	private void checkOperatorAndValuePatternDiag(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			//check column
			if (!FssManagerFilter.KeyAndOperator.DIAG_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));
			} else {
				List<String> list = FssManagerFilter.KeyAndOperator.DIAG_KEY_OPERATOR.get(column);
				if (list != null) {
					//check operation_id
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));
					} else if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
						//check value_string
						this.checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
						if (valueString != null) {
							if (column.equalsIgnoreCase("result")) {
								// result values must belong to ExecuteResultValue, and
								// maintenanceSimNo values to SimNoList.
								if(!FssManagerFilter.ExecuteResultValue.contains(valueString)) {
									errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
								}
							// maintenanceSimNo
							} else if (column.equalsIgnoreCase("maintenanceSimNo")) {
								if(!FssManagerFilter.SimNoList.contains(valueString)) {
									errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
								}
							// maintenanceDataNo
							} else if (column.equalsIgnoreCase("maintenanceDataNo")) {
								// "-"でない場合
								if (! valueString.equals("-")){
									// Long型の数値でない
									if(!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										// 値の確認
										Long l = Long.valueOf(valueString);
										// isInRange includes both ends, so 0 and 255 pass and 256
										// gives E0014; "-" skips the check and execMain then
										// stores an empty valueString for it.
										if (!GenericValidator.isInRange( l, 0L, 255L)) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							// maintenanceValue（オペレーターパターン３）
							} else if (column.equalsIgnoreCase("maintenanceValue") && FssManagerFilter.OPERATOR_PATTERN3.contains(operationId)) {
								// "-"でない場合
								if (! valueString.equals("-")){
									// Long型の数値でない
									if(!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										// 値の確認
										Long l = Long.valueOf(valueString);
										// For pattern-3 operations the same "-" exception applies,
										// with the range widened to 0 through 999.
										if (!GenericValidator.isInRange( l, 0L, 999L)) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
								
							// maintenanceValue（オペレーターパターン２）
							} else if (column.equalsIgnoreCase("maintenanceValue") && FssManagerFilter.OPERATOR_PATTERN2.contains(operationId)) {
								// Pattern-2 operations do not accept "-": between needs two values
								// from 0 to 999 in order, e.g. "10/999" passes and "999/10" gives
								// E0020.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												// 値の確認
												long l2 = Long.valueOf(array[i]);
												// Zero is allowed here, unlike the positive-only
												// time columns.
												if (!GenericValidator.isInRange( l2, 0L, 999L)) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										Long l = Long.valueOf(valueString);
										if (!GenericValidator.isInRange( l, 0L, 999L)) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							} else if (column.equalsIgnoreCase("nextAccess") || column.equalsIgnoreCase("lastAccess")) {
								// nextAccess and lastAccess use the positive-long rules; a
								// maintenanceValue operation in neither pattern set gets no check
								// beyond non-empty.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l2 = Long.valueOf(array[i]);
												if (l2 <= 0) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										if (l <= 0) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Validates one "fwupd" detail against FWUPD_KEY_OPERATOR; isNull and isNotNull skip the value
	 * checks here as well.
	 */
	private void checkOperatorAndValuePatternFwupd(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			//check column
			if (!FssManagerFilter.KeyAndOperator.FWUPD_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));
			} else {
				List<String> list = FssManagerFilter.KeyAndOperator.FWUPD_KEY_OPERATOR.get(column);
				if (list != null) {
					//check operation_id
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));
					} else if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
						//check value_string
						this.checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
						if (valueString != null) {
							if (column.equalsIgnoreCase("updateStatus")) {
								// updateStatus values must belong to StatusValue.
								if(!FssManagerFilter.StatusValue.contains(valueString)) {
									errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
								}
							} else if (column.equalsIgnoreCase("reservationDateTime")) {
								// reservationDateTime follows the time-range rules, with each
								// value limited to exactly 12 characters.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l2 = Long.valueOf(array[i]);
												// e.g. "123456789012" passes, while a 14-character
												// value such as "12345678901234" gives E0014.
												if (l2 <= 0 || array[i].length() != 12) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										if (l <= 0 || valueString.length() != 12) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							} else if (column.equalsIgnoreCase("timestamp")) {
								// timestamp uses the positive-long rules with no length limit.
								if (operationId.equalsIgnoreCase("between")) {
									String[] array = valueString.split("/");
									if(array.length != 2) {
										errorStore.addError(new ErrorDto("E0013", "valueString", valueString, "Invalid format"));
									} else {
										for (int i=0; i<2; i++) {
											if (array[i] == null) continue;
											if(!GenericValidator.isLong(array[i])) {
												errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
											} else {
												long l2 = Long.valueOf(array[i]);
												if (l2 <= 0) {
													errorStore.addError(new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
												}
											}
										}
										if(!errorStore.hasError()) {
											long l = Long.valueOf(array[0]);
											long l2 = Long.valueOf(array[1]);
											if (l2 < l) {
												errorStore.addError(new ErrorDto("E0020", "valueString", valueString, "Value reversed"));
											}
										}
									}
								} else {
									if (!GenericValidator.isLong(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									} else {
										long l = Long.valueOf(valueString);
										if (l <= 0) {
											errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Check require String and Space allowed value.
	 *
	 * @return true: no error / false: error
	 */
	protected boolean checkRequiredStringSpaceAllowed(String obj, String fieldName, InputCheckErrorStore errorStore) {
		// StringUtils.isEmpty is true only for null or "", so a value made of spaces such as " "
		// passes this check.
		if (StringUtils.isEmpty(obj)) {
			errorStore.addError(new ErrorDto("E0011", fieldName, obj, "This field is required."));
			return false;
		} else {
			return true;
		}
	}
}
