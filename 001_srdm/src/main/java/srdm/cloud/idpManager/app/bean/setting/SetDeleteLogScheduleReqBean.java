package srdm.cloud.idpManager.app.bean.setting;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 *
 * 【削除スケジュール設定】リクエスト情報Bean<BR>
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class SetDeleteLogScheduleReqBean extends JsonBaseReqBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7405481461857525822L;

    /**
     * 実行間隔の月数<BR>
     * 必須<BR>
     * 0～12
     */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0014")
    @Max(value = 12, message = "E0014")
    private Long period;
    /**
     * 開始時刻の時<BR>
     * 必須<BR>
     * 0～23
     */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0014")
    @Max(value = 23, message = "E0014")
    private Long startHour;
    /**
     * 開始時刻の分<BR>
     * 必須<BR>
     * 0～59
     */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0014")
    @Max(value = 59, message = "E0014")
    private Long startMinute;
    /**
     * スケジュール実行フラグ<BR>
     * 必須<BR>
     * true 有効<BR>
     * false　無効
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
    private String execFlag;
}
