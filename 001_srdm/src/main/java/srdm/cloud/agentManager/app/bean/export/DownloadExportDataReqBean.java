/*
 * Builds the query parameters for an export-data download GET request. createQueryParam lets the
 * base class's convertCommon fill its common parameters first, then appends requestId.
 */
package srdm.cloud.agentManager.app.bean.export;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.DownloadExportData;
import srdm.cloud.common.mib.bean.JsonBaseReqGetBean;
import srdm.cloud.common.mib.bean.QueryParamBean;

/**
 * エクスポートデータダウンロードリクエストBeanクラス
 *
 */

@DownloadExportData
@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadExportDataReqBean extends JsonBaseReqGetBean {
    /** serialVersionUID */
    private static final long serialVersionUID = -5060769181152253966L;
    
    /** セッションID */
    private String sessionId;
    
    /** リクエストID */
    private String requestId;
    
    @Override
    public List<QueryParamBean> createQueryParam() {
        // A fresh list is made on each call, so repeated calls never pile up parameters from
        // earlier calls.
        List<QueryParamBean> retList = new ArrayList<>();

        // 共通
        super.convertCommon(retList);
        
        // リクエストID
        retList.add(new QueryParamBean("requestId", requestId));
        
        // sessionId is not added by this method itself; requestId goes in unchanged, after the
        // common parameters.
        return retList;
    }
    
}
