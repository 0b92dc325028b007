/*
 * GET endpoints under /export that produce log and history exports for a device, a group or the
 * whole session scope. Each handler logs its inputs at debug level and takes the session id from
 * CommonRequestData. It then passes that id, the query parameters and the raw HttpServletResponse
 * to ExportService, which writes the output itself. The handlers return void, so the controller
 * adds nothing to the response body.
 */
package srdm.cloud.idpManager.app.api.export;

import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.domain.service.export.ExportService;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/export")
public class ExportController {
	private static final Logger logger = LoggerFactory.getLogger(ExportController.class);

	@Autowired
	ExportService exportService;

	/**
	 * deviceId is mandatory. If it is absent, Spring rejects the request before this method runs.
	 */
	@RequestMapping(value="/exportDeviceDataHistory/", method=RequestMethod.GET)
	public void exportDeviceDataHistory(
			@RequestParam(required=true) String deviceId,
			HttpServletResponse httpServletResponse,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {

		// The whole CommonRequestData is logged through its string form, so whatever that form
		// contains appears in debug output.
		logger.debug("deviceId={} commonRequestData={}", deviceId, commonRequestData);

		String sessionId = commonRequestData.getSessionId();

		exportService.exportDeviceDataHistory(sessionId, deviceId, httpServletResponse);
	}

	/**
	 * groupId is required but deviceId may be omitted. When it is omitted, null is passed through
	 * to the service unchanged.
	 */
	@RequestMapping(value="/exportDeviceLog/", method=RequestMethod.GET)
	public void exportDeviceLog(
			@RequestParam(required=true) String groupId,
			@RequestParam(required=false) String deviceId,
			HttpServletResponse httpServletResponse,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {

		logger.debug("groupId={} deviceId={} commonRequestData={}", groupId, deviceId, commonRequestData);

		String sessionId = commonRequestData.getSessionId();

		// The response object is handed on rather than written here, so the service controls
		// headers, content and status of the download.
		exportService.exportDeviceLog(sessionId, groupId, deviceId, httpServletResponse);
	}

	@RequestMapping(value="/exportDeviceOperationLog/", method=RequestMethod.GET)
	public void exportDeviceOperationLog(
			@RequestParam(required=true) String deviceId,
			HttpServletResponse httpServletResponse,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {

		logger.debug("deviceId={} commonRequestData={}", deviceId, commonRequestData);

		String sessionId = commonRequestData.getSessionId();

		exportService.exportDeviceOperationLog(sessionId, deviceId, httpServletResponse);
	}

	@RequestMapping(value="/exportGroupOperationLog/", method=RequestMethod.GET)
	public void exportGroupOperationLog(
			@RequestParam(required=true) String groupId,
			HttpServletResponse httpServletResponse,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {

		logger.debug("groupId={} commonRequestData={}", groupId, commonRequestData);

		String sessionId = commonRequestData.getSessionId();

		exportService.exportGroupOperationLog(sessionId, groupId, httpServletResponse);
	}

	/**
	 * This handler has no query parameters. The scope of the export comes only from the session
	 * id.
	 */
	@RequestMapping(value="/exportDomainOperationLog/", method=RequestMethod.GET)
	public void exportDomainOperationLog(
			HttpServletResponse httpServletResponse,
			CommonRequestData commonRequestData)
					throws SrdmBaseException {

		logger.debug("commonRequestData={}", commonRequestData);

		String sessionId = commonRequestData.getSessionId();

		exportService.exportDomainOperationLog(sessionId, httpServletResponse);
	}
}
