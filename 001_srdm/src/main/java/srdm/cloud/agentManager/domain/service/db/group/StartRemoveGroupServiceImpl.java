/*
 * Maps the requested operation to a group command name and hands the JSON-encoded request bean to
 * RemoveThreadUtil under that name. The returned request ID becomes the response. Only moveTrash,
 * restore and delete are accepted. Any other value, including null, fails with E0014 before
 * anything is handed over.
 */
package srdm.cloud.agentManager.domain.service.db.group;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * 監視対象グループ一括削除の実行を開始します。
 *
 */
@Service
public class StartRemoveGroupServiceImpl extends BaseService{

	public StartRemoveGroupResBean startRemoveGroup(StartRemoveGroupReqBean reqBean) throws SrdmGeneralException{
			
		StartRemoveGroupResBean resBean = new StartRemoveGroupResBean();
	
		String command = "";
	
		// The comparisons use the constant as receiver, so a null operation falls through to the
		// error branch instead of failing on the call.
		if( "moveTrash".equals(reqBean.getOperation()) ){
			command = "movetrashGroup";
		}
		else if( "restore".equals(reqBean.getOperation()) ){
			command = "restoreGroup";
		}
		else if( "delete".equals(reqBean.getOperation()) ){
			command = "deleteGroup";
		}
		else{
			throw new SrdmGeneralException("E0014","","","Operation specification is unusual. " );
		}
		
		JSONObject requestData = new net.sf.json.JSONObject();
		// The entire bean, operation included, is carried under reqDto alongside the command name.
		requestData.put("reqDto",RestUtil.encodeJson(reqBean));

		RemoveThreadUtil rt = new RemoveThreadUtil();
		resBean.setRequestId(rt.setParameter(reqBean.getSessionId(),command, requestData, request) );
		return resBean;
	}
}
