/*
 * Reports whether the type 2 report job that ReportProgressStatus tracks for the caller's session
 * and request id has finished, and turns any failure into an error entry in the response. A "done"
 * result leaves the tracker entry in place and adds no error. A "running" result is reported as
 * E0001 and removed. Other results are reported with their own code and are removed unless that
 * code is E0019.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.CheckUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckUsageStatusReportProgressResBean;
import srdm.cloud.agentManager.server.util.ReportProgressStatus;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;

/**
 *  グループ使用量レポート作成: 進捗状況確認
 *  (groupreport method)
 */
@Service
public class CheckUsageStatusReportProgressServiceImpl extends BaseService {

	public CheckUsageStatusReportProgressResBean checkUsageStatusReportProgress(CheckUsageStatusReportProgressReqBean reqDto) {

		CheckUsageStatusReportProgressResBean resBean = new CheckUsageStatusReportProgressResBean();

		// レポート実行管理を取得する.
		ReportProgressStatus rps = ReportProgressStatus.getInstance();

		// resBeanの処理完了情報「progressCompleteFlg」にセット
		resBean.setProgressCompleteFlg( rps.getComplete( reqDto.getSessionId(), 2, reqDto.getRequestId() ) );

		// 実行完了してるか
		if ( resBean.isProgressCompleteFlg() ) {
			// 正常完了しているか
			String result = rps.getResult( reqDto.getSessionId(), 2, reqDto.getRequestId() );
			// Unlike the type 1 check, a done job is neither read nor removed here, so its tracker
			// entry survives this call.
			if ( "done".equals( result ) ) {
				//  正常完了している（実行管理情報は残す）

			} else if ( "running".equals( result ) ) {
				// 正常完了していない.（実行中を示す）
				resBean.common.errorList.add( new ErrorBean( "E0001", "", "", "execution error") );
				rps.remove( reqDto.getSessionId(), 2 , reqDto.getRequestId() );

			} else {
				// 正常完了していない.
				String code = rps.getErrorCode( result );
				String msg = rps.getErrorMessage( result );
				// An empty code from getErrorCode is replaced by the generic E0001, and the
				// message from getErrorMessage is kept.
				if ( code.length() == 0 ) {
					code = "E0001";
				}
				resBean.common.errorList.add( new ErrorBean( code, "", "", msg) );
				// E0019 results stay tracked for later calls; any other error code removes the
				// entry.
				if ( !"E0019".equals( code ) ) {
					rps.remove( reqDto.getSessionId(), 2 , reqDto.getRequestId() );
				}
			}
		}

		// An unfinished job yields progressCompleteFlg false and an empty error list.
		return resBean;
	}
}
