/*
 * Returns one device type by id as JSON, splicing the fields of the first suitable database
 * document into an encoded empty response bean, and reports an empty lookup as not found.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeResBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceTypeServiceImpl extends BaseService{


	/** logger */
	private static final Logger log = Logger.getLogger(GetDeviceTypeServiceImpl.class);
	
	public String getDeviceType(GetDeviceTypeReqBean reqBean) throws SrdmGeneralException,SrdmDataNotFoundException {
		GetDeviceTypeResBean resDto = new GetDeviceTypeResBean();
		String retData = RestUtil.encodeJson(resDto);
		
		try {
			final List<DBDocument> resultList = DeviceTypeUtil.getDeviceTypeDBDocument(reqBean.getDeviceTypeId());
			// An empty result raises SrdmDataNotFoundException instead of returning the bare bean.
			if(resultList.size() == 0) {
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}
			final StringBuilder sb = new StringBuilder(retData);
			// The document's opening "{" becomes a comma and its last "}" is dropped before
			// insertion ahead of the bean's closing character. Bean {"a":1} and document
			// {"id":"x"} give {"a":1,"id":"x"}; only the first document starting with "{" is used.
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
			if(errNum == 96){
				throw new SrdmGeneralException("E0096","","", "RAM Size Exceeded");
			}
			
			throw new SrdmGeneralException("E0001","","", msg);
		}catch (final SrdmDataNotFoundException e) {
			// The not-found exception is rethrown unchanged; without this clause the general
			// Exception handler below would turn it into E0001.
			throw e;
		}catch (final Exception e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001","","", "DB ERROR");
		}
		
		return retData;
	}
}
