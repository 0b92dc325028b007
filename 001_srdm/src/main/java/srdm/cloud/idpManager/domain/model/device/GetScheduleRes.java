/*
 * Serializable response wrapping a list of schedule job entries, each of which holds its own list
 * of schedule windows.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class GetScheduleRes implements Serializable {

    private static final long serialVersionUID = 4328562150002396585L;

    @Getter
    @Setter
    private List<ScheduleJobListData> schedule = new ArrayList<ScheduleJobListData>();

}
