/*
 * Starts an export of one saved report in the requested format through ExportThreadUtil and
 * answers with the request ID it hands back. Progress and retrieval then go through the export
 * endpoints named on the class. The group ID goes out as a string, together with the session ID
 * and the request's language. The method does not wait for the export.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.DownloadReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadReportResBean;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;

/**
 * 保存済みレポートのファイル出力を開始する (進捗は /export/checkExportProgress/, 取得は /export/downloadExportData/)
 */
@Service
public class DownloadReportServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(DownloadReportServiceImpl.class);

	public DownloadReportResBean downloadReport(DownloadReportReqBean reqBean) {
		DownloadReportResBean resBean = new DownloadReportResBean();
		// Only the language part of the request locale is forwarded, for example "ja" from ja-JP.
		String locale = request.getLocale().getLanguage();
		Long requestId = ExportThreadUtil.execExportReport(String.valueOf(reqBean.getGroupId()),
				reqBean.getReportFormat(), reqBean.getReportId(), reqBean.getSessionId(), locale);
		log.info("downloadReport: groupId=" + reqBean.getGroupId() + " reportId=" + reqBean.getReportId()
				+ " requestId=" + requestId);
		resBean.setRequestId(requestId);
		return resBean;
	}
}
