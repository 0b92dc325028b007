/*
 * Builds a JSON response by splicing the fields of the first stored pre-configured counter
 * document into the encoded, empty response bean. The driver's error code 96 becomes E0096. Every
 * other query error becomes E0001 carrying the driver's message. Any other failure becomes E0001
 * with a fixed text.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetPreConfigCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetPreConfigCounterListResBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetPreConfigCounterListServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetPreConfigCounterListServiceImpl.class);
	
	public String getPreConfigCounterList(GetPreConfigCounterListReqBean reqBean) throws SrdmGeneralException {

		GetPreConfigCounterListResBean resBean = new GetPreConfigCounterListResBean();
		// The empty bean's JSON is the frame that the stored fields are inserted into, and it is
		// also returned as-is when the query yields no documents.
		String retData = RestUtil.encodeJson(resBean);

		try {
			// DB access and data retrieval
			List<DBDocument> resultList = DeviceTypeUtil.getPreConfigCounterIdListDBDocument();

			// Create counterId list
			StringBuilder sb = new StringBuilder(retData);

			for (DBDocument resultObj : resultList) { // loop (only 1 data)

				StringBuilder sbResult = new StringBuilder(resultObj.toJson());

				// Only a document whose JSON starts with an opening brace can be merged by the
				// brace-swapping below, so anything else is skipped.
				if (sbResult.indexOf("{") != 0) {
					continue;
				}

				// Merge header
				sbResult.setCharAt(0, ',');

				// delete Footer
				int idx = sbResult.lastIndexOf("}");
				sbResult.deleteCharAt(idx);

				// Insert at the last position
				int offset = sb.length() - 1;
				// Example: if the frame is {"a":1} and the document is {"b":2}, the document
				// becomes ,"b":2 and goes in just before the frame's closing brace, giving
				// {"a":1,"b":2}.
				sb.insert(offset, sbResult);

				// Only one data
				break;
			}

			retData = sb.toString();

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();

			log.error("DB ERROR", me);

			// Code 96 is checked first so that it gets its own error code instead of the generic
			// E0001.
			if (errNum == 96) { // RAM SIZE EXCEEDED
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exceeded");
			}

			throw new SrdmGeneralException("E0001", "", "", msg);

		} catch (Exception e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return retData;
	}

}
