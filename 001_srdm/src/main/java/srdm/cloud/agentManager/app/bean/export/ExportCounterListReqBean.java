package srdm.cloud.agentManager.app.bean.export;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.ExportCounterList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * カウンターリストエクスポートリクエストBeanクラス
 *
 */

@ExportCounterList
@Data
@EqualsAndHashCode(callSuper = true)
public class ExportCounterListReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 1068907953497352378L;
    
    /** セッションID */
    private String sessionId;
    
    /** グループID */
    private Long groupId;
    
    /** 機器リスト */
    private List<String> deviceIdList = new ArrayList<>();
}
