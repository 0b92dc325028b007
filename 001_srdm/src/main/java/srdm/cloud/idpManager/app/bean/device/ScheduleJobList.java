package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.validation.ScheduleJobListVal;
import srdm.common.bean.JsonBaseReqBean;

/**
 * スケジュールジョブリストリクエストクラス.
 */
@Data
@ScheduleJobListVal
public class ScheduleJobList extends JsonBaseReqBean {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 4781174756761338774L;

    /**
     * ジョブタイプ.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "powerOn|standby|powerOnWithInputChange", message = "E0014")
    private String jobType;

    /**
    * 電源ONと入力切替のパラメータ.
    */
    private String inputChangeParam;

    /**
     * スケジュール情報.
     */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<ScheduleReq> schedule;

}
