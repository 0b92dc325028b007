/*
 * Eleven handlers under /export each pass one request to a dedicated injected service. Ten are
 * POST endpoints that validate a JSON body, copy the session id from CommonRequestData onto it and
 * delegate. downloadExportData is the single GET: it builds its request bean by hand from a
 * requestId query parameter. Every handler returns the service's result bean for Spring to
 * serialise into the response, and a SrdmBaseException from a service propagates unchanged. The
 * controller keeps no state beyond its service references.
 */
package srdm.cloud.agentManager.app.api.export;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.export.CheckExportProgressReqBean;
import srdm.cloud.agentManager.app.bean.export.CheckExportProgressResBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExportDataReqBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExportDataResBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExternalDataReqBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExternalDataResBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterListReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterListResBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterResBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceDataReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceDataResBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceLogResBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceOperationLogResBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceTypeResBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupCounterReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupCounterResBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupOperationLogResBean;
import srdm.cloud.agentManager.domain.service.export.CheckExportProgressServiceImpl;
import srdm.cloud.agentManager.domain.service.export.DownloadExportDataServiceImpl;
import srdm.cloud.agentManager.domain.service.export.DownloadExternalDataServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportCounterListServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportCounterServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportDeviceDataServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportDeviceLogServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportDeviceOperationLogServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportDeviceTypeServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportGroupCounterServiceImpl;
import srdm.cloud.agentManager.domain.service.export.ExportGroupOperationLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/export")
public class ExportController {
	/**
	 * Every field is injected by concrete Impl type, one per endpoint, so adding an export kind
	 * means adding both a field and a handler method.
	 */
	@Autowired
	CheckExportProgressServiceImpl checkExportProgressService;
	@Autowired
	DownloadExportDataServiceImpl downloadExportDataService;
	@Autowired
	DownloadExternalDataServiceImpl downloadExternalDataService;
	@Autowired
	ExportCounterServiceImpl exportCounterService;
	@Autowired
	ExportCounterListServiceImpl exportCounterListService;
	@Autowired
	ExportDeviceDataServiceImpl exportDeviceDataService;
	@Autowired
	ExportDeviceLogServiceImpl exportDeviceLogService;
	@Autowired
	ExportDeviceOperationLogServiceImpl exportDeviceOperationLogService;
	@Autowired
	ExportDeviceTypeServiceImpl exportDeviceTypeService;
	@Autowired
	ExportGroupCounterServiceImpl exportGroupCounterService;
	@Autowired
	ExportGroupOperationLogServiceImpl exportGroupOperationLogService;	
	/**
	 * Progress is queried by POST with a validated body, not by the GET query style used for
	 * downloadExportData, so its input shape is governed by CheckExportProgressReqBean's
	 * constraints.
	 */
	@RequestMapping(value = "/checkExportProgress/", method = RequestMethod.POST)
	public CheckExportProgressResBean checkExportProgress(@Validated @RequestBody CheckExportProgressReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// The setter replaces any sessionId present in the JSON body after validation, so the
		// service works with the session of this request.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return checkExportProgressService.checkExportProgress(reqBean);
	}
	/**
	 * This is the only GET handler. Because required = true is set, Spring rejects a request that
	 * lacks the requestId parameter before this method runs, and no body is read.
	 */
	@RequestMapping(value = "/downloadExportData/", method = RequestMethod.GET)
	public DownloadExportDataResBean downloadExportData(@RequestParam(required = true) String requestId, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// A fresh bean is built here instead of binding a @RequestBody, so no bean-validation
		// constraints on DownloadExportDataReqBean are applied on this path.
		DownloadExportDataReqBean reqBean = new DownloadExportDataReqBean();
		// Both fields are filled before the service call: requestId from the query string and the
		// session id from CommonRequestData, matching what the POST handlers copy.
		reqBean.setRequestId(requestId);reqBean.setSessionId(cmnReqDat.getSessionId());
		return downloadExportDataService.downloadExportData(reqBean);
	}
	/**
	 * Despite the download name, this is a POST with a validated JSON body, unlike
	 * downloadExportData, which takes its input from the query string.
	 */
	@RequestMapping(value = "/downloadExternalData/", method = RequestMethod.POST)
	public DownloadExternalDataResBean downloadExternalData(@Validated @RequestBody DownloadExternalDataReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return downloadExternalDataService.downloadExternalData(reqBean);
	}
	/**
	 * exportCounter and exportCounterList are separate endpoints backed by separate services and
	 * request beans, so changing the constraints on one does not affect the other.
	 */
	@RequestMapping(value = "/exportCounter/", method = RequestMethod.POST)
	public ExportCounterResBean exportCounter(@Validated @RequestBody ExportCounterReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportCounterService.exportCounter(reqBean);
	}
	@RequestMapping(value = "/exportCounterList/", method = RequestMethod.POST)
	public ExportCounterListResBean exportCounterList(@Validated @RequestBody ExportCounterListReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportCounterListService.exportCounterList(reqBean);
	}
	/**
	 * The device exports (data, log, operation log, type) each have their own request and result
	 * beans, so every kind is validated independently.
	 */
	@RequestMapping(value = "/exportDeviceData/", method = RequestMethod.POST)
	public ExportDeviceDataResBean exportDeviceData(@Validated @RequestBody ExportDeviceDataReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportDeviceDataService.exportDeviceData(reqBean);
	}
	@RequestMapping(value = "/exportDeviceLog/", method = RequestMethod.POST)
	public ExportDeviceLogResBean exportDeviceLog(@Validated @RequestBody ExportDeviceLogReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportDeviceLogService.exportDeviceLog(reqBean);
	}
	@RequestMapping(value = "/exportDeviceOperationLog/", method = RequestMethod.POST)
	public ExportDeviceOperationLogResBean exportDeviceOperationLog(@Validated @RequestBody ExportDeviceOperationLogReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportDeviceOperationLogService.exportDeviceOperationLog(reqBean);
	}
	@RequestMapping(value = "/exportDeviceType/", method = RequestMethod.POST)
	public ExportDeviceTypeResBean exportDeviceType(@Validated @RequestBody ExportDeviceTypeReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportDeviceTypeService.exportDeviceType(reqBean);
	}
	/**
	 * The group exports mirror the device ones: validated body, session id copied, one service
	 * call.
	 */
	@RequestMapping(value = "/exportGroupCounter/", method = RequestMethod.POST)
	public ExportGroupCounterResBean exportGroupCounter(@Validated @RequestBody ExportGroupCounterReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportGroupCounterService.exportGroupCounter(reqBean);
	}
	@RequestMapping(value = "/exportGroupOperationLog/", method = RequestMethod.POST)
	public ExportGroupOperationLogResBean exportGroupOperationLog(@Validated @RequestBody ExportGroupOperationLogReqBean reqBean, CommonRequestData cmnReqDat) throws SrdmBaseException {
		// As in every handler here, the session id is set just before delegation, so a client
		// cannot choose the session the export runs under by putting one in the body.
		reqBean.setSessionId(cmnReqDat.getSessionId());
		return exportGroupOperationLogService.exportGroupOperationLog(reqBean);
	}
}
