/*
 * Returns the SNMPv3 condition list of the caller's login group as JSON text. The login group is
 * resolved from the session id, and the group DB service returns the list as a ready-made string.
 * That string is spliced into the JSON of an empty response bean. Database failures become
 * SrdmGeneralException codes before any output is built.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv3ConditionListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv3ConditionListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetSNMPv3ConditionListServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetSNMPv3ConditionListServiceImpl.class);

	/**
	 * GetSNMPv3ConditionList
	 *
	 * @param reqBean A requested parameters.
	 * @return A response information.
	 * @throws SrdmGeneralException If an exception occurs
	 */
	public String getSNMPv3ConditionList(GetSNMPv3ConditionListReqBean reqBean) throws SrdmGeneralException {

		// resDto carries no data; its encoding only supplies the outer JSON object that the query
		// result is spliced into.
		GetSNMPv3ConditionListResBean resDto = new GetSNMPv3ConditionListResBean();
		String sResult = "";
		try {
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			GroupDBService gdb = new GroupDBService();
			// The result stays as text and is never parsed, so it must already be a JSON member
			// fragment for the final string to be valid JSON.
			sResult = gdb.getSNMPv3ConditionList(loginGroupId);
		} catch (MongoDBQueryException me) {
			// Error code 96 gets its own code, E0096; every other query failure is reported as
			// E0001 with the driver's message.
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			/* Memory Exceeded Error */
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", StringUtils.EMPTY, StringUtils.EMPTY,
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY, errMsg);
			}
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR");
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY,
					StringUtils.EMPTY);
		}

		// Response
		String retData = RestUtil.encodeJson(resDto);

		// bean -> json parse
		int index = 0;
		// Cuts the encoded bean at one character before its last '}', which drops that brace and
		// the character before it so that more members can follow.
		index = StringUtils.lastIndexOf(retData, "}");
		if (index != -1) {
			retData = retData.substring(0, index - 1); // delete }
		}
		retData = retData + ",\n\t";

		try {
			retData = retData + sResult;
		} catch (java.lang.StringIndexOutOfBoundsException e) {
			log.warn("sResult=[" + sResult + "]");
			sResult = " null ";
		}
		retData = retData + "\n}";

		return retData;
	}
}
