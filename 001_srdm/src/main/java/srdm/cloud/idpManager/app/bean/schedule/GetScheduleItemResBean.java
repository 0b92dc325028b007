/*
 * Response for one schedule: a startup-execution flag and a list of ScheduleRes entries.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleItemResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 6884610762870624778L;

    /**
     * This is a primitive boolean, so it is false unless it is set.
     */
    private boolean execAtStartupFlag;

    /**
     * The list starts empty rather than null.
     */
    private List<ScheduleRes> schedule = new ArrayList<>();

}
