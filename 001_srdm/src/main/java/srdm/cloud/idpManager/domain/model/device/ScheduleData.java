/*
 * Serializable bean for one schedule window: start and end timestamps as primitive longs that
 * default to 0, and an Integer interval that can be null.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ScheduleData implements Serializable {

    private static final long serialVersionUID = 5196845959327589565L;

    @Getter
    @Setter
    private long startTimestamp;

    @Getter
    @Setter
    private long endTimestamp;

    @Getter
    @Setter
    private Integer interval;

}
