/*
 * Returns the device type id list as JSON by encoding an empty response bean and splicing the
 * fields of the first suitable database document into it.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeIdListReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeIdListResBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceTypeIdListServiceImpl extends BaseService{


	/** logger */
	private static final Logger log = Logger.getLogger(GetDeviceTypeIdListServiceImpl.class);
	
	
	public String getDeviceTypeIdList(GetDeviceTypeIdListReqBean reqBean)
			throws SrdmGeneralException {
		GetDeviceTypeIdListResBean resDto = new GetDeviceTypeIdListResBean();
		String retData = RestUtil.encodeJson(resDto);
		
		try {
			final List<DBDocument> resultList = DeviceTypeUtil.getDeviceTypeIdListDBDocument();
			// Only the first document whose JSON starts with "{" is used: that brace becomes a
			// comma, its last "}" is removed, and the rest is inserted before the bean's final
			// character. Bean {"a":1} with document {"b":2} gives {"a":1,"b":2}; with no documents
			// the bean is returned unchanged.
			final StringBuilder sb = new StringBuilder(retData);
			for (final DBDocument resultObj : resultList) {
				final StringBuilder sbResult = new StringBuilder(resultObj.toJson());
				if (sbResult.indexOf("{") != 0) {
					continue;
				}
				sbResult.setCharAt(0, ',');
				int idx = sbResult.lastIndexOf("}");
				sbResult.deleteCharAt(idx);
				int offset = sb.length() - 1;
				sb.insert(offset, sbResult);
				break;
			}
			retData = sb.toString();
		}catch (final MongoDBQueryException me) {
			final int errNum = me.getErrorCode();
			final String msg = me.getMessage();
			log.error("DB ERROR", me);
			// Error code 96 becomes E0096, other query errors become E0001 with their message, and
			// any other exception becomes E0001 "DB ERROR".
			if(errNum == 96){
				throw new SrdmGeneralException("E0096","","", "RAM Size Exceeded");
			}
			
			throw new SrdmGeneralException("E0001","","", msg);
		}catch (final Exception e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001","","", "DB ERROR");
		}
		
		return retData;
	}
}
