package srdm.cloud.tcoManager.app.bean.securityLog;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * GetCurrentSecurityLevelBean
 */
@Data
@NoArgsConstructor
public class GetCurrentSecurityLevelResBean extends JsonBaseResBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5990209054943814872L;
    
    /**
     * グループID
     */
    private Long groupId;
    /**
     * 現在日時
     */
    private Long currentDate;
    /**
     * 未設定数
     */
    private Integer notSetLevelCount;
    /**
     * 低数
     */
    private Integer lowLevelCount;
    /**
     * 中数
     */
    private Integer middleLevelCount;
    /**
     * 高数
     */
    private Integer highLevelCount;
}
