package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 *
 * 【スケジュールセット更新】リクエスト情報Bean<BR>
 * リクエスト情報の変換設定
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class UpdateScheduleSetReqBean extends JsonBaseReqBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8492365797349027817L;
    /**
     * スケジュールセットID<BR>
     * 必須
     */
    @NotBlank(message = "E0011")
    private String scheduleSetId;

    /**
     * スケジュールセット名<BR>
     * 必須
     */
    @NotBlank(message = "E0011")
    private String scheduleSetName;

    /**
     * ジョブリスト<BR>
     * 配列
     */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<@NotNull(message = "E0011")JobList> jobList;
}
