/*
 * Returns the JSON of an empty custom-counter response with the fields of one custom counter-name
 * document merged into it. The documents come from `DeviceTypeUtil`, and the first whose JSON
 * starts with "{" has its outer braces stripped and is spliced in before the response's final
 * closing brace. If no document qualifies, the bare response JSON is returned. Database errors map
 * to E0096 for code 96 and to E0001 otherwise.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetCustomCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetCustomCounterListResBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetCustomCounterListServiceImpl extends BaseService {

private static final Logger log = Logger.getLogger(GetCustomCounterListServiceImpl.class);

	public String getCustomCounterList(GetCustomCounterListReqBean getCustomCounterListReqBean) throws SrdmGeneralException {
		GetCustomCounterListResBean resBean = new GetCustomCounterListResBean();
		String retData = RestUtil.encodeJson(resBean);

		try{
			List<DBDocument> resultList = DeviceTypeUtil.getCustomCounterNameListDBDocument();
			StringBuilder sb = new StringBuilder(retData);

			for (DBDocument resultObj: resultList) {
				StringBuilder sbResult = new StringBuilder(resultObj.toJson());
				// Documents whose JSON does not begin with "{" are skipped.
				if(sbResult.indexOf("{") != 0)
					continue;
				// LTRIM
				sbResult.setCharAt(0, ',');

				// RTRIM
				int idx =	sbResult.lastIndexOf("}");
				sbResult.deleteCharAt(idx);

				// insert
				int offset = sb.length()-1;
				// The fragment goes just before the last character of the response. Example: if
				// the response is {"x":0} and the document is {"y":1}, the fragment ,"y":1 gives
				// {"x":0,"y":1}.
				sb.insert(offset, sbResult);
				// Only the first qualifying document is merged.
				break;
			}

			retData = sb.toString();
		}catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();

			log.error("DB ERROR", me);

			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "" , "",  "RAM Size Exceeded");
			}
			else {
				throw new SrdmGeneralException("E0001", "" , "",  msg);
			}
		}catch (Exception e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "" , "",  "DB ERROR");
		}

		return retData;
	}
}
