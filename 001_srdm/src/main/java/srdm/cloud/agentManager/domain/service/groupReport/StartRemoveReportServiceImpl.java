/*
 * Deletes group reports by report ID. The IDs come straight from the request, or, when isExclude
 * is true, from every report of the group minus those listed. One $in filter on the report ID is
 * then applied in a single delete call to the report, device, usage and date-range usage
 * collections. A MongoDBException is logged with the group ID and rethrown as SrdmGeneralException
 * E0001.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.StartRemoveReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.StartRemoveReportResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * レポートを削除する (isExclude なら groupId のレポートのうち reportIdList 以外)
 */
@Service
public class StartRemoveReportServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(StartRemoveReportServiceImpl.class);

	public StartRemoveReportResBean deleteReports(StartRemoveReportReqBean reqBean) throws SrdmGeneralException {
		List<String> reportIds = new ArrayList<>();
		// A null list counts as empty. With isExclude, that deletes every report of the group;
		// without isExclude, it deletes nothing.
		List<String> given = reqBean.getReportIdList() == null ? new ArrayList<>() : reqBean.getReportIdList();
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			if (Boolean.TRUE.equals(reqBean.getIsExclude())) {
				// The projection keeps only report.reportId and drops _id.
				List<String> reports = dbRequest.readFromDB("iPAUReportCollection", 0, 0,
						new DBDocument("report.groupId", reqBean.getGroupId()),
						new DBDocument("_id", 0).append("report.reportId", 1), null);
				for (String report : reports) {
					String reportId = JSONObject.fromObject(report).getJSONObject("report").optString("reportId");
					if (!given.contains(reportId)) {
						reportIds.add(reportId);
					}
				}
			} else {
				reportIds.addAll(given);
			}
			// Returns without a delete call when no ID remains, so no empty $in filter is sent.
			if (!reportIds.isEmpty()) {
				DBDocument in = new DBDocument("$in", reportIds);
				Map<String, DBDocument> collections = new HashMap<>();
				collections.put("iPAUReportCollection", new DBDocument("report.reportId", in));
				collections.put("iPAUDeviceReportCollection", new DBDocument("device.reportId", in));
				collections.put("iPAUUsageReportCollection", new DBDocument("usageReport.reportId", in));
				collections.put("iPAUDateRangeUsageReportCollection", new DBDocument("dateRangeUsageReport.reportId", in));
				dbRequest.deleteFromDB(collections);
			}
		} catch (MongoDBException e) {
			log.error("deleteReports: DB Error. groupId=" + reqBean.getGroupId(), e);
			throw new SrdmGeneralException("E0001", "", "", "DB Error.");
		}
		log.info("deleteReports: groupId=" + reqBean.getGroupId() + " reportIds=" + reportIds);
		return new StartRemoveReportResBean();
	}
}
