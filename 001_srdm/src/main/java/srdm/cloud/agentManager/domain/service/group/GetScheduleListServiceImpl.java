/*
 * Returns the schedule list of a requested group as a JSON string. The login group is resolved
 * from the session and checked against the requested group. The schedule service's JSON reply is
 * then parsed, its common.errorList must be empty, and each resultData entry is normalized and
 * kept as text. Finally, the encoded response bean, which carries only the group id, is reopened
 * and a scheduleList array built from those texts is appended.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetScheduleListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetScheduleListServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetScheduleListServiceImpl.class);

	/**
	 * The checked failures caught below are all rethrown as SrdmGeneralException, and an
	 * SrdmGeneralException raised inside the try block propagates unchanged.
	 */
	public String getScheduleList(GetScheduleListReqBean reqBean) throws SrdmGeneralException {

		// Response
		GetScheduleListResBean resBean = new GetScheduleListResBean();
		// Holds each schedule entry already serialized, so the final array can be assembled by
		// joining strings.
		List<String> resultList = new ArrayList<String>();

		try {
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkgroupId = reqBean.getGroupId().toString();
			// A true result from this check refuses the request with E0050, naming the groupId
			// field and its value.
			if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId,
						"Bad LoginID");
			}
			ScheduleService ss = new ScheduleService(reqBean.getSessionId());
			String jsonData = ss.getScheduleList(reqBean.getGroupId());
			JSONObject jsonObject = JSONObject.fromObject(jsonData);

			// common
			JSONObject jComm = jsonObject.getJSONObject("common");
			// errorList
			JSONArray jErrList = jComm.getJSONArray("errorList");
			// A non-empty errorList from the schedule service aborts with E0001, using the list's
			// text as the detail.
			if (jErrList.size() > 0) {
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
						jErrList.toString(), "ScheduleService ERROR");
			}
			JSONArray jResultList = jsonObject.getJSONArray("resultData");
			long lCount = jResultList.size();
			for (int i = 0; i < lCount; i++) {
				JSONObject json = jResultList.getJSONObject(i);
				JSONObject jSchedule = json.getJSONObject("schedule");
				// A missing or empty execInStartingTimeFlag is set to boolean false before the
				// entry is serialized on the next line; for example, "" becomes false.
				if (!jSchedule.has("execInStartingTimeFlag")
						|| jSchedule.getString("execInStartingTimeFlag").isEmpty()) {
					jSchedule.put("execInStartingTimeFlag", Boolean.FALSE);
				}
				resultList.add(json.toString());
			}

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			/* Memory Exceeded Error */
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", StringUtils.EMPTY, StringUtils.EMPTY,
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY,
						errMsg);
			}
		} catch (IPauServiceErrorException e) {
			log.warn("Service ERROR", e);
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY,
					e.toString());
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY, "DB ERROR");
		} catch (JSONException e) {
			// Malformed replies or missing keys such as common, errorList or resultData end up
			// here, and the parser message becomes the detail.
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY, e.getMessage(),
					"ScheduleService ERROR");
		}
		// Response
		resBean.setGroupId(reqBean.getGroupId());

		String retData = RestUtil.encodeJson(resBean);

		int index = 0;
		// Cutting at one character before the last '}' removes the brace and the character before
		// it, so the scheduleList member can follow.
		index = StringUtils.lastIndexOf(retData, "}");
		if (index != -1) {
			retData = retData.substring(0, index - 1); // delete }
		}
		retData = retData + ",\n\t\"scheduleList\":[";
		StringBuilder buf = new StringBuilder();
		index = 0;
		// index counts the entries already written, so a comma goes before every entry but the
		// first; entries A and B give A, comma, B, each on its own indented line.
		for (String tmp : resultList) {
			if (index != 0) {
				buf.append(",");
			}
			buf.append("\n\t\t");
			buf.append(tmp);
			index++;
		}
		retData = retData + buf.toString();
		retData = retData + "\n\t]";
		retData = retData + "\n}";

		return retData;
	}
}
