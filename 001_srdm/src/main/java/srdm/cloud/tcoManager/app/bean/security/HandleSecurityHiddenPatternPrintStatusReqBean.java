/*
 * Request body for a hidden pattern print density operation on a group: an execution kind,
 * high/middle/low density values and a session ID. Field constraints require groupId to be
 * non-null and at least -9998, and execKind to be non-null and within 1 to 2. For example, groupId
 * -9999 fails with E0011 and execKind 3 fails with E0029. The class-level
 * @ConfirmHandleHiddenPrintStatus constraint applies to the bean as a whole.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleHiddenPrintStatus;

/**
 * callSuper = false makes equals and hashCode compare only the fields declared in this class,
 * ignoring any state inherited from JsonBaseReqBean.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ConfirmHandleHiddenPrintStatus
public class HandleSecurityHiddenPatternPrintStatusReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -1392934150041435867L;
    
    /**
     * グループID
     */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;
    
    /**
     * 実行種別
     */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;

    /**
     * 濃度　高
     */
    private Integer high;
    
    /**
     * 濃度　中
     */
    private Integer middle;
    
    /**
     * 濃度　低
     */
    private Integer low;

    /**
     * セッションID
     */
    private String sessionId;
}
