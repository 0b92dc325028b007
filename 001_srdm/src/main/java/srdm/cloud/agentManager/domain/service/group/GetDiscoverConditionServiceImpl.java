/*
 * Returns one discovery condition of a group as JSON text: the session's login group is checked
 * against the requested group, the condition is read through GroupDBService, and its raw JSON is
 * spliced into the encoded response bean by string edits. Query errors become SrdmGeneralException
 * codes, while the E0050 and not-found exceptions thrown inside the try pass out unchanged because
 * neither catch matches them.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetDiscoverConditionReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoverConditionResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 検出条件取得処理を行う.
 *
 */
@Service
public class GetDiscoverConditionServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetDiscoverConditionServiceImpl.class);

	/**
	 * 検出条件取得処理
	 * @param reqBean GetDiscoverConditionReqBean リクエストパラメータ
	 * @return JSON形式のオブジェクト
	 * @throws SrdmGeneralException 共通例外
	 * @throws SrdmDataNotFoundException DBから情報を取得できない場合の例外
	 */
	public String getDiscoverCondition(GetDiscoverConditionReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
		GetDiscoverConditionResBean resBean = new GetDiscoverConditionResBean();
		String sResult = "";
		
		try {
			GroupDBService gdb = new GroupDBService();

			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			
			
			String checkgroupId = reqBean.getGroupId().toString();
	
			// A true result rejects the request with E0050 before any condition is read.
			if( gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId ) ){
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			// DBから検出条件の情報を取得する
			sResult = gdb.getDiscoverCondition(reqBean.getGroupId(), reqBean.getConditionId());
			// Empty text, or text carrying a null snmpCredential, is treated as no matching
			// condition.
			if (StringUtils.isEmpty(sResult) || sResult.contains("\"snmpCredential\":null")) {
				// 結果が0件の場合はエラー
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("", "", "");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Code 96 maps to E0096; any other query error maps to E0001 with the driver message.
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
		resBean.setGroupId(reqBean.getGroupId());

		String retData = RestUtil.encodeJson(resBean);
		int index = 0;
        // Cut the encoded bean just before its last closing brace, also dropping the one character
        // ahead of it, so more members can be appended and the brace restored at the end.
        index = StringUtils.lastIndexOf(retData,"}");
		if (index != -1) {
			retData = retData.substring(0, index-1);
		}

		try{
			// Strip the outer braces so the condition's members join the response object, e.g.
			// {"a":1} becomes "a":1; text without a closing brace throws here, is logged, and only
			// the bean fields are returned.
			sResult = sResult.substring(sResult.indexOf("{") + ("{").length(),sResult.lastIndexOf("}"));
			retData = retData + ",\n\t" + sResult;
		
		} catch (StringIndexOutOfBoundsException e) {
			log.error("sResult=[" + sResult + "]");
		}
		retData = retData + "\n}";

		return retData;
	}
}
