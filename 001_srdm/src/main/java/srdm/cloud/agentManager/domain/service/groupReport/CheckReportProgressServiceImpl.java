/*
 * Checks whether the export job for a request id has finished, using the per-request state, file
 * name and error data that ExportThreadUtil holds. While ExportThreadUtil.check returns true, the
 * flag is set to false and nothing else is examined. Otherwise the outcome is picked in this
 * order: stored error E0019, empty file name (E0001), missing file (E0006). Only an existing file
 * sets progressCompleteFlg to true.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.CheckReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckReportProgressResBean;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;

/**
 * グループ使用量レポート作成: 進捗状況確認 (groupreport method)
 */
@Service
public class CheckReportProgressServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(CheckReportProgressServiceImpl.class);

	public CheckReportProgressResBean checkReportProgress(CheckReportProgressReqBean reqBean) {
		CheckReportProgressResBean resBean = new CheckReportProgressResBean();

		// A true result from check means the job is not finished; the response then carries no
		// errors.
		if (ExportThreadUtil.check(reqBean.getRequestId())) {

			resBean.setProgressCompleteFlg(false);
		}

		else {
			String sFileName = ExportThreadUtil.getReportFileName(reqBean.getRequestId());
			String dbError = ExportThreadUtil.getReprtErrorData(reqBean.getRequestId());
			// E0019 is tested before the file name, so a job with zero DB results reports E0019
			// even when a file name is stored.
			if ("E0019".equals(dbError)) {
				ErrorBean err = new ErrorBean();
				err.errorCode = "E0019";
				err.errorMessage = "The number of DB results is zero.";
				resBean.common.errorList.add(err);
				log.error("The number of DB results is zero.");
			} else if (sFileName.isEmpty() || sFileName.equals("")) {

				ErrorBean err = new ErrorBean();
				err.errorCode = "E0001";
				err.errorMessage = "Export error";
				resBean.common.errorList.add(err);
				log.error("Export error");

			} else {
				// The finished job counts as complete only if its report file exists on disk; a
				// stored name with no file is reported as E0006.
				File file = new File(sFileName);
				if (file.exists()) {
					resBean.setProgressCompleteFlg(true);
				} else {

					ErrorBean err = new ErrorBean();
					err.errorCode = "E0006";
					err.errorMessage = "RequestID error";
					resBean.common.errorList.add(err);
					log.error("RequestID error");
				}
			}
		}

		// On every error path progressCompleteFlg is never set, so it keeps whatever default the
		// response bean has.
		return resBean;
	}

}
