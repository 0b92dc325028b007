/*
 * Response payload for a schedule-setting request, carrying a group id and one ScheduleResult per
 * handled schedule entry. Lombok generates the accessors, equals, hashCode and toString.
 */
package srdm.cloud.fssManager.app.bean.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetDataScheduleResDto extends JsonBaseResDto {

    private static final long serialVersionUID = 4647271193754541900L;

    private Long groupId;
    private List<ScheduleResult> resultList;

    /**
     * Equality and hash codes compare only the fields declared here, so anything inherited from
     * BaseDto is ignored, as with the outer class and JsonBaseResDto.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class ScheduleResult extends BaseDto {

        private static final long serialVersionUID = 8893379512640133854L;

        private String mode;
        private String scheduleId;
        private String scheduleDataId;
        private String machineName;
        private String serialNumber;
        private Boolean execFlag;
        private Boolean result;

    }

}
