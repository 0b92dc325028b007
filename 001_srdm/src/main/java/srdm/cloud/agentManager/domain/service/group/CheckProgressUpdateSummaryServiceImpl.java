/*
 * Reports whether a summary update, keyed by request id, has finished, reading the ProgressSummary
 * instance from getInstance. An unknown id raises not-found. Finished entries are removed, and a
 * stored error message is then raised as a general error.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.CheckProgressUpdateSummaryReqBean;
import srdm.cloud.agentManager.app.bean.group.CheckProgressUpdateSummaryResBean;
import srdm.cloud.agentManager.server.util.ProgressSummary;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * check progress of summary update<br>
 */
@Service
public class CheckProgressUpdateSummaryServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(CheckProgressUpdateSummaryServiceImpl.class);

	/**
	 * @param reqBean request parameters
	 * @return Completion flag
	 * @throws SrdmGeneralException SRDM general exception
	 * @throws SrdmDataNotFoundException SRDM DataNotFound exception
	 */
	public CheckProgressUpdateSummaryResBean checkProgressUpdateSummary(
			CheckProgressUpdateSummaryReqBean reqBean)
			throws SrdmGeneralException, SrdmDataNotFoundException {
		CheckProgressUpdateSummaryResBean resBean = new CheckProgressUpdateSummaryResBean();
		ProgressSummary progressSummary = ProgressSummary.getInstance();
		// Checked first so the getters below only see ids the record holds.
		if (!progressSummary.contains(reqBean.getRequestId())) {
			log.warn("Not Found ReqestID: " + reqBean.getRequestId());
			throw new SrdmDataNotFoundException("requestId", reqBean.getRequestId().toString(), "Not Found ReqestID");
		}
		
		resBean.setCompleteflag(progressSummary.getComplete(reqBean.getRequestId()));
		
		// Read before the removal below, so a finished request's message survives; it is thrown
		// once, and a later poll for that id gets not-found.
		String errorMessage = progressSummary.getResult(reqBean.getRequestId());
		
		if (resBean.isCompleteflag()) {
			progressSummary.remove(reqBean.getRequestId());
		}
		
		// An unfinished request with a message also throws, but keeps its entry.
		if (StringUtils.isNotEmpty(errorMessage)) {
			throw new SrdmGeneralException("E0001", "", "", errorMessage);
		}
		return resBean;
	}

}
