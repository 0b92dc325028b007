/*
 * Handles a POST request that creates a user-defined filter for one filter target and appends it
 * to the requesting domain's filter list in the fssDomainExtension collection. execMain first
 * calls checkParameter, which checks the session's permissions for the target and then validates
 * every field. For each detail condition it calls the checkOperatorAndValuePattern method for that
 * target, and all of them write into one InputCheckErrorStore that is thrown as a single
 * InputCheckRuntimeException if it holds any error. execMain then rejects a name already used for
 * the same target in the login domain, assigns a new filterId, converts the block and detail
 * conditions into nested DBDocuments and pushes the result with $push. Database failures are
 * reported as error E0001.
 */
package srdm.cloud.fssManager.app.api.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import srdm.cloud.fssManager.app.bean.filter.CreateFilterReqDto;
import srdm.cloud.fssManager.app.bean.filter.CreateFilterResDto;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring creates one instance of a controller by default, so the logger and the dbRequest field
 * below are shared by every request this controller handles.
 */
@RestController

@RequestMapping(value = { "/filter" })

public class CreateFilterController {


	private Logger log = Logger.getLogger(getClass());

	// レスポンスのクラスを指定
	private static final Class<CreateFilterResDto> RESPONSE_CLAZZ = CreateFilterResDto.class;

	// コールバック文字列を取得（常に空文字）
	private String getCallback(Object reqDto) {
		return "";
	}

	// Database access object used for both the duplicate-name read and the final $push update; it
	// is created with the controller and reused across calls.
	DBOperations dbRequest = new DBOperationsImpl();


	// mainメソッド
	@RequestMapping(value = { "/createFilter/" }, method = RequestMethod.POST)
	public CreateFilterResDto execMain(@Validated @RequestBody CreateFilterReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		// Filled only after the filter has been stored, then returned as the response body.
		CreateFilterResDto resDto = new CreateFilterResDto();

		log.info("CreateFilterAction Start");

		// パラメータチェック
		//  API権限チェックはここで実行
		checkParameter(reqDto, commonRequestData.getSessionId());

		// checkParameter has already run and throws on any recorded error, so no input that fails
		// validation reaches the database calls below. This outer try turns a MongoDBException
		// raised in the block, such as from updateDB, into E0001; the read below has its own
		// handler.
		try {

		// リクエスト固有ドメインID取得
		SessionService sessionService = new SessionService();
		// The domain id resolved from the session scopes both the duplicate search and the update
		// condition, so a filter is only ever added under the caller's own domain id.
		String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());



		// FIRMWARE_UPDATE_REQUIRED_PERMISSION
		if ("fwupd".equalsIgnoreCase(reqDto.getFilterTarget())) {
			// 権限チェック（FIRMWARE_UPDATE_PERMISSION）
			// そのユーザーに「FIRMWARE_UPDATE_PERMISSION」権限があるかどうかをチェック
			PermissionUtil permUtil = new PermissionUtil();
			// For the fwupd target the firmware-update permission is queried again here, apart
			// from checkParameter; this target test ignores case, whereas the switch in
			// checkParameter matches target names exactly.
			boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());

			if (!bHasFirmwarePermission) {
				// Thrown as a single ErrorDto with code E0024 against field sessionId, the same
				// code checkParameter uses for permission failures.
				throw new InputCheckRuntimeException(new ErrorDto("E0024", "sessionId", null, "Permission Required"),
						RESPONSE_CLAZZ, getCallback(reqDto));
			}
		}

		// フィルター対象取得
		String sFilterTarget = reqDto.getFilterTarget();

		// ドメインID検索条件
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);

		// filterName検索条件
		DBDocument eleMatchItemsFilter = new DBDocument();

		// Both fields go into one $elemMatch, so a duplicate means one array entry whose filter
		// has this target and this name together; the same name under a different target in the
		// same domain is allowed.
		eleMatchItemsFilter.put("filter.filterTarget", reqDto.getFilterTarget());
		eleMatchItemsFilter.put("filter.filterName", String.valueOf(reqDto.getFilterName()));

		DBDocument eleMatchObjfilter = new DBDocument();
		eleMatchObjfilter.put("$elemMatch", eleMatchItemsFilter);

		// Matches elements of the array at domainExtension.fssFilterList.e, the same path the
		// $push at the end appends to, so the duplicate check sees every filter added by this
		// method.
		DBDocument elementMatchObj = new DBDocument("domainExtension.fssFilterList.e", eleMatchObjfilter);

		List<DBDocument> duplicateNameConList = new ArrayList<DBDocument>();
		duplicateNameConList.add(domainIdCondition);
		duplicateNameConList.add(elementMatchObj);

		// The $and joins the domain condition and the element match; for example, a domain that
		// already has an "alert" filter named "A" makes a new "alert" filter "A" fail, while a
		// "data" filter "A" passes.
		DBDocument searchDuplicateObjCon = new DBDocument("$and", duplicateNameConList);

		DBDocument projectFields = new DBDocument();
		// Excludes _id from the returned documents; only whether any result came back is used
		// below.
		projectFields.append("_id", 0);

		// DB検索
		List<String> listResponse = null;
		try {
			// Any exception from the read, not only MongoDBException, is logged and reported as
			// E0001 so the caller gets the same DB ERROR response.
			listResponse = dbRequest.readFromDB("fssDomainExtension", 0, 0,
					searchDuplicateObjCon, projectFields, new DBDocument());
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}
		// リクエストデータ重複チェック
		if (listResponse != null && listResponse.size() > 0) {
			// Any returned document means a matching filter already exists; a null or empty result
			// list lets creation continue.
			log.warn("filterName duplication ");
			// Rejects with E0019 and carries the submitted name as the offending value.
			throw new InputCheckRuntimeException(
					new ErrorDto("E0019", "filterName", reqDto.getFilterName(), "Duplicated"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}

		// filterIdの採番
		String screenNumber = FssManagerFilter.TargetAndNumber.TARGET_AND_NUMBER.get(reqDto.getFilterTarget());
		// The id is "TN/" plus the number mapped from the filter target plus a random UUID. The
		// replace below strips every hyphen in the whole string, so a UUID such as
		// 123e4567-e89b-12d3-a456-426614174000 contributes 123e4567e89b12d3a456426614174000, and
		// the slashes remain as separators.
		String sFilterId = "TN/" + screenNumber + "/" + UUID.randomUUID().toString();
		// remove '-' from filterId
		sFilterId = sFilterId.replace("-", "");

		// Built from the request in order; entries that are null, or whose blockCondition is null,
		// are skipped rather than stored, so the stored list can be shorter than the submitted
		// one.
		List<DBDocument> blockConditionArray = new ArrayList<>();
		DBDocument blockConditionObj = new DBDocument();
		// A null list leaves blockConditionList empty in the stored filter.
		if (reqDto.getBlockConditionList() != null) {
			// i counts only stored blocks, so add(i, ...) always places each block at the end of
			// the list; for [null, blockA, blockB], blockA goes to index 0 and blockB to index 1.
			int i = 0;


			for (CreateFilterReqDto.BlockCondition bc : reqDto.getBlockConditionList()) {
				if (bc == null) {
					continue;
				}
				CreateFilterReqDto.Block b = bc.getBlockCondition();
				if (b == null) {
					continue;
				}
				// A block with no detailConditionList is stored with only its detailOperation.
				blockConditionObj = new DBDocument("detailOperation", b.getDetailOperation());
				if (null != b.getDetailConditionList()) {
					List<DBDocument> detailConditioneArray = new ArrayList<>();
					blockConditionObj.append("detailConditionList", detailConditioneArray);
					// j does for detail conditions what i does for blocks, counting only the
					// entries actually added.
					int j = 0;

					for (CreateFilterReqDto.DetailCondition dc : b.getDetailConditionList()) {
						if (dc == null) {
							continue;
						}

						CreateFilterReqDto.Detail d = dc.getDetailCondition();
						if (d == null) {
							continue;
						}

						// Column and operationId are stored as submitted; checkParameter has
						// already checked them against the target's key and operator tables.
						DBDocument detailConditionContent = new DBDocument("column", d.getColumn());
						detailConditionContent.append("operationId", d.getOperationId());

						// The operator test ignores case, so "ISNULL" or "isnotnull" also stores
						// no valueString. For diag filters the validator accepts "-" for
						// maintenanceDataNo, and for maintenanceValue with an OPERATOR_PATTERN3
						// operator, and that hyphen is stored as an empty string.
						if (!"isNotNull".equalsIgnoreCase(d.getOperationId())
								&& !"isNull".equalsIgnoreCase(d.getOperationId())) {
							// When the value of operationId is either isNotNull or isNull,
							// the valueString field must not be appended.

							if (reqDto.getFilterTarget().equalsIgnoreCase("diag")
								&& ("maintenanceDataNo".equalsIgnoreCase(d.getColumn())
										|| ("maintenanceValue".equalsIgnoreCase(d.getColumn())
												&& FssManagerFilter.OPERATOR_PATTERN3.contains(d.getOperationId())))
										&& "-".equals(d.getValueString())) {
								// Convert hyphen (-) to empty string ("")
								detailConditionContent.append("valueString", "");
							} else {
								// Every other value is stored exactly as submitted, including a
								// "-" for any diag column not matched above.
								detailConditionContent.append("valueString", d.getValueString());
							}
						}

						// Each detail is wrapped as {detailCondition: {...}}, in the same nesting
						// as the request.
						detailConditioneArray.add(j, new DBDocument("detailCondition", detailConditionContent));
						DBDocument obj1 = new DBDocument();
						obj1.put("e", detailConditioneArray);

						// Rebuilt around the same detailConditioneArray list each time, so after
						// the loop the block holds its detailOperation and every detail added.
						blockConditionObj = new DBDocument("detailOperation", b.getDetailOperation());
						blockConditionObj.append("detailConditionList", detailConditioneArray);

						j++;
					}
				}
				// Each block is wrapped as {blockCondition: {...}}; a block whose detail list
				// holds only null entries is stored with an empty detailConditionList.
				blockConditionArray.add(i, new DBDocument("blockCondition", blockConditionObj));
				i++;
			}
		}
		// filterType is always "userDefine" for filters created here; blockOperation is stored as
		// submitted, in whatever case checkParameter accepted ("and" or "or", ignoring case).
		DBDocument filterContentObj = new DBDocument("filterId", sFilterId)
				.append("filterTarget", sFilterTarget)
				.append("filterType", "userDefine")
				.append("filterName", reqDto.getFilterName())
				.append("blockOperation", reqDto.getBlockOperation())
				.append("blockConditionList", blockConditionArray);

		DBDocument filterObj = new DBDocument("filter", filterContentObj);

		// Dotted path into the domain document's array, so $push appends the new filter as the
		// last element of domainExtension.fssFilterList.e.
		DBDocument filterListObj = new DBDocument("domainExtension.fssFilterList.e", filterObj);

		DBDocument pushObj = new DBDocument("$push", filterListObj);

		Map<String, DBDocument> collectionsMap = new HashMap<>();

		// The update touches only the fssDomainExtension collection and uses the same domainId
		// condition as the duplicate search.
		collectionsMap.put("fssDomainExtension", pushObj);

		// A MongoDBException here is caught below and becomes E0001; this is the only write in the
		// method.
		dbRequest.updateDB(domainIdCondition, collectionsMap, false, false);

		// The response echoes the new id together with the name and target from the request.
		resDto.setFilterId(sFilterId);
		resDto.setFilterName(reqDto.getFilterName());
		resDto.setFilterTarget(reqDto.getFilterTarget());

		return resDto;
		} catch (MongoDBException e) {
			// Same E0001 response as a failed read, so the caller cannot tell a failed search from
			// a failed update.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}
	}


	// Collects every detected problem in one InputCheckErrorStore and throws them together at the
	// end, returning normally only when none was recorded. Permissions are checked first, and the
	// fields are checked only if those pass, so a caller without permission gets just the E0024
	// error. Later stages also test hasError, so errors found early suppress deeper checks.
	protected void checkParameter(CreateFilterReqDto reqDto, String sessionId) throws InputCheckRuntimeException {
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		Validation val = new Validation();

		// Get loginDomainId from sessionId
		SessionService sessionService = new SessionService();
		// The domain id is used here only to identify the domain in the permission warnings.
		String loginDomainId = sessionService.getLoginDomainId(sessionId);

		// The store is new and empty here, so only a null filterTarget skips the permission
		// switch; a missing target is left to the value checks below.
		if (!errorStore.hasError() && reqDto.getFilterTarget() != null ) {
			PermissionUtil permUtil = new PermissionUtil();

			// Both permissions are looked up before the switch whatever the target, so each case
			// below is a plain boolean test.
			boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(sessionId);
			boolean bHasFirmwareUpdatePermission = permUtil.hasFirmwareUpdatePermission(sessionId);

			// Required permission per filterTarget:
			//   fwupd              : firmware update
			//   service            : firmware update or field support
			//   diag, alert, data  : field support
			switch(reqDto.getFilterTarget()) {

				// Case labels match exactly, so a target such as "FWUPD" matches no case here,
				// passes the permission stage and is left to the FILTER_TARGET check below.
				case "fwupd":
					// check firmware update permission
					if (!bHasFirmwareUpdatePermission) {
						log.warn("API Permission Check: FIRMWARE_UPDATE_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;

				case "diag" :
				case "data" :
				case "alert" :
					// check field support permission
					if (!bHasFieldSupportPermission) {
						log.warn("API Permission Check: FIELD_SUPPORT_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;

				case "service" :
					// check field support or firmware update permission
					if (!bHasFieldSupportPermission && !bHasFirmwareUpdatePermission) {
						log.warn("API Permission Check: FSS_OR_FWUPD_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
						errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
					}
					break;

			}
		}

		
		// Skipped after a permission error, so no field errors are mixed into a permission
		// failure.
		if(!errorStore.hasError()) {
			////////// Begin of parameter value check /////////////
			val.checkRequiredString(reqDto.getFilterTarget(), "filterTarget", errorStore);

			// A non-null target outside FILTER_TARGET gets E0014 Out of Range; a null target is
			// left to the required check above.
			if (reqDto.getFilterTarget() != null && !FssManagerFilter.FILTER_TARGET.contains(reqDto.getFilterTarget())) {
				errorStore.addError(new ErrorDto("E0014", "filterTarget", reqDto.getFilterTarget(), "Out of Range"));
			}

			// The format check runs only when the required check returns true, so an absent name
			// is never also tested for format.
			if (val.checkRequiredString(reqDto.getFilterName(), "filterName", errorStore)) {
				if (!Validation.filterName(reqDto.getFilterName())) {
					errorStore.addError(new ErrorDto("E0014", "filterName", reqDto.getFilterName(), "Invalid Format."));
				}
			}

			if (val.checkRequiredString(reqDto.getBlockOperation(), "blockOperation", errorStore)) {
				// Accepts "and" or "or" in any case, such as "AND" or "Or"; anything else is
				// E0014.
				if (!reqDto.getBlockOperation().equalsIgnoreCase("and") && !reqDto.getBlockOperation().equalsIgnoreCase("or")) {
					errorStore.addError(new ErrorDto("E0014", "blockOperation", reqDto.getBlockOperation(),
							"Out of Range"));
				}
			}

			// Object Validation
			if (reqDto.getBlockConditionList() == null) {
				// A missing list is an error, but an empty list passes and creates a filter with
				// no block conditions.
				errorStore.addError(new ErrorDto("E0011", "blockConditionList", null, "This field is required"));

			} else if (!errorStore.hasError()) {
				// The block list is walked only when the top-level fields produced no error; the
				// first null block or null blockCondition records one E0011 and ends the loop, so
				// later blocks are not examined.
				for (CreateFilterReqDto.BlockCondition bc : reqDto.getBlockConditionList()) {
					if (bc == null) {
						errorStore.addError(new ErrorDto("E0011", "blockConditionList", "blockCondition",
								"This field is required"));
						break;
					}

					CreateFilterReqDto.Block b = bc.getBlockCondition();
					if (b == null) {
						errorStore.addError(new ErrorDto("E0011", "blockCondition", null, "This field is required"));
						break;
					}

					// A block's details are checked only when its detailOperation passes the
					// required check; detailOperation may likewise be "and" or "or" in any case.
					if (val.checkRequiredString(b.getDetailOperation(), "detailOperation", errorStore)) {
						if (!b.getDetailOperation().equalsIgnoreCase("and")
								&& !b.getDetailOperation().equalsIgnoreCase("or")) {
							errorStore.addError(new ErrorDto("E0014", "detailOperation", b.getDetailOperation(),
									"Out of Range"));
						}

						// As with the block list, a null detail list is an E0011 error but an
						// empty one passes.
						if (b.getDetailConditionList() == null) {
							errorStore
									.addError(new ErrorDto("E0011", "detailConditionList", null, "This field is required"));

						} else {
							// The first null entry or null detailCondition records one E0011 and
							// leaves this block's detail loop; the outer loop then continues with
							// the next block.
							for (CreateFilterReqDto.DetailCondition dc : b.getDetailConditionList()) {
								if (dc == null) {
									errorStore.addError(new ErrorDto("E0011", "detailConditionList", "detailCondition",
											"This field is required"));
									break;
								}

								CreateFilterReqDto.Detail d = dc.getDetailCondition();
								if (d == null) {
									errorStore.addError(new ErrorDto("E0011", "detailConditionList", "detailCondition",
											"This field is required"));
									break;
								}

								// The required checks run for every detail, but the
								// target-specific check below runs only while the store is still
								// free of errors, so once any detail fails it is skipped for every
								// later detail in every block.
								val.checkRequiredString(d.getColumn(), "column", errorStore);
								val.checkRequiredString(d.getOperationId(), "operationId", errorStore);

								if (!errorStore.hasError()) {
									// detailCondition(key value check)
									switch (reqDto.getFilterTarget()) {
										// Dispatches on the exact target string; a target with no
										// case here gets no value check.
										case "service":
											checkOperatorAndValuePatternService(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
											break;
										case "alert":
											checkOperatorAndValuePatternAlert(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
											break;
										case "data":
											checkOperatorAndValuePatternData(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
											break;
										case "diag":
											checkOperatorAndValuePatternDiag(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
											break;
										case "fwupd":
											checkOperatorAndValuePatternFwupd(d.getColumn(), d.getOperationId(), d.getValueString(), errorStore);
											break;
										default :
									}
								}
							}
						}
					}

				}
			}
		}
		////////// End of parameter check /////////////
		
		if (errorStore.hasError()) {
			// All collected errors are thrown in one exception with the empty callback.
			throw new InputCheckRuntimeException(errorStore, CreateFilterResDto.class, getCallback(reqDto));
		}
	}
	
	
	// Validates one service detail: the column must be a key of SERVICE_KEY_OPERATOR, the operator
	// must be in that key's list, and then the value must suit the column. Unlike the data, diag
	// and fwupd checks, isNull and isNotNull are not exempt here, so a value is required for every
	// operator the table allows. A column whose table entry is null passes without any operator or
	// value check.
	private void checkOperatorAndValuePatternService(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			// check key
			if (!FssManagerFilter.KeyAndOperator.SERVICE_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));

			} else {
				// check operator
				List<String> list = FssManagerFilter.KeyAndOperator.SERVICE_KEY_OPERATOR.get(column);
				if (list != null) {
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));

					} else {
						// if no error found, check the format of value
						if (!errorStore.hasError()) {
							// Records E0011 for null or "" but does not stop the method, and a ""
							// value then also fails the column checks below; for example, "" for
							// polling gets both E0011 and E0014.
							checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
							if (valueString != null) {
								// polling and alert accept only "true" or "false", in any case.
								if (column.equalsIgnoreCase("polling") || column.equalsIgnoreCase("alert")) {
									if (!valueString.equalsIgnoreCase("true")
											&& !valueString.equalsIgnoreCase("false")) {
										errorStore.addError(
												new ErrorDto("E0014", "valueString", valueString, "Out of Range"));

									}
								} else if (column.equalsIgnoreCase("serviceStatus")) {
									if (!FssManagerFilter.ServiceStatusValue.contains(valueString)) {
										errorStore.addError(
												new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}

								} else if (column.equalsIgnoreCase("lastAlert")
										|| column.equalsIgnoreCase("serviceStarted")
										|| column.equalsIgnoreCase("lastPolling")) {
									// For these three columns, between takes two positive whole
									// numbers joined by one "/", the second not smaller than the
									// first; every other allowed operator takes one positive whole
									// number.
									if (operationId.equalsIgnoreCase("between")) {
										// String.split drops trailing empty pieces, so "100/"
										// gives one piece and E0013, while "/100" gives two pieces
										// and the empty first piece fails isLong with E0014;
										// "1/2/3" gives three pieces and E0013.
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											// Each bound is checked on its own, so "0/-5" records
											// two E0014 errors, one per bound.
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (l2 <= 0) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											// The order check needs both bounds parsed, so it runs
											// only when the store holds no error at all; "200/100"
											// gets E0020 Value reversed, while "100/100" passes
											// because equal bounds are allowed.
											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											// isLong rejects decimals, text such as "1.5" or
											// "abc", and numbers beyond the long range, so
											// Long.valueOf below cannot throw.
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											// Zero and negatives are rejected, so "0" and "-3"
											// both give E0014.
											long l = Long.valueOf(valueString);
											if (l <= 0) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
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
	}

	// Alert detail check, built like the service check: alertType must be in AlertTypeValue, and
	// alertSentDateTime and alertReceived take single or between values. As with service, isNull
	// and isNotNull do not exempt the value from being required.
	private void checkOperatorAndValuePatternAlert(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			// check key
			if (!FssManagerFilter.KeyAndOperator.ALERT_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));

			} else {
				// check operator
				List<String> list = FssManagerFilter.KeyAndOperator.ALERT_KEY_OPERATOR.get(column);
				if (list != null) {
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));

					} else {
						// if no error found, check the format of value
						if (!errorStore.hasError()) {
							checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
							if (valueString != null) {
								if (column.equalsIgnoreCase("alertType")) {
									if (!FssManagerFilter.AlertTypeValue.contains(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}
								} else if (column.equalsIgnoreCase("alertSentDateTime")) {
									// This between branch also requires an error-free store; when
									// the store already has an error, a between value falls
									// through to the single-value check below.
									if (operationId.equalsIgnoreCase("between") && !errorStore.hasError()) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														// alertSentDateTime bounds must be positive and
														// exactly 14 characters long; a 13-digit bound such
														// as 1234567890123 fails with E0014.
														if (l2 <= 0 || array[i].length() != 14) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											// A single alertSentDateTime value obeys the same
											// rule: positive and exactly 14 characters.
											if (l <= 0 || valueString.length() != 14) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
											}
										}

									}
								} else if (column.equalsIgnoreCase("alertReceived")) {
									// alertReceived has no length rule, only positivity and, for
									// between, order.
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (l2 <= 0) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											if (l <= 0) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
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
	}

	// Data detail check. Unlike service and alert, isNull and isNotNull skip value validation
	// entirely, matching execMain, which stores no valueString for them. lastResult must be in
	// LastResultValue, and nextAccess, lastAccess and getNow take a positive number or an ordered
	// between pair.
	private void checkOperatorAndValuePatternData(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			// check key
			if (!FssManagerFilter.KeyAndOperator.DATA_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));

			} else {
				// check operator
				List<String> list = FssManagerFilter.KeyAndOperator.DATA_KEY_OPERATOR.get(column);
				if (list != null) {
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));

					} else {
						// if no error found, check the format of value
						if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
							// Reached only for operators that carry a value; a missing value is
							// E0011 here.
							checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
							if (valueString != null) {
								if (column.equalsIgnoreCase("lastResult")) {
									if (!FssManagerFilter.LastResultValue.contains(valueString)) {
										errorStore
												.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}
								} else if (column.equalsIgnoreCase("nextAccess")
										|| column.equalsIgnoreCase("lastAccess") 
										|| column.equalsIgnoreCase("getNow")) {
									// Same rules as the service columns lastAlert, serviceStarted
									// and lastPolling, with no length restriction.
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (l2 <= 0) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											if (l <= 0) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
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
	}
	
	// Diag detail check, with isNull and isNotNull exempt from value checks as in the data check.
	// result and maintenanceSimNo must be in their value lists, and maintenanceDataNo is a whole
	// number from 0 to 255. maintenanceValue is 0 to 999, checked as a single value for
	// OPERATOR_PATTERN3 operators and as a single or between value for OPERATOR_PATTERN2
	// operators.
	private void checkOperatorAndValuePatternDiag(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			// check key
			if (!FssManagerFilter.KeyAndOperator.DIAG_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));

			} else {
				// check operator
				List<String> list = FssManagerFilter.KeyAndOperator.DIAG_KEY_OPERATOR.get(column);
				if (list != null) {
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));

					} else {
						// if no error found, check the format of value
						if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
							checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
							if (valueString != null) {
								if (column.equalsIgnoreCase("result")) {
									if (!FssManagerFilter.ExecuteResultValue.contains(valueString)) {
										errorStore
												.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}
								} else if (column.equalsIgnoreCase("maintenanceSimNo")) {
									if (!FssManagerFilter.SimNoList.contains(valueString)) {
										errorStore
												.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}
								} else if (column.equalsIgnoreCase("maintenanceDataNo")) {

									// The "-" test is exact, matching the "-".equals test execMain
									// applies before storing it as an empty string; "5" passes,
									// while "256" and "-1" fail with E0014.
									if (!valueString.equals("-")) {
										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											Long l = Long.valueOf(valueString);
											// isInRange includes both ends, so 0 and 255 are
											// accepted.
											if (!GenericValidator.isInRange(l, 0L, 255L)) {
												errorStore.addError(new ErrorDto("E0014", "valueString", valueString,
														"Out of Range"));
											}
										}
									}
								} else if (column.equalsIgnoreCase("maintenanceValue")
										&& FssManagerFilter.OPERATOR_PATTERN3.contains(operationId)) {
									// PATTERN3 is tested before PATTERN2, so an operator in both
									// lists takes this branch, which also accepts "-".
									if (!valueString.equals("-")) {
										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											Long l = Long.valueOf(valueString);
											// Bounds 0 to 999 inclusive; unlike the positivity
											// checks elsewhere in this class, 0 is allowed.
											if (!GenericValidator.isInRange(l, 0L, 999L)) {
												errorStore.addError(new ErrorDto("E0014", "valueString", valueString,
														"Out of Range"));
											}
										}
									}
								} else if (column.equalsIgnoreCase("maintenanceValue")
										&& FssManagerFilter.OPERATOR_PATTERN2.contains(operationId)) {
									// Between needs two bounds, each from 0 to 999; "10/20"
									// passes, "20/10" gets E0020, and no "-" is accepted in this
									// branch.
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (!GenericValidator.isInRange(l2, 0L, 999L)) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											Long l = Long.valueOf(valueString);
											if (!GenericValidator.isInRange(l, 0L, 999L)) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
											}
										}
									}
								} else if (column.equalsIgnoreCase("nextAccess") || column.equalsIgnoreCase("lastAccess")) {
									
									// nextAccess and lastAccess follow the same positive single or
									// ordered between rules as in the data check.
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (l2 <= 0) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											if (l <= 0) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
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
	}
	
	// Fwupd detail check, with isNull and isNotNull exempt from value checks. updateStatus must be
	// in StatusValue, and reservationDateTime values and bounds must be positive and exactly 12
	// characters long. timestamp takes a positive single value or an ordered between pair with no
	// length rule.
	private void checkOperatorAndValuePatternFwupd(String column, String operationId, String valueString, InputCheckErrorStore errorStore) {
		if (column != null) {
			// check key
			if (!FssManagerFilter.KeyAndOperator.FWUPD_KEY_OPERATOR.containsKey(column)) {
				errorStore.addError(new ErrorDto("E0014", "column", column, "Out of Range"));

			} else {
				// check operator
				List<String> list = FssManagerFilter.KeyAndOperator.FWUPD_KEY_OPERATOR.get(column);
				if (list != null) {
					if (!list.contains(operationId)) {
						errorStore.addError(new ErrorDto("E0014", "operationId", operationId, "Out of Range"));

					} else {
						// if no error found, check the format of value
						if (!operationId.equalsIgnoreCase("isNull") && !operationId.equalsIgnoreCase("isNotNull") && !errorStore.hasError()) {
							
							checkRequiredStringSpaceAllowed(valueString, "valueString", errorStore);
							if (valueString != null) {
								if (column.equalsIgnoreCase("updateStatus")) {
									if (!FssManagerFilter.StatusValue.contains(valueString)) {
										errorStore.addError(new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
									}
								} else if (column.equalsIgnoreCase("reservationDateTime")) {
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														// A positive bound of 11 characters, such as
														// 12345678901, still fails with E0014.
														if (l2 <= 0 || array[i].length() != 12) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											if (l <= 0 || valueString.length() != 12) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
											}
										}

									}
								} else if (column.equalsIgnoreCase("timestamp")) {
									if (operationId.equalsIgnoreCase("between")) {
										String[] array = valueString.split("/");
										if (array.length != 2) {
											errorStore.addError(
													new ErrorDto("E0013", "valueString", valueString, "Invalid format"));

										} else {
											for (int i = 0; i < 2; i++) {
												if (array[i] != null) {
													if (!GenericValidator.isLong(array[i])) {
														errorStore.addError(
																new ErrorDto("E0014", "valueString", array[i], "Out of Range"));
													} else {
														long l2 = Long.valueOf(array[i]);
														if (l2 <= 0) {
															errorStore.addError(new ErrorDto("E0014", "valueString",
																	array[i], "Out of Range"));
														}
													}
												}
											}

											if (!errorStore.hasError()) {
												long l = Long.valueOf(array[0]);
												long l2 = Long.valueOf(array[1]);

												if (l2 < l) {
													errorStore.addError(new ErrorDto("E0020", "valueString",
															valueString, "Value reversed"));
												}
											}
										}
									} else {
										// operationId: lt,le,gt,ge,ne,eq

										if (!GenericValidator.isLong(valueString)) {
											errorStore.addError(
													new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
										} else {
											long l = Long.valueOf(valueString);
											if (l <= 0) {
												errorStore.addError(
														new ErrorDto("E0014", "valueString", valueString, "Out of Range"));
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
	}
	
	// required check that accepts whitespace-only values
	protected boolean checkRequiredStringSpaceAllowed(String obj, String fieldName, InputCheckErrorStore errorStore) {
		// StringUtils.isEmpty is true only for null and "", so a value such as "   " returns true
		// and records nothing. Every caller in this class ignores the result and makes its own
		// null test before using the value.
		if (StringUtils.isEmpty(obj)) {
			errorStore.addError(new ErrorDto("E0011", fieldName, obj, "This field is required."));
			return false;
		}
		return true;
	}
	
	
}
