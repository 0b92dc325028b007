package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 *
 * 【スケジュール更新】リクエスト情報Beanクラス<BR>
 * スケジュール情報を格納する
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class UpdateScheduleItemReqBean extends JsonBaseReqBean {
    /**
     * シリアルID<BR>
     * serialVersionUID
     */
    private static final long serialVersionUID = 7114612950448956483L;
    /**
     * グルーピングID<BR>
     * 必須
     */
    @NotBlank(message = "E0011")
    private String groupId;
    /**
     * スケジュールID<BR>
     * 必須
     */
    @NotBlank(message = "E0011")
    private String scheduleId;
    /**
     * 起動後即時実行フラグ<BR>
     * 必須
     */
    @NotNull(message = "E0011")
    private Boolean execAtStartupFlag;
    /**
     * スケジュール<BR>
     * 配列
     * 必須
     */
    @NotNull(message = "E0011")
    @Valid
    private List<@NotNull(message = "E0011")ScheduleReq> schedule;
}
