/*
 * Exposes device-management operations as POST endpoints under /device. Each handler copies the
 * caller's session id from CommonRequestData into its request bean and hands the bean to the one
 * service injected for that route. The createDeviceType and updateDeviceType handlers first run
 * DeviceTypeParamCheck; if it reports errors, they return those errors in the response and never
 * call the service. The two import handlers take a multipart form with a JSON part and a file.
 * They reject a missing JSON part or file with SrdmGeneralException, then return only the request
 * id that the import service produces.
 */
package srdm.cloud.agentManager.app.api.device;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.device.CheckImportProgressReqBean;
import srdm.cloud.agentManager.app.bean.device.CheckImportProgressResBean;
import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeResBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceLogResBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceTypeResBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDriverInfoForDeviceResBean;
import srdm.cloud.agentManager.app.bean.device.EditBindingToDriverReqBean;
import srdm.cloud.agentManager.app.bean.device.EditBindingToDriverResBean;
import srdm.cloud.agentManager.app.bean.device.GetCustomCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceCountReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceCountResBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceDetailReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeIdListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.app.bean.device.GetEWebPageUrlReqBean;
import srdm.cloud.agentManager.app.bean.device.GetEWebPageUrlResBean;
import srdm.cloud.agentManager.app.bean.device.GetImportDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.device.GetImportDeviceTypeResultReqBean;
import srdm.cloud.agentManager.app.bean.device.GetIncrementCounterReqBean;
import srdm.cloud.agentManager.app.bean.device.GetPreConfigCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetRopUrlReqBean;
import srdm.cloud.agentManager.app.bean.device.GetRopUrlResBean;
import srdm.cloud.agentManager.app.bean.device.ImportDeviceDataReqBean;
import srdm.cloud.agentManager.app.bean.device.ImportDeviceDataResBean;
import srdm.cloud.agentManager.app.bean.device.ImportDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.ImportDeviceTypeResBean;
import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListResBean;
import srdm.cloud.agentManager.app.bean.device.SetDeviceTypeSettingReqBean;
import srdm.cloud.agentManager.app.bean.device.SetDeviceTypeSettingResBean;
import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsReqBean;
import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsResBean;
import srdm.cloud.agentManager.app.form.device.ImportDeviceDataForm;
import srdm.cloud.agentManager.app.form.device.ImportDeviceTypeForm;
import srdm.cloud.agentManager.domain.service.device.CheckImportProgressServiceImpl;
import srdm.cloud.agentManager.domain.service.device.CreateDeviceTypeServiceImpl;
import srdm.cloud.agentManager.domain.service.device.DeleteDeviceLogServiceImpl;
import srdm.cloud.agentManager.domain.service.device.DeleteDeviceTypeServiceImpl;
import srdm.cloud.agentManager.domain.service.device.DeleteDriverInfoForDeviceServiceImpl;
import srdm.cloud.agentManager.domain.service.device.EditBindingToDriverServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetCustomCounterListServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceCountServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceDetailServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceListByModelNameServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceListServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceLogServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceTypeIdListServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDeviceTypeServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetDriverInfoForDeviceServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetEWebPageUrlServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetImportDeviceResultServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetImportDeviceTypeResultServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetIncrementCounterServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetPreConfigCounterListServiceImpl;
import srdm.cloud.agentManager.domain.service.device.GetRopUrlServiceImpl;
import srdm.cloud.agentManager.domain.service.device.ImportDeviceDataServiceImpl;
import srdm.cloud.agentManager.domain.service.device.ImportDeviceTypeServiceImpl;
import srdm.cloud.agentManager.domain.service.device.SetCustomCounterListServiceImpl;
import srdm.cloud.agentManager.domain.service.device.SetDeviceTypeSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.device.SetSNMPCollectiveSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.device.UpdateDeviceTypeServiceImpl;
import srdm.cloud.agentManager.validation.DeviceTypeParamCheck;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/device")
public class DeviceController {
	/**
	 * Only importDeviceData and importDeviceType write to this logger, and only just before they
	 * throw for bad input. The other handlers log nothing here.
	 */
	private Logger log = Logger.getLogger(DeviceController.class);

	/**
	 * Shared by createDeviceType and updateDeviceType. Each handler calls a different check method
	 * on it, and both pass in a fresh ErrorInfoStore that the checker fills.
	 */
	@Autowired
	DeviceTypeParamCheck deviceTypeParamCheck;

	/**
	 * Each of the 27 services below is used by exactly one handler, and each handler calls exactly
	 * one service method. To change a route's behaviour, follow it to the matching field here.
	 */
	@Autowired CheckImportProgressServiceImpl checkImportProgressService;
	@Autowired CreateDeviceTypeServiceImpl createDeviceTypeService;
	@Autowired DeleteDeviceLogServiceImpl deleteDeviceLogService;
	@Autowired DeleteDeviceTypeServiceImpl deleteDeviceTypeService;
	@Autowired DeleteDriverInfoForDeviceServiceImpl deleteDriverInfoForDeviceService;
	@Autowired EditBindingToDriverServiceImpl editBindingToDriverService;
	@Autowired GetCustomCounterListServiceImpl getCustomCounterListService;
	@Autowired GetDeviceCountServiceImpl getDeviceCountService;
	@Autowired GetDeviceDetailServiceImpl getDeviceDetailService;
	@Autowired GetDeviceListServiceImpl getDeviceListService;
	@Autowired GetDeviceListByModelNameServiceImpl getDeviceListByModelNameService;
	@Autowired GetDeviceLogServiceImpl getDeviceLogService;
	@Autowired GetDeviceTypeServiceImpl getDeviceTypeService;
	@Autowired GetDeviceTypeIdListServiceImpl getDeviceTypeIdListService;
	@Autowired GetDriverInfoForDeviceServiceImpl getDriverInfoForDeviceService;
	@Autowired GetEWebPageUrlServiceImpl getEWebPageUrlService;
	@Autowired GetImportDeviceResultServiceImpl getImportDeviceResultService;
	@Autowired GetImportDeviceTypeResultServiceImpl getImportDeviceTypeResultService;
	@Autowired GetIncrementCounterServiceImpl getIncrementCounterService;
	@Autowired GetPreConfigCounterListServiceImpl getPreConfigCounterListService;
	@Autowired GetRopUrlServiceImpl getRopUrlService;
	@Autowired ImportDeviceDataServiceImpl importDeviceDataService;
	@Autowired ImportDeviceTypeServiceImpl importDeviceTypeService;
	@Autowired SetCustomCounterListServiceImpl setCustomCounterListService;
	@Autowired SetDeviceTypeSettingServiceImpl setDeviceTypeSettingService;
	@Autowired SetSNMPCollectiveSettingsServiceImpl setSNMPCollectiveSettingsService;
	@Autowired UpdateDeviceTypeServiceImpl updateDeviceTypeService;

	@RequestMapping(value = "/checkImportProgress/", method = RequestMethod.POST)
    public CheckImportProgressResBean checkImportProgress(@Validated @RequestBody CheckImportProgressReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		// Set before the service call so that the service sees the session of the current caller.
		// A sessionId field sent in the JSON would be overwritten here.
		reqBean.setSessionId(commonRequestData.getSessionId());
		return checkImportProgressService.checkImportProgress(reqBean);
    }

	@RequestMapping(value = "/createDeviceType/", method = RequestMethod.POST)
    public CreateDeviceTypeResBean createDeviceType(@Validated @RequestBody CreateDeviceTypeReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		// The session id is filled in before the parameter check runs, so the checker receives the
		// same fully populated bean that the service would.
		reqBean.setSessionId(commonRequestData.getSessionId());

		// A new store is made per request, so errors from one call can't leak into another. The
		// checker appends to it and does not throw for parameter problems.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		deviceTypeParamCheck.checkCreateDeviceTypeRequestParam(reqBean, errorStore);
		// If any error was recorded, the service is skipped entirely. For example, two failed
		// fields give a response whose common.errorList holds two ErrorBean entries, in the order
		// the checker added them.
		if (errorStore.hasError()) {
			CreateDeviceTypeResBean resBean = new CreateDeviceTypeResBean();
    		for (ErrorInfo err : errorStore.getErrorList()) {
    			String value = err.getErrorValue();
    			// A null error value becomes an empty string, so each ErrorBean built here carries
    			// a non-null value even when the checker had no offending value to report.
    			if (value == null) {
    				value = "";
    			}
    			resBean.common.errorList.add(new ErrorBean(err.getErrorCode(), err.getErrorField(), value, err.getErrorMessage()));
    		}
    		// Returned as a normal response object, not an exception, so the client gets the
    		// errors in the body of a regular reply.
    		return resBean;
    	}

		// Reached only when the checker recorded nothing; the service's response is passed back
		// unchanged.
		return createDeviceTypeService.createDeviceType(reqBean);
    }

	@RequestMapping(value = "/deleteDeviceLog/", method = RequestMethod.POST)
    public DeleteDeviceLogResBean deleteDeviceLog(@Validated @RequestBody DeleteDeviceLogReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		// The service's result object is returned as-is, with no extra checks in the controller.
		return deleteDeviceLogService.deleteDeviceLog(reqBean);
    }

	@RequestMapping(value = "/deleteDeviceType/", method = RequestMethod.POST)
    public DeleteDeviceTypeResBean deleteDeviceType(@Validated @RequestBody DeleteDeviceTypeReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Deletion rules, including what happens for an unknown id, are left entirely to the
		// service.
		return deleteDeviceTypeService.deleteDeviceType(reqBean);
    }

	/**
	 * The Java method name differs in spelling from the route and service; Spring chooses the
	 * handler by the mapped path, not by the method name.
	 */
	@RequestMapping(value = "/deleteDriverInfoForDevice/", method = RequestMethod.POST)
    public DeleteDriverInfoForDeviceResBean deleteDriverInforForDevice(@Validated @RequestBody DeleteDriverInfoForDeviceReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return deleteDriverInfoForDeviceService.deleteDriverInfoForDevice(reqBean);
    }

	/**
	 * Mapped to /editBindingToDriver/ but reuses the Java method name of the handler above. This
	 * compiles as an overload because the parameter types differ, and routing is decided only by
	 * the annotation path.
	 */
	@RequestMapping(value = "/editBindingToDriver/", method = RequestMethod.POST)
    public EditBindingToDriverResBean deleteDriverInforForDevice(@Validated @RequestBody EditBindingToDriverReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return editBindingToDriverService.editBindingToDriver(reqBean);
    }

	@RequestMapping(value = "/getCustomCounterList/", method = RequestMethod.POST)
    public String getCustomCounterList(@Validated @RequestBody GetCustomCounterListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getCustomCounterListService.getCustomCounterList(reqBean);
    }

	/**
	 * Unlike the String-returning lookups, this returns a bean that Spring serializes.
	 */
	@RequestMapping(value = "/getDeviceCount/", method = RequestMethod.POST)
    public GetDeviceCountResBean getDeviceCount(@Validated @RequestBody GetDeviceCountReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceCountService.getDeviceCount(reqBean);
    }

	/**
	 * The detail text comes fully formed from the service; the controller adds nothing to it.
	 */
	@RequestMapping(value = "/getDeviceDetail/", method = RequestMethod.POST)
    public String getDeviceDetail(@Validated @RequestBody GetDeviceDetailReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceDetailService.getDeviceDetail(reqBean);
    }

	/**
	 * As with the other String handlers, any filtering or paging fields in the bean are
	 * interpreted only by the service.
	 */
	@RequestMapping(value = "/getDeviceList/", method = RequestMethod.POST)
    public String getDeviceList(@Validated @RequestBody GetDeviceListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceListService.getDeviceList(reqBean);
    }

	/**
	 * Same pass-through pattern; the model-name match rules live in the service.
	 */
	@RequestMapping(value = "/getDeviceListByModelName/", method = RequestMethod.POST)
    public String getDeviceListByModelName(@Validated @RequestBody GetDeviceListByModelNameReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceListByModelNameService.getDeviceListByModelName(reqBean);
    }

	/**
	 * Log entries are returned as the service's ready-made string body.
	 */
	@RequestMapping(value = "/getDeviceLog/", method = RequestMethod.POST)
    public String getDeviceLog(@Validated @RequestBody GetDeviceLogReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceLogService.getDeviceLog(reqBean);
    }

	/**
	 * Returns a String built by the service, whereas updateDeviceType and createDeviceType return
	 * a bean type.
	 */
	@RequestMapping(value = "/getDeviceType/", method = RequestMethod.POST)
    public String getDeviceType(@Validated @RequestBody GetDeviceTypeReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceTypeService.getDeviceType(reqBean);
    }

	/**
	 * Pass-through; the id list is formatted by the service.
	 */
	@RequestMapping(value = "/getDeviceTypeIdList/", method = RequestMethod.POST)
    public String getDeviceTypeIdList(@Validated @RequestBody GetDeviceTypeIdListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceTypeIdListService.getDeviceTypeIdList(reqBean);
    }

	/**
	 * The Java method name spelling differs from the route; the mapping path is what clients use.
	 */
	@RequestMapping(value = "/getDriverInfoForDevice/", method = RequestMethod.POST)
    public String getDriverInforForDevice(@Validated @RequestBody GetDriverInfoForDeviceReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDriverInfoForDeviceService.getDriverInfoForDevice(reqBean);
    }

	/**
	 * Returns a bean rather than raw text, so Spring's JSON conversion applies to this response.
	 */
	@RequestMapping(value = "/getEWebPageUrl/", method = RequestMethod.POST)
    public GetEWebPageUrlResBean getEWebPageUrl(@Validated @RequestBody GetEWebPageUrlReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getEWebPageUrlService.getEWebPageUrl(reqBean);
    }

	/**
	 * Takes the request for an import result and returns whatever string the service produces for
	 * it.
	 */
	@RequestMapping(value = "/getImportDeviceResult/", method = RequestMethod.POST)
    public String getImportDeviceResult(@Validated @RequestBody GetImportDeviceResultReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getImportDeviceResultService.getImportDeviceResult(reqBean);
    }

	/**
	 * Same pattern as getImportDeviceResult, but using the device-type import service.
	 */
	@RequestMapping(value = "/getImportDeviceTypeResult/", method = RequestMethod.POST)
    public String getImportDeviceTypeResult(@Validated @RequestBody GetImportDeviceTypeResultReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getImportDeviceTypeResultService.getImportDeviceTypeResult(reqBean);
    }

	/**
	 * Pass-through; the counter text is produced by the service.
	 */
	@RequestMapping(value = "/getIncrementCounter/", method = RequestMethod.POST)
    public String getIncrementCounter(@Validated @RequestBody GetIncrementCounterReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getIncrementCounterService.getIncrementCounter(reqBean);
    }

	/**
	 * Pass-through returning the service's string body.
	 */
	@RequestMapping(value = "/getPreConfigCounterList/", method = RequestMethod.POST)
    public String getPreConfigCounterList(@Validated @RequestBody GetPreConfigCounterListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getPreConfigCounterListService.getPreConfigCounterList(reqBean);
    }

	/**
	 * Returns a serialized bean built by the service.
	 */
	@RequestMapping(value = "/getRopUrl/", method = RequestMethod.POST)
    public GetRopUrlResBean getRopUrl(@Validated @RequestBody GetRopUrlReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getRopUrlService.getRopUrl(reqBean);
    }

	@RequestMapping(value = "/importDeviceData/", method = RequestMethod.POST)
    public ImportDeviceDataResBean importDeviceData(@Validated ImportDeviceDataForm reqForm, CommonRequestData commonRequestData)
            throws SrdmBaseException, JsonProcessingException {
		// The JSON check comes first. When getJson gives null, the request fails with E0004 before
		// the file is examined, so a request missing both parts reports only the JSON error.
		ImportDeviceDataReqBean reqBean = reqForm.getJson();
		if (reqBean == null) {
			log.error("reqBean is null. reqForm=" + reqForm);
			throw new SrdmGeneralException("E0004", "", "", "JSON parse error.");
		}
		MultipartFile file = reqForm.getFile();
		// A null or empty file fails with E0011, "This field is required. (file)".
		if (file == null || file.isEmpty()) {
			log.error("file data not found. reqForm=" + reqForm);
			throw new SrdmGeneralException("E0011", "", "", "This field is required. (file)");
		} else if (file.getSize() == 0L) {
			String orgFileName = file.getOriginalFilename();
			// An empty original filename is logged as "not uploaded"; otherwise the filename goes
			// into the log for tracing.
			if (orgFileName.length() == 0) {
				log.error("file not uploaded.");
			} else {
				log.error("0-byte file uploaded: filename=[" + orgFileName + "]");
			}
			throw new SrdmGeneralException("E0011", "", "", "There is no import file.");
		}
		// The session id is attached only after every input check has passed, just before the bean
		// is handed to the service.
		reqBean.setSessionId(commonRequestData.getSessionId());
		ImportDeviceDataResBean res = new ImportDeviceDataResBean();
		// The response carries only the id returned by the service. Any later status or result has
		// to be fetched through the other endpoints that take their own request beans.
		res.setRequestId(importDeviceDataService.importDeviceData(reqBean, file));
		return res;
    }

	/**
	 * Mirrors importDeviceData step for step, with the same error codes and messages, but uses the
	 * device-type form, bean and service. A change to the validation in one handler needs the same
	 * change in the other to keep both behaving alike.
	 */
	@RequestMapping(value = "/importDeviceType/", method = RequestMethod.POST)
    public ImportDeviceTypeResBean importDeviceType(@Validated ImportDeviceTypeForm reqForm, CommonRequestData commonRequestData)
            throws SrdmBaseException, JsonProcessingException {
		// Same JSON-first rule: a null bean gives E0004 before the file is looked at.
		ImportDeviceTypeReqBean reqBean = reqForm.getJson();
		if (reqBean == null) {
			log.error("reqBean is null. reqForm=" + reqForm);
			throw new SrdmGeneralException("E0004", "", "", "JSON parse error.");
		}
		MultipartFile file = reqForm.getFile();
		// Same E0011 codes as the device-data import for a missing or 0-byte file.
		if (file == null || file.isEmpty()) {
			log.error("file data not found. reqForm=" + reqForm);
			throw new SrdmGeneralException("E0011", "", "", "This field is required. (file)");
		} else if (file.getSize() == 0L) {
			String orgFileName = file.getOriginalFilename();
			if (orgFileName.length() == 0) {
				log.error("file not uploaded.");
			} else {
				log.error("0-byte file uploaded: filename=[" + orgFileName + "]");
			}
			throw new SrdmGeneralException("E0011", "", "", "There is no import file.");
		}
		// Set only once both parts have been validated.
		reqBean.setSessionId(commonRequestData.getSessionId());
		ImportDeviceTypeResBean res = new ImportDeviceTypeResBean();
		// Like importDeviceData, this returns just the request id from the service.
		res.setRequestId(importDeviceTypeService.importDeviceType(reqBean, file));
		return res;
    }

	/**
	 * Pass-through; the new list is stored by the service.
	 */
	@RequestMapping(value = "/setCustomCounterList/", method = RequestMethod.POST)
    public SetCustomCounterListResBean setCustomCounterList(@Validated @RequestBody SetCustomCounterListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setCustomCounterListService.setCustomCounterList(reqBean);
    }

	/**
	 * The Java method is named getDeviceTypeSetting, but the mapped route and the service call are
	 * both the "set" operation.
	 */
	@RequestMapping(value = "/setDeviceTypeSetting/", method = RequestMethod.POST)
    public SetDeviceTypeSettingResBean getDeviceTypeSetting(@Validated @RequestBody SetDeviceTypeSettingReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setDeviceTypeSettingService.setDeviceTypeSetting(reqBean);
    }

	/**
	 * Pass-through; the collective settings are applied by the service.
	 */
	@RequestMapping(value = "/setSNMPCollectiveSettings/", method = RequestMethod.POST)
    public SetSNMPCollectiveSettingsResBean setSNMPCollectiveSettings(@Validated @RequestBody SetSNMPCollectiveSettingsReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setSNMPCollectiveSettingsService.setSNMPCollectiveSettings(reqBean);
    }

	/**
	 * Reuses CreateDeviceTypeReqBean and CreateDeviceTypeResBean, so create and update share one
	 * request and response shape. A field added to that bean affects both routes.
	 */
	@RequestMapping(value = "/updateDeviceType/", method = RequestMethod.POST)
    public CreateDeviceTypeResBean updateDeviceType(@Validated @RequestBody CreateDeviceTypeReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());

		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Calls the update-specific check rather than the create check, so the rules for an update
		// can differ while the error conversion below stays the same.
		deviceTypeParamCheck.checkUpdateDeviceTypeRequestParam(reqBean, errorStore);
		// Same error conversion as createDeviceType: any recorded error skips the update service
		// and returns the list in common.errorList.
		if (errorStore.hasError()) {
			CreateDeviceTypeResBean resBean = new CreateDeviceTypeResBean();
    		for (ErrorInfo err : errorStore.getErrorList()) {
    			String value = err.getErrorValue();
    			// A null value becomes an empty string here too, keeping the error format
    			// identical to createDeviceType.
    			if (value == null) {
    				value = "";
    			}
    			resBean.common.errorList.add(new ErrorBean(err.getErrorCode(), err.getErrorField(), value, err.getErrorMessage()));
    		}
    		return resBean;
    	}

		// Reached only with an empty error store; the update service's response is returned
		// unchanged.
		return updateDeviceTypeService.updateDeviceType(reqBean);
    }
}
