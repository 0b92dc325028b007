/*
 * Response body that returns a group's hidden pattern print settings: the group ID, densities for
 * the black, magenta and cyan color families, and a list of Template entries.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityHiddenPatternPrintSettingResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -5752587441516046923L;
    
    /**
     * グループID
     */
    private Long groupId;

    /**
     * 黒系統色濃度
     */
    private Integer black;
    
    /**
     * 赤系統色濃度
     */
    private Integer magenta;
    
    /**
     * 青系統色濃度
     */
    private Integer cyan;
    
    /**
     * テンプレートリスト
     */
    private List<Template> templateList = new ArrayList<>();
}
