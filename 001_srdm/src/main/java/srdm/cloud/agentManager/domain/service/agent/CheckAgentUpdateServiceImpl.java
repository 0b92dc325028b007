/*
 * Decides whether an agent can be updated. After checking that the caller may act on the agent or
 * agent group, it puts the server's latest agent version in the response and compares it with the
 * version stored for that agent. Access failures raise E0050, and database errors in the access
 * phase raise E0001. Any failure in the version comparison only marks the update as not possible.
 */
package srdm.cloud.agentManager.domain.service.agent;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.CheckAgentUpdateReqBean;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentUpdateResBean;
import srdm.cloud.agentManager.server.service.AgentDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.LocalDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Agent更新チェック処理
 */
@Service
public class CheckAgentUpdateServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(CheckAgentUpdateServiceImpl.class);

	/**
	 * Agent更新チェック処理
	 */
	public CheckAgentUpdateResBean checkAgentUpdate(CheckAgentUpdateReqBean reqBean) throws SrdmGeneralException {

		CheckAgentUpdateResBean resBean = new CheckAgentUpdateResBean();

		try{
			// ログインしたユーザーのLoginGroupIdを取得
			SessionService sessionService = new SessionService();
			Long  loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			// グループ検索で使用するのでDB接続
			GroupDBService gdb = new GroupDBService();

			// １．agentIdが指定されている場合の処理
			if(reqBean.getAgentId() != null) {
				// １．-１ agentIdからagentのgroupIdを取得する。Agent下のGroupIDをすべて取得する
				List<Long> listAgentGroupId = gdb.getAgentGroupIdsFromAgentId(reqBean.getAgentId());
				// １．-2 取得したgroupIdが一つもログインユーザーで操作可能でない場合は『Bad LoginID』でエラーとする
				boolean bOK = false;
				// The agent passes if at least one of its groups gets false from
				// containsUpperSpecifiedGroupId. For groups [10, 20] where only 20 returns false,
				// the loop stops at 20 and the call goes on. An empty list leaves bOK false and
				// ends in E0050.
				for(Long agentGroupId:listAgentGroupId){
					String checkGroupId = agentGroupId.toString();
					if(!gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
						bOK = true;
						break;
					}
				}
				if(!bOK) {
					throw new SrdmGeneralException("E0050", "agentId", ""+reqBean.getAgentId(), "Bad LoginID");
				}
			// ２．agentIdが指定されていない場合の処理。（agentGroupIdの場合）
			} else {
				// With no agentId, agentGroupId is checked instead, and a single true answer
				// rejects the call.
				String checkGroupId = reqBean.getAgentGroupId().toString();
				if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
					throw new SrdmGeneralException("E0050", "agentGroupId", checkGroupId, "Bad LoginID");
				}
			}
			// agentの最新バージョンをセットする
			LocalDBService local = new LocalDBService();
			resBean.setLatestAgentVersion(local.version);

			// 更新可否判定処理
			// agentIdからagent情報を取得。agent.versionの判定（DBとLocalJSONのバージョンを比較）
			// バージョンが相違があれば更新可能とする。
			try {
				String sAgentId = null;
				if(reqBean.getAgentId() != null) {
					// agentIdが指定されている場合はこの値をそのまま使う
					sAgentId = ""+reqBean.getAgentId();
				}else{
					// agentIdが指定されていない場合、agentGroupIdからagentIdを取得する
					sAgentId = gdb.getAgentIdFromTargetGroupId(""+reqBean.getAgentGroupId());
				}

				AgentDBService adb = new AgentDBService();
				// Long.parseLong throws NumberFormatException for a null or non-numeric ID, and
				// the inner catch turns that into versionUpPossible false.
				String agentVersion = adb.getAgentItem(Long.valueOf(Long.parseLong(sAgentId)), "agentVersion", null);
				// Any difference, not only an older version, allows the update, and so does a
				// missing stored version (null).
				if(agentVersion != null && agentVersion.equals(resBean.getLatestAgentVersion())){
					resBean.setVersionUpPossible(false);
				} else {
					resBean.setVersionUpPossible(true);
				}

			} catch (IPauDBErrorException | NumberFormatException ex) {
				// バージョンアップ不可能
				resBean.setVersionUpPossible(false);
			}

		} catch (IPauDBErrorException ex) {
			// エラー発生
			log.warn("DB ERROR", ex);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		return resBean;
	}

}
