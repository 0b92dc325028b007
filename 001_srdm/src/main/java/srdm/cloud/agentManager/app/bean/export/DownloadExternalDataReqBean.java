package srdm.cloud.agentManager.app.bean.export;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.DownloadExternalData;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * 外部データダウンロードリクエストBeanクラス
 *
 */

@DownloadExternalData
@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadExternalDataReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = -6445962900161109301L;
    
    /** セッションID */
    private String sessionId;
    
    /** グループID */
    private Long groupId;
    
    /** 取得日時 */
    private Long acquisitionDate;
    
    /** 機器リスト */
    private List<String> deviceIdList = new ArrayList<>();
    
    /** 項目リスト */
    private List<String> itemList = new ArrayList<>();
}
