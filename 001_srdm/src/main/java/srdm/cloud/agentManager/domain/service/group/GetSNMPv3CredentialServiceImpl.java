/*
 * Fetches one SNMPv3 credential, chosen by the request's credential id together with the caller's
 * login group, and returns it as JSON text. The group DB service hands the credential back as a
 * string. That string is appended inside the object encoded from an empty response bean, and the
 * object is then closed again.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv3CredentialResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetSNMPv3CredentialServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetSNMPv3CredentialServiceImpl.class);

	/**
	 * GetSNMPv3Credential
	 *
	 * @param reqBean A requested parameters.
	 * @return A response information.
	 * @throws SrdmGeneralException If an exception occurs
	 */
	public String getSNMPv3Credential(GetSNMPv3CredentialReqBean reqBean) throws SrdmGeneralException {

		// No fields of resDto are set; its encoding only provides the opening of the outer object.
		GetSNMPv3CredentialResBean resDto = new GetSNMPv3CredentialResBean();
		String sResult = "";
		try {
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			GroupDBService gdb = new GroupDBService();
			// sResult is appended as-is after a comma, so it has to be a JSON member fragment for
			// the output to stay valid JSON.
			sResult = gdb.getSNMPv3Credential(loginGroupId, reqBean.getCredentialId());
		} catch (MongoDBQueryException me) {
			// Code 96 maps to E0096 and other query errors map to E0001 with the driver message,
			// while IPauDBErrorException gives E0001 with empty details.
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
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY,
					StringUtils.EMPTY);
		}

		// Response
		String retData = RestUtil.encodeJson(resDto);

		// bean -> json parse
		int index = 0;
		// Drops the last '}' and the character just before it; the fragment and a fresh closing
		// brace are added afterwards.
		index = StringUtils.lastIndexOf(retData, "}");
		if (index != -1) {
			retData = retData.substring(0, index - 1); // delete }
		}
		try {
			retData = retData + ",\n\t" + sResult;
		} catch (java.lang.StringIndexOutOfBoundsException e) {
			log.error("sResult=[" + sResult + "]");
		}
		retData = retData + "\n}";

		return retData;
	}
}
