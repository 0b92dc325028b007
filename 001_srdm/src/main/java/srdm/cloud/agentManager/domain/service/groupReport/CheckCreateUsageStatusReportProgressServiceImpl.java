/*
 * Reports whether the type 1 report job that ReportProgressStatus tracks for the caller's session
 * and request id has finished, and turns its stored result into the response. A "done" job gives
 * the response its mailSend value from the stored report info, and its entry is then removed. A
 * "running" result or an error result adds an entry to the common error list. Entries ending with
 * error code E0019 stay in the tracker, while every other finished entry is removed.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.CheckCreateUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CheckCreateUsageStatusReportProgressResBean;
import srdm.cloud.agentManager.server.util.ReportProgressStatus;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;

/**
 * 	グループ使用量レポート作成: 進捗状況確認
 * 	(groupreport method)
 */
@Service
public class CheckCreateUsageStatusReportProgressServiceImpl extends BaseService {

	public CheckCreateUsageStatusReportProgressResBean checkCreateUsageStatusReportProgress(CheckCreateUsageStatusReportProgressReqBean reqDto) {
		
		CheckCreateUsageStatusReportProgressResBean resBean = new CheckCreateUsageStatusReportProgressResBean();
		
		// レポート実行管理を取得する.
		ReportProgressStatus rps = ReportProgressStatus.getInstance();
		
		// 送付フラグをセットする。
		resBean.setMailSend( false );
		
		// resBeanの処理完了情報「progressCompleteFlg」にセット
		resBean.setProgressCompleteFlg( rps.getComplete( reqDto.getSessionId(), 1, reqDto.getRequestId() ) );

		//	実行完了してるか
		if ( resBean.isProgressCompleteFlg() ) {
			// 正常完了しているか
			String result = rps.getResult( reqDto.getSessionId(), 1, reqDto.getRequestId() );
			if ( "done".equals( result ) ) {
				// 返却値をJSONObject変換
				JSONObject info = (JSONObject)rps.getReportInfo( reqDto.getSessionId(), 1, reqDto.getRequestId() );
				// The info may be null or lack the key; mailSend is copied only when the key is
				// present.
				if ( ( info != null ) && info.has( "mailSend" ) ) {
					resBean.setMailSend( info.getBoolean( "mailSend" ) );
				}
				rps.remove( reqDto.getSessionId(), 1 , reqDto.getRequestId() );

			} else if ( "running".equals( result ) ) {
				// 正常完了していない.（実行中を示す）
				resBean.common.errorList.add( new ErrorBean( "E0001", "", "", "execution error") );
				rps.remove( reqDto.getSessionId(), 1 , reqDto.getRequestId() );
				
			} else {
				// 正常完了していない.
				String code = rps.getErrorCode( result );
				String msg = rps.getErrorMessage( result );
				// When getErrorCode returns an empty string, the generic E0001 is reported, still
				// with the message that getErrorMessage returned.
				if ( code.length() == 0 ) {
					code = "E0001";
				}
				resBean.common.errorList.add( new ErrorBean( code, "", "", msg) );
				// An E0019 result keeps its tracker entry, so the same session and request still
				// find it later; any other code removes it.
				if ( !"E0019".equals( code ) ) {
					rps.remove( reqDto.getSessionId(), 1 , reqDto.getRequestId() );
				}
			}
		}
		// When the job has not finished, the response has progressCompleteFlg false, mailSend
		// false and no errors.
		return resBean;
	}
}
