/*
 * Handles POST /filter/deleteFilter/ by checking the request and the session's permissions for the
 * filter target, then removing a matching user filter from the login domain's document in
 * fssDomainExtension with a $pull update. checkParameter runs first and either returns or throws
 * an InputCheckRuntimeException that carries every error it collected. execMain then re-checks the
 * firmware permission for "fwupd", builds the match and pull documents, and sets the result from
 * the value updateDB returns. Any exception raised inside its try block is logged and rethrown
 * with code E0001.
 */
package srdm.cloud.fssManager.app.api.filter;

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

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.filter.DeleteFilterReqDto;
import srdm.cloud.fssManager.app.bean.filter.DeleteFilterResDto;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/filter")
public class DeleteFilterController {
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * Response type handed to the exceptions thrown from execMain, so their error responses are
	 * built for DeleteFilterResDto.
	 */
	private static final Class<DeleteFilterResDto> RESPONSE_CLAZZ = DeleteFilterResDto.class;

	/**
	 * Ignores its argument and returns an empty string, so every error thrown here carries an
	 * empty callback.
	 */
	private String getCallback(Object reqDto) {
		return "";
	}

	/**
	 * checkParameter is called before the try block, so its input errors propagate unchanged
	 * instead of being turned into E0001.
	 */
	@RequestMapping(value = "/deleteFilter/", method = RequestMethod.POST)
	public DeleteFilterResDto execMain(@Validated @RequestBody DeleteFilterReqDto reqDto,CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException { // Dto: data transfer object
		DeleteFilterResDto resDto = new DeleteFilterResDto(); // new Response Dto for deleting process
		log.info("DeleteFilterAction Start");

		/* parameter check */
		checkParameter(reqDto,commonRequestData.getSessionId());

		try {
			SessionService sessionService = new SessionService();

			// The domain comes from the session, not the request body, so the update can only
			// reach the caller's own domain document.
			String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());
			//check the permission (FIRMWARE_UPDATE_PERMISSION)
			if ("fwupd".equalsIgnoreCase(reqDto.getFilterTarget())) {
 				PermissionUtil permUtil = new PermissionUtil();
				boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());
				if (!bHasFirmwarePermission) {
					throw new InputCheckRuntimeException(new ErrorDto("E0024", "sessionId", null, "Permission Required"),
					RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			boolean bResult = false;

			// The trimmed id is used in both the match and the pull, while the response at the end
			// echoes the untrimmed request value.
			String filterId= reqDto.getFilterId().trim();
			/* delete filter */
			DBOperations dbRequest = new DBOperationsImpl();

			/* $pull: { "domainExtension.fssFilterList.e":{"filter.filterId":{$in:[filterId]},"filter.filterTarget":filterTarget}} */
			DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
			// Matching both the domain and an element with this filterId and the permission-checked
			// filterTarget limits the pull to the caller's own domain document. The update touches
			// nothing when no such filter exists.
			DBDocument filterCondition = new DBDocument("domainExtension.fssFilterList.e",new DBDocument("$elemMatch",new DBDocument("filter.filterId",filterId).append("filter.filterTarget",reqDto.getFilterTarget())));
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(domainIdCondition);
			conditionList.add(filterCondition);

			// Both conditions must hold: the document belongs to the login domain and holds an
			// element with this id and target.
			DBDocument conditionField = new DBDocument("$and",conditionList);
			List<String> inList = new ArrayList<String>();
			inList.add(filterId);

			//"$pull" : { "field" : { "fieldA" : { "$in" : [ "val1", "val2" ] } } }
			DBDocument pullFilterObj = new DBDocument("domainExtension.fssFilterList.e", new DBDocument("filter.filterId",new DBDocument("$in",inList)).append("filter.filterTarget",reqDto.getFilterTarget()));
			DBDocument pullQueryObj = new DBDocument("$pull",pullFilterObj);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			// The map key names the collection the pull is applied to.
			collectionsMap.put("fssDomainExtension", pullQueryObj);
			// result is true only when updateDB returns 0. Any other return leaves it false.
			int res = dbRequest.updateDB(conditionField,collectionsMap,false,false);
			if(res == 0) {
				bResult = true;
			}
			// set result parameter
			resDto.setResult(bResult);
			resDto.setFilterTarget(reqDto.getFilterTarget());
			resDto.setFilterId(reqDto.getFilterId());
			return resDto;
		} catch (RuntimeException re) {
			// Both catch blocks log the exception and rethrow the same E0001 "DB ERROR" response.
			log.warn("DB ERROR: " +re);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		} catch (Exception e) {
			log.warn("DB ERROR: " +e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}

	/**
	 * Runs the permission checks first. The field checks run only if no permission error was
	 * recorded, and all errors found are thrown together at the end.
	 */
	protected void checkParameter(DeleteFilterReqDto reqDto,String sessionId) throws InputCheckRuntimeException {
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		Validation val = new Validation();

		SessionService sessionService = new SessionService();

		String loginDomainId = sessionService.getLoginDomainId(sessionId); //ログイン者のドメイン

		// The store is new here, so hasError is false and the guard only skips a null target.
		if (!errorStore.hasError() && (reqDto.getFilterTarget() != null)) {
			PermissionUtil permUtil = new PermissionUtil();
 			boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(sessionId);
			boolean bHasFirmwareUpdatePermission = permUtil.hasFirmwareUpdatePermission(sessionId);

			// Case-sensitive string switch. A target outside these five cases gets no permission
			// error here and is caught by the range check below.
			switch (reqDto.getFilterTarget()) {
 			case "service":
 				// Target service: field support or firmware update permission
				if (!(bHasFieldSupportPermission) && !(bHasFirmwareUpdatePermission)) {
					log.warn("API Permission Check: FSS_OR_FWUPD_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;
			case "alert":
			case "data":
			case "diag":
				// Target alert/data/diag: field support permission required
				if (!(bHasFieldSupportPermission)) {
					log.warn("API Permission Check: FIELD_SUPPORT_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;
			case "fwupd":
				// Target fwupd: firmware update permission required
				if (!(bHasFirmwareUpdatePermission)) {
					log.warn("API Permission Check: FIRMWARE_UPDATE_PERMISSION_REQUIRED: domainId=" + loginDomainId + " (" + reqDto.getFilterTarget() + ")");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
				break;
			}
		}

		if(!errorStore.hasError()) {
			// Reached only when the permission checks passed, so a permission failure hides any
			// field errors.
			val.checkRequiredString(sessionId, "sessionId", errorStore);
			val.checkRequiredString(reqDto.getFilterTarget(), "filterTarget", errorStore);
			if (reqDto.getFilterTarget() != null && !FssManagerFilter.FILTER_TARGET.contains(reqDto.getFilterTarget())) {
				errorStore.addError(new ErrorDto("E0014", "filterTarget", reqDto.getFilterTarget(), "Out of Range"));
			}
			// filterID validation
			if (val.checkRequiredString(reqDto.getFilterId(), "filterId", errorStore)) {
				if (!Validation.userDefinedFilterId(reqDto.getFilterId())) {
					errorStore.addError(new ErrorDto("E0014", "filterId", reqDto.getFilterId(), "Invalid Format."));
				}
			}
		}
		if (errorStore.hasError()) {
			throw new InputCheckRuntimeException(errorStore, DeleteFilterResDto.class, getCallback(reqDto));
		}
	}

}
