/*
 * Carries a setup payload whose content is just a schedule list, with type preset to "setup". The
 * one constructor copies a non-null list into a new ArrayList and leaves the field null when given
 * null.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleSetupItem;

@Getter
@Setter
@ToString
public class PubScheduleSetupScheduleDto extends PubDto {
    private static final long serialVersionUID = 3398762550103061239L;
    private String type = "setup";
    private List<ScheduleSetupItem> scheduleList;

    public PubScheduleSetupScheduleDto(List<ScheduleSetupItem> scheduleList){
        super();
        if (scheduleList != null){
            this.scheduleList = new ArrayList<>(scheduleList);
        }
    }
}
