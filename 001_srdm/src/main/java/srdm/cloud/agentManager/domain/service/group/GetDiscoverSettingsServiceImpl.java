/*
 * Returns a group's discovery settings as JSON text, following the same steps as the condition
 * lookup: the session's login group is checked against the requested group, the settings text is
 * read through GroupDBService, and it is appended after the encoded response bean's fields. Unlike
 * the condition lookup, an empty result is not rejected and the settings text is appended
 * unchanged.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoverSettingsResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service 
public class GetDiscoverSettingsServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(GetDiscoverSettingsServiceImpl.class);


	
	public String getDiscoverSettings(GetDiscoverSettingsReqBean reqDto) throws SrdmGeneralException {
		GetDiscoverSettingsResBean resDto = new GetDiscoverSettingsResBean();
		String sResult = "";


		try {
			GroupDBService gdb = new GroupDBService();

			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());
			
			String checkgroupId = reqDto.getGroupId().toString();
	
			// A true result rejects the request with E0050; neither catch below matches it, so it
			// reaches the caller.
			if( gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId ) ){
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			// DBから検出設定の情報を取得する
			sResult = gdb.getDiscoverySettings(reqDto.getGroupId());

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Code 96 maps to E0096; other query errors map to E0001 with the driver message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096","", "", "RAM Size Exeeded");
			}else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "");
		}

		//Set groupId in response Object
		resDto.setGroupId(reqDto.getGroupId());

		String retData = RestUtil.encodeJson(resDto);
		int index = 0;
        // Drop the bean's last closing brace and the character before it so the settings can
        // follow after a comma.
        index = StringUtils.lastIndexOf(retData,"}");
		if (index != -1) {
			retData = retData.substring(0, index-1);
		}

		try{
			retData = retData + ",\n\t" + sResult;
		
		} catch (StringIndexOutOfBoundsException e) {
			log.error("sResult=[" + sResult + "]");
		}
		retData = retData +
						"\n}";

		return retData;

	}
	

}
