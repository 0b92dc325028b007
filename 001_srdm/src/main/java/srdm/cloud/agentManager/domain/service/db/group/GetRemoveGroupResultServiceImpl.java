/*
 * Reports the outcome of a group removal started earlier, identified by session ID and request ID.
 * RemoveThreadUtil.check must accept the pair first, otherwise SrdmDataNotFoundException is
 * thrown. The stored error array is then read: an empty or missing array gives result true.
 * Otherwise the result stays false and every stored error is copied unchanged into the common
 * error list. Query errors with code 96 map to E0096, other query errors map to E0001, and JSON
 * failures map to E0001 as well.
 */
package srdm.cloud.agentManager.domain.service.db.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import net.arnx.jsonic.JSONException;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.group.GetRemoveGroupResultReqBean;
import srdm.cloud.agentManager.app.bean.db.group.GetRemoveGroupResultResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 監視対象グループ一括削除の実行結果を取得します。
 *
 */
@Service
public class GetRemoveGroupResultServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetRemoveGroupResultServiceImpl.class);
	
	public GetRemoveGroupResultResBean getRemoveGroupResult(GetRemoveGroupResultReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException{
		
		GetRemoveGroupResultResBean resBean = new GetRemoveGroupResultResBean();
		// Stays false unless the error list turns out to be empty.
		resBean.setResult(false);
		
		try{
			RemoveThreadUtil rtu = new RemoveThreadUtil();
			if( !rtu.check(reqBean.getSessionId(), reqBean.getRequestId() ) ){
				throw new SrdmDataNotFoundException("","","RequestID error" );
			}
			
			JSONArray jErrList = rtu.getResultError(reqBean.getSessionId(), reqBean.getRequestId());
			// No stored error array means no errors, so the removal is reported as successful.
			if( jErrList == null ){
				jErrList = new net.sf.json.JSONArray();
			}
			int size = jErrList.size();
			if( size == 0 ){
				// エラーゼロ ⇒ GOLD
				resBean.setResult(true);
			}
			else{
				resBean.setResult(false);
				// 結果をそのままコピー
				for( int i = 0; i < size; i++ ){
					JSONObject jErr = jErrList.getJSONObject(i);
					resBean.common.errorList.add(
							new ErrorBean(
									jErr.getString("errorCode"),
									jErr.getString("errorField"),
									jErr.getString("errorValue"),
									jErr.getString("errorMessage")
									)
							);
				}
			}

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: "+errMsg );
			if( errNum == 96 ){
				throw new SrdmGeneralException("E0096","","","RAM Size Exeeded" );
			}
			else{
				throw new SrdmGeneralException("E0001","","",errMsg );
			}
		} catch (JSONException e) {
			log.warn("Internal JSONException: "+e);
			throw new SrdmGeneralException("E0001","","","Internal JSON Error" );
		}

		return resBean;
	}
}
