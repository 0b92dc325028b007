/*
 * Serializable request bean naming a schedule set, a group, a list of device ids and an exclusion
 * flag, with accessors generated by Lombok.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ApplyScheduleSetReq implements Serializable {

    private static final long serialVersionUID = 4223741110176985630L;

    @Getter
    @Setter
    private String scheduleSetId;

    @Getter
    @Setter
    private String groupId;

    /**
     * Starts as an empty list, not null, until the setter replaces it.
     */
    @Getter
    @Setter
    private List<String> deviceIds = new ArrayList<String>();

    @Getter
    @Setter
    private Boolean isExclude;

}
