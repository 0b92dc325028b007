/*
 * Saves the log-deletion schedule in the request through a ScheduleService bound to the request's
 * session, and returns an empty response on success. Failures become SrdmGeneralException. A
 * MongoDB query error with code 96 becomes E0096, and any other query error becomes E0001 with the
 * DB message. Service errors become E0001 with their text, and DB errors become E0001 with a fixed
 * "DB ERROR" message.
 */
package srdm.cloud.agentManager.domain.service.settings;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleResBean;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * SET_DELETE_LOG_SCHEDULEリクエスト処理クラス
 */
@Service
public class SetDeleteLogScheduleServiceImpl extends BaseService {

	private static final Logger	log = Logger.getLogger(SetDeleteLogScheduleServiceImpl.class);

	/**
	 * SET_DELETE_LOG_SCHEDULE処理
	 * @param reqBean リクエストBean
	 * @return {@link srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleResBean}
	 * @throws SrdmGeneralException
	 */
	public SetDeleteLogScheduleResBean setDeleteLogSchedule(SetDeleteLogScheduleReqBean reqBean) throws SrdmGeneralException {

		// The whole request bean is handed on, so the checking and storing of its fields happen
		// inside ScheduleService.
		try {
			// Create ScheduleService instance
			ScheduleService ss = new ScheduleService( reqBean.getSessionId() );
			// Set delete log schedule data to DB
			ss.setDeleteLogSchedule( reqBean );
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: "+errMsg);
			// Same mapping as the GET handler, so both requests report a code-96 query error as
			// E0096.
			if( errNum == 96 ) {
				throw new SrdmGeneralException( "E0096", "", "", "RAM Size Exeeded" );
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		}
        catch (IPauServiceErrorException e) {
        	log.warn("Service ERROR: "+e);
        	throw new SrdmGeneralException("E0001", "", "", e.toString());
		}
        catch (IPauDBErrorException e) {
        	log.warn("DB ERROR: "+e);
        	throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        // A new empty response is built only after the save returned without an exception.
        return new SetDeleteLogScheduleResBean();
	}
}
