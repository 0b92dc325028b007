/*
 * Encodes the whole group-move request under the key reqDto and hands it to RemoveThreadUtil with
 * the command name moveGroup. The request ID it returns is the response.
 */
package srdm.cloud.agentManager.domain.service.db.group;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.group.StartMoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.db.group.StartMoveGroupResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;

/**
 * グループを移動する一括処理の実行を開始します。
 *
 */
@Service
public class StartMoveGroupServiceImpl extends BaseService{

	public StartMoveGroupResBean startMoveGroup(StartMoveGroupReqBean reqBean){
		
		StartMoveGroupResBean resBean = new StartMoveGroupResBean();
		
		JSONObject requestData = new net.sf.json.JSONObject();
		requestData.put("reqDto",RestUtil.encodeJson(reqBean));
		
		RemoveThreadUtil rt = new RemoveThreadUtil();
		// The returned ID is what the caller later passes to the move-result lookup, together with
		// the same session ID.
		resBean.setRequestId( rt.setParameter(reqBean.getSessionId(),"moveGroup", requestData, request ) );

		return resBean;
	}
}
