/*
 * Checks that the caller may reach every requested group, then starts a summary job for them and
 * returns its request id. Each group id in groupIdList is checked against the session's login
 * group. The first rejected id stops the call with E0050 before any job starts.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.UpdateSummaryInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.UpdateSummaryInfoResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.SummaryThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class UpdateSummaryInfoServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(UpdateSummaryInfoServiceImpl.class);

    public UpdateSummaryInfoResBean updateSummaryInfo(UpdateSummaryInfoReqBean reqBean)
            throws SrdmGeneralException {
        UpdateSummaryInfoResBean resBean = new UpdateSummaryInfoResBean();

        try {
            GroupDBService groupDBService = new GroupDBService();
            SessionService sessionService = new SessionService();

            // An empty list passes with no checks at all.
            for (Long l : reqBean.groupIdList) {
                long lCheckgroupId = l;
                Long loginGroupId = sessionService.getLoginGroupId(reqBean.sessionId);
                String sCheckgroupId = Long.toString(lCheckgroupId);

                if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), sCheckgroupId)) {
                    // The rejected id goes into the second argument with a loginId: prefix, and
                    // the third argument is left empty.
                    throw new SrdmGeneralException("E0050", "loginId:" + sCheckgroupId, "", "Bad LoginID");
                }
            }
        }catch(IPauDBErrorException e) {
            log.error("DB ERROR",e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        // Runs outside the try, so failures from starting the summary are not covered by the
        // handler above.
        SummaryThreadUtil summary = new SummaryThreadUtil();
        resBean.setRequestId(summary.execute(reqBean.groupIdList, "reference"));

        return resBean;
    }

}
