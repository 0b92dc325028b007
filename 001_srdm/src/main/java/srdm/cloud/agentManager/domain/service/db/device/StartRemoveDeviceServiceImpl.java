/*
 * Resolves which devices a bulk removal request covers and hands the request to RemoveThreadUtil
 * under the command name removeDevice. When the request is an exclusion, it first replaces the
 * request's device IDs with every device of the group in the matching state except the listed
 * ones. The rewritten request bean is then JSON-encoded under the key reqDto. The request ID
 * returned by setParameter is the only thing put in the response. Database failures become
 * SrdmGeneralException before anything is handed over.
 */
package srdm.cloud.agentManager.domain.service.db.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.device.StartRemoveDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRemoveDeviceResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * 監視対象デバイス一括削除の実行を開始します。
 *
 */
@Service
public class StartRemoveDeviceServiceImpl  extends BaseService{
	
	private static final Logger log = Logger.getLogger(StartRemoveDeviceServiceImpl.class);
	
	public StartRemoveDeviceResBean startRemoveDevice(StartRemoveDeviceReqBean reqBean) throws SrdmGeneralException{	
		
		StartRemoveDeviceResBean resBean = new StartRemoveDeviceResBean();
		
		try {
			// 除外指定時はグループ内の全デバイスから指定デバイスを除いたものを対象にする
			if( reqBean.getIsExclude() ){
				
				DeviceDBService ddbs = new DeviceDBService();
				String attr = "";
				// Picks the device state to list from the operation: moveTrash reads managed
				// devices, discard reads new ones, and any other operation, including restore and
				// delete, reads trash.
				switch ( reqBean.getOperation() ){
				case "moveTrash":
					attr = "managed";
					break;
				case "discard":
					attr = "new";
					break;
				case "restore":
				case "delete":
				default:
					attr = "trash";
					break;
				}
				
				List<String> allDeviceIdList = ddbs.getAllDeviceIdList( attr, reqBean.getGroupId().toString() );
				// Removes each excluded ID from the group list; IDs not present are ignored.
				// Example: the group holds A, B and C and the request excludes B, so the targets
				// become A and C.
				for( String deviceId : reqBean.getDeviceIds() ){
					allDeviceIdList.remove( deviceId );
				}
				// This must happen before the bean is encoded below, so that the reqDto handed
				// over carries the resolved targets rather than the exclusion list.
				reqBean.setDeviceIds( allDeviceIdList );
				
			}
		}
		catch(MongoDBQueryException me ){
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: "+errMsg );
			// Error code 96 is reported as E0096; every other query error is reported as E0001
			// with the driver's message.
			if( errNum == 96 ){
				throw new SrdmGeneralException("E0096","","","RAM Size Exeeded" );
			}
			else{
				throw new SrdmGeneralException("E0001","","",errMsg );
			}
		}catch (IPauDBErrorException e) {
			throw new SrdmGeneralException("E0001","","","DB Error" );
		}
		
		
		JSONObject requestData = new net.sf.json.JSONObject();
		requestData.put("reqDto",RestUtil.encodeJson(reqBean));
		
		RemoveThreadUtil rt = new RemoveThreadUtil();
		resBean.setRequestId( rt.setParameter(reqBean.getSessionId(),"removeDevice", requestData, request) );
		return resBean;
	}
}
