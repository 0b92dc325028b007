/*
 * Serializable bean tying a job type and an input change parameter string to a list of
 * ScheduleData windows; GetScheduleRes holds a list of these.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ScheduleJobListData implements Serializable {

    private static final long serialVersionUID = -7550998278663973040L;

    @Getter
    @Setter
    private String jobType;

    @Getter
    @Setter
    private String inputChangeParam;

    @Getter
    @Setter
    private List<ScheduleData> schedule = new ArrayList<ScheduleData>();
}
