/*
 * Reads the paper or toner remaining-amount settings of the caller's login domain and returns them
 * as a hand-built JSON string. The session ID gives the domain ID. That ID filters
 * iPAUDomainExtensionCollection, with a projection of only the chosen branch. The branch's
 * members, with their braces stripped, are spliced into the JSON encoding of a response bean that
 * carries the requested type.
 */
package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.GetRemainingAmountReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetRemainingAmountResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * getRemainingAmount service implementation
 * <p>
 * Acquire remaining amount set data
 * </p>
 * 
 */
@Service
public class GetRemainingAmountServiceImpl extends BaseService {

	private static final Logger log = Logger
			.getLogger(GetRemainingAmountServiceImpl.class);

	/**
	 * <p>
	 * Get the remaining amount setting of paper or toner
	 * </p>
	 * 
	 * @param reqDto
	 *            GetRemainingAmountReqBean object
	 * @return String : remaining amount setting
	 * @throws SrdmGeneralException
	 */

	public String getRemainingAmount(GetRemainingAmountReqBean reqDto)
			throws SrdmGeneralException, SrdmDataNotFoundException {

		GetRemainingAmountResBean resDto = new GetRemainingAmountResBean();
		try {
			// resDto holds the requested type, and its JSON encoding becomes the wrapper that the
			// settings are spliced into.
			resDto.type = reqDto.getType();

			SessionService sessionService = new SessionService();
			String loginDomainId = sessionService.getLoginDomainId(reqDto
					.getSessionId());

			String type = "";
			String result = "";
			List<String> respList = null;

			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument projectFields = new DBDocument();

			// Only the exact string "paper" selects paper; any other value, null included, reads
			// toner, and the loop below repeats the same test.
			if ("paper".equals(reqDto.getType())) {
				type += ".paper";
			} else {
				type += ".toner";
			}

			projectFields.append(
					"domainExtension.statusCondition.remainingAmountSet" + type, 1)
					.append("_id", 0);
			DBDocument searchFields = new DBDocument(
					"domainExtension.domainId", loginDomainId);
			respList = dbRequest.readFromDB("iPAUDomainExtensionCollection",
					0, 0, searchFields, projectFields, new DBDocument());

			if (respList.size() <= 0) {
				// The number of DB results is zero
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("",
						"", "The number of DB results is zero.");
			}

			// Each matching document overwrites result, so the last one holding a non-null branch
			// wins; a level missing at any depth leaves result unchanged.
			for (String jsonStr : respList) {
				JSONObject jresult = JSONObject.fromObject(jsonStr);
				JSONObject domainExtjso = jresult
						.getJSONObject("domainExtension");

					if (!domainExtjso.isNullObject()) {
						JSONObject stscondjso = domainExtjso
								.getJSONObject("statusCondition");
						if (!stscondjso.isNullObject()) {
							JSONObject remamntjso = stscondjso.getJSONObject("remainingAmountSet");
							if (!remamntjso.isNullObject()) {
								if ("paper".equals(reqDto.getType())) {
									JSONObject paperjso = remamntjso.getJSONObject("paper");
									if (!paperjso.isNullObject()) {
										result =  paperjso.toString();
									}
								} else {
									JSONObject tonerjso = remamntjso.getJSONObject("toner");
									if (!tonerjso.isNullObject()) {
										result =  tonerjso.toString();
									}
								}
							}
						}
					}

			}
            // Stripping braces turns {"level1":"10","level2":"20"} into
            // "level1":"10","level2":"20", ready to join the wrapper's members; braces inside
            // nested values are removed as well.
            if(result.length() > 0) {
            	result = result.replace("{","");
            	result = result.replace("}","");
            }
			String retData = RestUtil.encodeJson(resDto);

			// Delete the last closing curly brace
			int index = 0;
			// substring(0, index - 1) drops the final brace and the one character before it,
			// leaving the wrapper object open for more members.
			index = StringUtils.lastIndexOf(retData, "" + "}");
			if (index!=-1) {
				retData = retData.substring(0, index - 1);
			}

			// Add the JSON objects that are taken from wrapper
			if (result.trim().length() > 0) {
				// The separating comma is added only when members follow; otherwise the output
				// ends with whitespace and the closing brace appended below.
				retData += ",\n\t";
			}
			StringBuilder buf = new StringBuilder(); // Use StringBuilder for
														// concatenation
			index = 0;
			String tmp = result.trim();
			buf.append("\n\t");
			buf.append(tmp);
			retData += buf.toString();
			retData += "\n}";

			return retData;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);

			// Code 96 maps to E0096; every other query error becomes E0001 carrying the driver's
			// message.
			if (errNum == 96) {
				throw new SrdmGeneralException(
						"E0096", "", "",
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException(
						"E0001", "", "", msg);
			}
		}
	}

}
