/*
 * Response schedule entry mirroring ScheduleReq, but here interval is boxed and may be null while
 * both timestamps are primitives.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class ScheduleRes extends JsonBaseReqBean {
    private static final long serialVersionUID = 8189664648385776031L;
    private long startTimestamp;
    private long endTimestamp;
    private Integer interval;
}
