/*
 * Answers a summary count request for a group on behalf of the session's login group. It first
 * asks `GroupDBService` whether the requested group id passes `containsUpperSpecifiedGroupId`
 * against the login group, and rejects the request when it does. Otherwise the whole request is
 * handed to `DeviceCountUtil`, whose result is returned unchanged. Database exceptions are
 * converted to `SrdmGeneralException` codes.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceCountReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceCountResBean;
import srdm.cloud.agentManager.server.service.DeviceCountUtil;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * サマリカウント取得機能
 */

@Service
public class GetDeviceCountServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetDeviceCountServiceImpl.class);

	/**
	 * サマリカウント取得
	 * @param reqBean GetDeviceCountReqBean
	 * @return GetDeviceCountResBean
	 * @throws SrdmGeneralException SrdmGeneralException
	 *
	 */
	public GetDeviceCountResBean getDeviceCount(GetDeviceCountReqBean reqBean) throws SrdmGeneralException {

		DeviceCountUtil deviceCountUtil = new DeviceCountUtil();

		try{
			GroupDBService gdb = new GroupDBService();

			//LoginID取得
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			Long checkgroupId = reqBean.getGroupId();
			// Both ids are compared as decimal strings. When the check is true, E0050 is thrown
			// with the requested group id as detail before any counting. Neither catch below
			// handles `SrdmGeneralException`, so it reaches the caller unchanged.
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString())) {
	        	throw new SrdmGeneralException("E0050" , "groupId", checkgroupId.toString() ,"Bad LoginID");
	        }
			//カウント取得
			return deviceCountUtil.doDeviceCounts(reqBean);

		}catch (IPauDBErrorException e) {
			// An `IPauDBErrorException` is reduced to a generic E0001 "DB ERROR", and only the log
			// keeps its cause.
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "" , "",  "DB ERROR");
		}
		catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);
			// Error code 96 gets its own E0096 code. Other query errors become E0001 carrying the
			// driver's message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "" , "",  "RAM Size Exeeded");
			}
			else {
				throw new SrdmGeneralException("E0001", "" , "",  msg);
			}

		}
	}

}
