/*
 * Reports whether the background job stored under a session ID and request ID has finished, by
 * asking RemoveThreadUtil.check and copying its answer into the response flag.
 */
package srdm.cloud.agentManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.CheckDBProgressReqBean;
import srdm.cloud.agentManager.app.bean.db.CheckDBProgressResBean;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.service.BaseService;

/**
 * <p><b>配備プロセス進捗確認</b></p>
 */
@Service
public class CheckDBProgressServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(CheckDBProgressServiceImpl.class);

    /**
     * 配備プロセス進捗確認
     *
     * @param reqBean
     * @return レスポンスデータ(進捗完了フラグ)
     */
    public CheckDBProgressResBean checkDBProgress(CheckDBProgressReqBean reqBean) {
        CheckDBProgressResBean resBean = new CheckDBProgressResBean();

        RemoveThreadUtil rtu = new RemoveThreadUtil();
        // No exception handling here: the flag is whatever check returns, and both IDs are logged
        // with it for tracing.
        resBean.setProgressCompleteFlg(rtu.check(reqBean.getSessionId(), reqBean.getRequestId()));
        log.info("checkDBProgress: sessionId=[" + reqBean.getSessionId() + "] requestId=" + reqBean.getRequestId()
                + " result=" + resBean.isProgressCompleteFlg());

        return resBean;
    }

}
