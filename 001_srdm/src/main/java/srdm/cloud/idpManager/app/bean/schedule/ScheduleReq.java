/*
 * Request schedule entry; only startTimestamp is boxed and required, while an absent endTimestamp
 * or interval stays at primitive 0.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class ScheduleReq extends JsonBaseReqBean {
    private static final long serialVersionUID = -7176961722458125823L;
    @NotNull(message = "E0011")
    private Long startTimestamp;
    private long endTimestamp;
    private int interval;
}
