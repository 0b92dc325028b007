/*
 * Carries a request to apply a schedule set: the set and group IDs must be non-blank, and
 * deviceIds must be a non-null list with non-blank elements, though an empty list passes.
 * isExclude has no constraint, so it may arrive null.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * スケジュールセット適用リクエストのデータ構造
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ApplyScheduleSetReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -1556079992660639661L;

    /**
     * スケジュールセットID
     */
    @NotBlank(message = "E0011")
    private String scheduleSetId;

    /**
     * グループID
     */
    @NotBlank(message = "E0011")
    private String groupId;

    /**
     * デバイスID
     */
    @NotNull(message = "E0011")
    @Valid
    private List<@NotBlank(message = "E0014") String> deviceIds;

    /**
     * 「ID指定」と「ID以外指定」を判断するためのフラグ
     */
    private Boolean isExclude;
}
