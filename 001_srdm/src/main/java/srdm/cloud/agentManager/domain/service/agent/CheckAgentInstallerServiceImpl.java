/*
 * Reports how far the building of an agent installer has got for one request ID. First the
 * caller's login group, read from the session, is checked against the requested group. Then the
 * shared ProgressAgentInstaller instance is asked for that request's completion flag and result. A
 * finished build whose result is "error" still returns normally, with error E0035 placed in the
 * response's common error list.
 */
package srdm.cloud.agentManager.domain.service.agent;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.CheckAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentInstallerResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ProgressAgentInstaller;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class CheckAgentInstallerServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(CheckAgentInstallerServiceImpl.class);

	/**
	 * エージェントインストーラ作成状況取得
	 */
	public CheckAgentInstallerResBean checkAgentInstaller(CheckAgentInstallerReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
		try{
				// グループ検索で使用するのでDB接続
				GroupDBService groupDBService = new GroupDBService();
				// ログインしたユーザーのLoginGroupIdを取得
				SessionService sessionService = new SessionService();
				Long  loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

				// DB検索: 指定したgroupIdが親となるグループか判断
				String checkgroupId = reqBean.getGroupId();
				// A true answer for the login group and the requested group rejects the call with
				// E0050. This runs before the progress lookup, so a rejected caller gets E0050
				// even for an unknown request ID.
				if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
					throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
				}
		} catch (IPauDBErrorException ex) {
			// エラー発生
			log.warn("DB ERROR");
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		CheckAgentInstallerResBean resBean = new CheckAgentInstallerResBean();

		// ProgressAgentInstaller
		ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();

		// 作成状況取得
		if(pai.contains(reqBean.getRequestId())){
			// インストーラ作成完了状態取得
			resBean.setCompleteflag(pai.getComplete(reqBean.getRequestId()));

			// エラーメッセージ取得
			if(resBean.isCompleteflag()){
				// Comparing from the literal side means a null result simply counts as no error.
				if("error".equals(pai.getResult(reqBean.getRequestId()))){
					// ダウンロードエラーの場合
					log.warn("download ERROR");
					ErrorBean err = new ErrorBean();
					err.errorCode = "E0035";
					err.errorMessage = "download ERROR";
					resBean.common.errorList.add(err);
					// 共通レスポンスエラー情報設定：error
					log.warn("Command execution result: Error");
				}
			}

		} else {
			// インストーラ作成状況未登録時の処理
			log.warn("Not Found ReqestID");
            // An ID never registered with ProgressAgentInstaller ends in SrdmDataNotFoundException
            // rather than in an incomplete flag.
            throw new SrdmDataNotFoundException("requestId", reqBean.getRequestId().toString(), "Not Found ReqestID");
		}

		return resBean;
	}
}
