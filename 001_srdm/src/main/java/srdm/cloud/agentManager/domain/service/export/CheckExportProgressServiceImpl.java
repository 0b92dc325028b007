/*
 * Reports whether the export named by the request id has finished. ExportThreadUtil is asked for
 * three things in turn: the JSON object held for the request id, whether the export thread is
 * still running, and the path of the output file. A null JSON object, or one with the notProgress
 * key, counts as complete. A running thread counts as not complete. Once the thread has stopped,
 * the export counts as complete only if its file exists. Failures go into the response's error
 * list instead of being thrown.
 */
package srdm.cloud.agentManager.domain.service.export;

import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.CheckExportProgressReqBean;
import srdm.cloud.agentManager.app.bean.export.CheckExportProgressResBean;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;

@Service
public class CheckExportProgressServiceImpl extends BaseService{

    /** ロガー. */
    private static final Logger log = Logger.getLogger(CheckExportProgressServiceImpl.class);

    public CheckExportProgressResBean checkExportProgress(CheckExportProgressReqBean reqBean) {
        CheckExportProgressResBean resBean = new CheckExportProgressResBean();

        log.debug("CheckProgressAction#execMain(): sessionId=" + reqBean.getSessionId() + " requestId="+ reqBean.getRequestId());
        // reqbean.sessionId存在チェック、sessionIDからgroupId取得は未実装、reqbean.requestId存在チェックも未実装

        try {
      // A null result is handled like a finished export, so a request id with no stored object
      // also reports complete.
      JSONObject jPara = ExportThreadUtil.getJSONObject(reqBean.getRequestId());

      if (jPara != null) {
        // Checked before the thread state, so an object carrying notProgress reports complete
        // whatever its thread is doing.
        if (jPara.has("notProgress")) {
                    // 出力可
                    resBean.setProgressCompleteFlg(true);
        } else if (ExportThreadUtil.check(reqBean.getRequestId())) {
          // 出力中
          resBean.setProgressCompleteFlg(false);
        } else {
          // 出力完了待ち
          Path exportFilePath = ExportThreadUtil.getExportFilePath(reqBean.getRequestId());
          // Example: the JSON object lacks notProgress, check returns false, and the file is
          // absent. That request falls to the E0006 branch, and the completion flag is never set
          // on that path.
          if (Files.exists(exportFilePath)) {
            resBean.setProgressCompleteFlg(true);
          } else {
            // エラー
            ErrorBean err = new ErrorBean();
                        err.errorCode = "E0006";
                        err.errorMessage = "RequestID error";
            resBean.common.errorList.add(err);
                        log.error("RequestID error: " + reqBean.getRequestId());
          }
        }
      } else {
        // 出力可
        resBean.setProgressCompleteFlg(true);
            }
        } catch (Exception e) {
            // Exceptions from the ExportThreadUtil calls or the file check are caught here. They
            // end up as an E0001 entry in the response rather than propagating to the caller.
            log.error("Unexpected Exceptioin.", e);
            resBean.common.errorList.add(new ErrorBean("E0001", "", "", "DB ERROR"));
        }

        // The response may carry both a completion flag and errors, so callers need to check the
        // error list as well as the flag.
        return resBean;
    }
}
