/*
 * Reads the stored log-deletion schedule through a ScheduleService bound to the request's session,
 * and copies its period, start hour, start minute and exec flag from the returned JSON into the
 * response. A MongoDB query error with code 96 becomes E0096 with a fixed message, and any other
 * query error becomes E0001 with the DB message. A service error becomes E0001 with its text.
 */
package srdm.cloud.agentManager.domain.service.settings;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleResBean;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * GET_DELETE_LOG_SCHEDULEリクエスト処理クラス
 */
@Service
public class GetDeleteLogScheduleServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetDeleteLogScheduleServiceImpl.class);

	/**
	 * GET_DELETE_LOG_SCHEDULE処理
	 * @param reqBean リクエストBean
	 * @return {@link srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleResBean}
	 * @throws SrdmGeneralException
	 */
	public GetDeleteLogScheduleResBean getDeleteLogSchedule(GetDeleteLogScheduleReqBean reqBean) throws SrdmGeneralException {

		GetDeleteLogScheduleResBean resBean = new GetDeleteLogScheduleResBean ();

        try {
        	// Create ScheduleService instance
        	ScheduleService ss = new ScheduleService( reqBean.getSessionId() );
        	// Calls DB service and fill the response Bean
        	JSONObject jGetData = ss.getDeleteLogSchedule();
        	// getLong and getBoolean in json-lib throw a JSONException when the key is missing;
        	// that exception is not caught here and passes through to the caller.
        	resBean.setPeriod( jGetData.getLong("period") );
        	resBean.setStartHour( jGetData.getLong("startHour") );
        	resBean.setStartMinute( jGetData.getLong("startMinute") );
        	resBean.setExecFlag( jGetData.getBoolean("execFlag") );
		} catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
			log.warn("DB ERROR: "+errMsg);
			// Error code 96 is the only query error given its own code; its fixed message replaces
			// the DB message.
			if( errNum == 96 ) {
				throw new SrdmGeneralException( "E0096", "", "", "RAM Size Exeeded" );
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
        } catch (IPauServiceErrorException e) {
        	log.warn("Service ERROR");
			throw new SrdmGeneralException( "E0001", "", "", e.toString() );
		}

		// Returned only when all four fields were copied.
		return resBean;
	}
}
