/*
 * Starts an export of a group's latest report, for the requested report type, through
 * ExportThreadUtil and answers with the request ID it hands back so the caller can follow the
 * export. The numeric group ID is passed on as a string, and the locale sent is the language of
 * the current request. The method does not wait for the export to finish.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.DownloadLatestReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.DownloadLatestReportResBean;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;

/**
 * グループの現在のレポート設定で最新レポートのファイル出力を開始する
 */
@Service
public class DownloadLatestReportServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(DownloadLatestReportServiceImpl.class);

	public DownloadLatestReportResBean downloadLatestReport(DownloadLatestReportReqBean reqBean) {
		DownloadLatestReportResBean resBean = new DownloadLatestReportResBean();
		// request is the inherited request object. Only the language code is forwarded, for
		// example "en" from en-US.
		String locale = request.getLocale().getLanguage();
		Long requestId = ExportThreadUtil.execExportLatestReport(String.valueOf(reqBean.getGroupId()),
				reqBean.getReportType(), reqBean.getSessionId(), locale);
		log.info("downloadLatestReport: groupId=" + reqBean.getGroupId() + " reportType=" + reqBean.getReportType()
				+ " requestId=" + requestId);
		resBean.setRequestId(requestId);
		return resBean;
	}
}
