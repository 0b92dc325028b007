/*
 * Exposes the group report API as eighteen POST endpoints, each delegating to one injected
 * service. Every handler follows the same order: Spring validates the JSON body and resolves
 * CommonRequestData, then the handler copies the session ID into the request bean, and the
 * service's result becomes the response. Handlers returning String pass the service's text through
 * untouched, while bean results are serialized. A thrown SrdmBaseException becomes an error list
 * through the package's error advice.
 */
package srdm.cloud.agentManager.app.api.groupReport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.groupreport.CheckCreateUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckCreateUsageStatusReportProgressResBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckReportProgressResBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckUsageStatusReportProgressResBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateDeviceReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateDeviceReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateUsageStatusReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateUsageStatusReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadLatestReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadLatestReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetDetailReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetDeviceReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetEmailSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetEmailSettingsResBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetReportListReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetReportSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetUsageStatusReportResultReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.RequestUsageStatusReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.RequestUsageStatusReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetEmailSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetEmailSettingsResBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetReportSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetReportSettingsResBean;
import srdm.cloud.agentManager.app.bean.groupreport.StartRemoveReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.StartRemoveReportResBean;
import srdm.cloud.agentManager.domain.service.groupReport.CheckCreateUsageStatusReportProgressServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.CheckReportProgressServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.CheckUsageStatusReportProgressServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.CreateDeviceReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.CreateUsageStatusReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.DownloadLatestReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.DownloadReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetDetailReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetDeviceReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetEmailSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetReportListServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetReportSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.GetUsageStatusReportResultServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.RequestUsageStatusReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.SendMailReportServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.SetEmailSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.SetReportSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.groupReport.StartRemoveReportServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * REST endpoints under /groupReport: device and usage-status reports of a group, their settings,
 * e-mail settings, list, detail, mail, download and delete. createDeviceReport/ and
 * createUsageStatusReport/ are also the scheduler's callbacks; sendMailReport/ is called by the
 * report services themselves.
 */
@RestController
@RequestMapping(value = "/groupReport")
public class GroupReportController {

	/**
	 * The services are field-injected concrete classes; a missing service bean makes the
	 * application context fail at startup rather than at request time.
	 */
	@Autowired
	CheckCreateUsageStatusReportProgressServiceImpl checkCreateUsageStatusReportProgressService;
	@Autowired
	CheckReportProgressServiceImpl checkReportProgressService;
	@Autowired
	CheckUsageStatusReportProgressServiceImpl checkUsageStatusReportProgressService;
	@Autowired
	CreateDeviceReportServiceImpl createDeviceReportService;
	@Autowired
	CreateUsageStatusReportServiceImpl createUsageStatusReportService;
	@Autowired
	GetDetailReportServiceImpl getDetailReportService;
	@Autowired
	GetDeviceReportServiceImpl getDeviceReportService;
	@Autowired
	GetEmailSettingsServiceImpl getEmailSettingsService;
	@Autowired
	GetReportListServiceImpl getReportListService;
	@Autowired
	GetReportSettingsServiceImpl getReportSettingsService;
	@Autowired
	GetUsageStatusReportResultServiceImpl getUsageStatusReportResultService;
	@Autowired
	RequestUsageStatusReportServiceImpl requestUsageStatusReportService;
	@Autowired
	SendMailReportServiceImpl sendMailReportService;
	@Autowired
	SetEmailSettingsServiceImpl setEmailSettingsService;
	@Autowired
	SetReportSettingsServiceImpl setReportSettingsService;
	@Autowired
	DownloadReportServiceImpl downloadReportService;
	@Autowired
	DownloadLatestReportServiceImpl downloadLatestReportService;
	@Autowired
	StartRemoveReportServiceImpl startRemoveReportService;

	/**
	 * Returns a typed progress bean for usage-status report creation; the session ID must be
	 * copied before the call because the service receives only the request bean.
	 */
	@RequestMapping(value = "/checkCreateUsageStatusReportProgress/", method = RequestMethod.POST)
	public CheckCreateUsageStatusReportProgressResBean checkCreateUsageStatusReportProgress(@Validated @RequestBody CheckCreateUsageStatusReportProgressReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return checkCreateUsageStatusReportProgressService.checkCreateUsageStatusReportProgress(reqBean);
	}

	/**
	 * Same pattern for general report progress; the setter replaces any session ID the JSON body
	 * carried, so the resolved value always wins.
	 */
	@RequestMapping(value = "/checkReportProgress/", method = RequestMethod.POST)
	public CheckReportProgressResBean checkReportProgress(@Validated @RequestBody CheckReportProgressReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return checkReportProgressService.checkReportProgress(reqBean);
	}

	/**
	 * Progress of a usage-status report request, separate from the creation check above; each has
	 * its own request bean, so their constraints can differ.
	 */
	@RequestMapping(value = "/checkUsageStatusReportProgress/", method = RequestMethod.POST)
	public CheckUsageStatusReportProgressResBean checkUsageStatusReportProgress(@Validated @RequestBody CheckUsageStatusReportProgressReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return checkUsageStatusReportProgressService.checkUsageStatusReportProgress(reqBean);
	}

	/**
	 * Builds a device report through its service; the typed response bean is serialized by Spring,
	 * unlike the String-returning getters below.
	 */
	@RequestMapping(value = "/createDeviceReport/", method = RequestMethod.POST)
	public CreateDeviceReportResBean createDeviceReport(@Validated @RequestBody CreateDeviceReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return createDeviceReportService.createDeviceReport(reqBean);
	}

	/**
	 * Same flow as createDeviceReport/ but for usage-status reports, through a separate service
	 * and bean pair.
	 */
	@RequestMapping(value = "/createUsageStatusReport/", method = RequestMethod.POST)
	public CreateUsageStatusReportResBean createUsageStatusReport(@Validated @RequestBody CreateUsageStatusReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return createUsageStatusReportService.createUsageStatusReport(reqBean);
	}

	/**
	 * Returns the service's String verbatim; Spring writes a String return as plain body text, so
	 * any JSON structure must already be built by the service.
	 */
	@RequestMapping(value = "/getDetailReport/", method = RequestMethod.POST)
	public String getDetailReport(@Validated @RequestBody GetDetailReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDetailReportService.getDetailReport(reqBean);
	}

	/**
	 * Device report data also come back as prebuilt text, so changing the return type to a bean
	 * would change what clients receive.
	 */
	@RequestMapping(value = "/getDeviceReport/", method = RequestMethod.POST)
	public String getDeviceReport(@Validated @RequestBody GetDeviceReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getDeviceReportService.getDeviceReport(reqBean);
	}

	/**
	 * E-mail settings come back as a typed bean, so the response shape follows that bean's fields.
	 */
	@RequestMapping(value = "/getEmailSettings/", method = RequestMethod.POST)
	public GetEmailSettingsResBean getEmailSettings(@Validated @RequestBody GetEmailSettingsReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getEmailSettingsService.getEmailSettings(reqBean);
	}

	/**
	 * The report list is returned as the service's text; this handler adds nothing but the session
	 * ID.
	 */
	@RequestMapping(value = "/getReportList/", method = RequestMethod.POST)
	public String getReportList(@Validated @RequestBody GetReportListReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getReportListService.getReportList(reqBean);
	}

	/**
	 * Report settings are read back as a String but written through setReportSettings/ with a
	 * typed bean, so the two directions have different shapes.
	 */
	@RequestMapping(value = "/getReportSettings/", method = RequestMethod.POST)
	public String getReportSettings(@Validated @RequestBody GetReportSettingsReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getReportSettingsService.getReportSettings(reqBean);
	}

	/**
	 * Usage-status report result returned as text, the fifth String-returning endpoint in this
	 * controller.
	 */
	@RequestMapping(value = "/getUsageStatusReportResult/", method = RequestMethod.POST)
	public String getUsageStatusReportResult(@Validated @RequestBody GetUsageStatusReportResultReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return getUsageStatusReportResultService.getUsageStatusReportResult(reqBean);
	}

	/**
	 * Starts a usage-status report request and returns a typed bean.
	 */
	@RequestMapping(value = "/requestUsageStatusReport/", method = RequestMethod.POST)
	public RequestUsageStatusReportResBean requestUsageStatusReport(@Validated @RequestBody RequestUsageStatusReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return requestUsageStatusReportService.requestUsageStatusReport(reqBean);
	}

	/**
	 * Sends a report mail; like every handler here it copies the session ID, so callers of this
	 * path must send one the resolver can read.
	 */
	@RequestMapping(value = "/sendMailReport/", method = RequestMethod.POST)
	public SendMailReportResBean sendMailReport(@Validated @RequestBody SendMailReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return sendMailReportService.sendMailReport(reqBean);
	}

	/**
	 * Stores e-mail settings through its own service; getEmailSettings/ reads them back as a bean.
	 */
	@RequestMapping(value = "/setEmailSettings/", method = RequestMethod.POST)
	public SetEmailSettingsResBean setEmailSettings(@Validated @RequestBody SetEmailSettingsReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setEmailSettingsService.setEmailSettings(reqBean);
	}

	/**
	 * Stores report settings; the response is a bean even though the matching read endpoint
	 * returns text.
	 */
	@RequestMapping(value = "/setReportSettings/", method = RequestMethod.POST)
	public SetReportSettingsResBean setReportSettings(@Validated @RequestBody SetReportSettingsReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return setReportSettingsService.setReportSettings(reqBean);
	}

	/**
	 * Downloads a chosen report; whatever the result carries is serialized with the bean, not
	 * streamed as raw bytes.
	 */
	@RequestMapping(value = "/downloadReport/", method = RequestMethod.POST)
	public DownloadReportResBean downloadReport(@Validated @RequestBody DownloadReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return downloadReportService.downloadReport(reqBean);
	}

	/**
	 * Same as downloadReport/ but through its own bean and service for the latest report.
	 */
	@RequestMapping(value = "/downloadLatestReport/", method = RequestMethod.POST)
	public DownloadLatestReportResBean downloadLatestReport(@Validated @RequestBody DownloadLatestReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return downloadLatestReportService.downloadLatestReport(reqBean);
	}

	/**
	 * The URL name differs from the StartRemoveReport bean and service names, so a search by one
	 * name will not find the other.
	 */
	@RequestMapping(value = "/deleteReports/", method = RequestMethod.POST)
	public StartRemoveReportResBean deleteReports(@Validated @RequestBody StartRemoveReportReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		reqBean.setSessionId(commonRequestData.getSessionId());
		return startRemoveReportService.deleteReports(reqBean);
	}
}
