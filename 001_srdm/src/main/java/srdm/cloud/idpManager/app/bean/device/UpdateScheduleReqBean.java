/*
 * Carries the request to update a device's scheduled jobs, naming the device, an optional group
 * and the job list.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class UpdateScheduleReqBean extends JsonBaseReqBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 3576813318027155262L;

    @NotBlank(message = "E0011")
    private String deviceId;

    private String groupId;

    @NotNull(message = "E0011")
    @Valid
    private List<ScheduleJobList> scheduleJobList;

}
