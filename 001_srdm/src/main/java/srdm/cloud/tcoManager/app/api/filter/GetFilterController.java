/*
 * Returns the saved TCO filters of the caller's login domain. The session id gives the domain id,
 * which selects the domain-extension record. Each entry of its tcoFilterList.e array is kept as
 * JSON text and spliced by hand into the JSON of an empty response bean as a filterList array, and
 * the assembled text is parsed back into the bean. Database errors become SrdmGeneralException
 * codes.
 */
package srdm.cloud.tcoManager.app.api.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.filter.GetFilterReqBean;
import srdm.cloud.tcoManager.app.bean.filter.GetFilterResBean;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/filter")
public class GetFilterController {

	public static final Logger log = Logger.getLogger(GetFilterController.class);

	@RequestMapping(value = "/getFilter/", method = RequestMethod.POST)
	public GetFilterResBean getFilter(@Validated @RequestBody GetFilterReqBean reqBean,
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		GetFilterResBean resBean = new GetFilterResBean();

		DBOperations dbRequest = new DBOperationsImpl();

		log.info("GetFilter Start");

		String retData;

		try {

			SessionService sessionService = new SessionService();
			String loginDomainIdId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

			//
			// DB Read
			//
			DBDocument searchFields = new DBDocument("domainExtension.domainId", loginDomainIdId.trim());
			// Only the filter list is projected and _id is suppressed, so each response string
			// holds just domainExtension.tcoFilterList.
			DBDocument projectionFields = new DBDocument("_id", 0).append("domainExtension.tcoFilterList", 1);

			DBDocument sortFields = new DBDocument();

			List<String> responseList = dbRequest.readFromDB("tcoDomainExtensionCollection", 0, 0, searchFields,
					projectionFields, sortFields);

			//
			// Response Data Set
			//

			String response = responseList.get(0);

			// Only the first returned document is used; its domainExtension object is the root for
			// the lookups below.
			JSONObject domainExtensionObj = JSONObject.fromObject(response).getJSONObject("domainExtension");

			List<String> resultList = new ArrayList<>();

			// Each level, tcoFilterList and then its e array, is checked for presence and null, so
			// a domain without saved filters yields an empty filterList rather than an error.
			if (domainExtensionObj.has("tcoFilterList")) {

				//
				// tcoFilterList
				//
				JSONObject tcoFilterList = (JSONObject) JsonUtil.getJsonValue(domainExtensionObj, "tcoFilterList");
				if (tcoFilterList != null) {

					if (tcoFilterList.has("e")) {

						//
						// filterList
						//
						JSONArray filterListArray = (JSONArray) JsonUtil.getJsonValue(tcoFilterList, "e");
						if (filterListArray != null) {

							if (filterListArray.size() > 0) {

								for (int filterIdx = 0; filterIdx < filterListArray.size(); filterIdx++) {

									JSONObject filterIdxObj = filterListArray.getJSONObject(filterIdx);

									// Each filter object is kept as its serialized JSON text so it
									// can be inserted verbatim into the response string.
									resultList.add(filterIdxObj.toString());
								}
							}
						}
					}
				}
			}

			retData = RestUtil.encodeJson(resBean);

			int index = 0;
			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1) {

				// Cuts off the last '}' and the one character before it, leaving the bean's object
				// open for one more member to be appended.
				retData = retData.substring(0, index - 1);
			}

			retData += ",\n\t\"filterList\":[";

			StringBuilder buf = new StringBuilder();
			index = 0;
			for (String tmp : resultList) {

				// A comma goes before every element except the first. For example, two filters
				// give "[\n\t\t{A},\n\t\t{B}\n\t]", and none give "[\n\t]", an empty array.
				if (index != 0) {
					buf.append(",");
				}

				buf.append("\n\t\t");

				buf.append(tmp);

				index++;
			}
			retData += buf.toString();

			retData += "\n\t]";

			retData += "\n}";

		} catch (MongoDBQueryException mongoQueryException) {

			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();

			log.warn("DB ERROR: " + errorMessage);

			// Error code 96 is reported as E0096; every other query error becomes E0001 carrying
			// the exception's message.
			if (errorNumber == 96) {

				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}

			throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());

		} catch (MongoDBException e) {

			log.warn("DB ERROR: " + e);

			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		log.info("GetFilter End");

		// The hand-built JSON is parsed back into GetFilterResBean so the filter list reaches the
		// caller as a bean property.
		return RestUtil.parseJsonNoException(retData, GetFilterResBean.class);
	}

}
