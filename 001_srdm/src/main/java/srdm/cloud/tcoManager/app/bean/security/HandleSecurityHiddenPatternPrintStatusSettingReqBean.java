/*
 * Request body for hidden pattern print settings on a group. It carries an execution kind, ON/OFF
 * flags for copy and document filing, integer codes for color, exposure, font size, angle, font
 * type, effect and print type, and a session ID. Only groupId (non-null, at least -9998) and
 * execKind (non-null, 1 or 2) have field-level constraints; a null copy flag or color code passes
 * them. The class-level @ConfirmHandleprintStatusSetting constraint is checked against the bean as
 * a whole.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleprintStatusSetting;

/**
 * callSuper = false limits equals and hashCode to this class's own fields, so two requests with
 * the same settings are equal whatever their inherited base-bean state.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ConfirmHandleprintStatusSetting
public class HandleSecurityHiddenPatternPrintStatusSettingReqBean extends JsonBaseReqBean {
    /**
     * A fixed serialVersionUID keeps the serialized form identified the same across builds, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1279505062277904459L;
    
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
     * コピー(ON/OFF)
     */
    private Boolean copy;
    
    /**
     * ボックス保存機能(ON/OFF)
     */
    private Boolean documentFiling;
    
    /**
     * 色
     */
    private Integer color;
    
    /**
     * 露光
     */
    private Integer exposure;
    
    /**
     * フォントサイズ
     */
    private Integer fontSize;
    
    /**
     * 傾きの角度
     */
    private Integer angle;
    
    /**
     * フォント種類
     */
    private Integer fontType;
    
    /**
     * 効果
     */
    private Integer effect;

    /**
     * 印字方法
     */
    private Integer printType;
    /**
     * セッションID
     */
    private String sessionId;
}
