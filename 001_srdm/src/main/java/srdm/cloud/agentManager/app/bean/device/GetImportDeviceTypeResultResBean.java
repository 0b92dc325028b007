/*
 * Response body holding two groups of import tallies. One is a custom-counter group with success
 * and failure counts. The other is a device-type group that also reports duplicate and
 * invalid-data counts.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetImportDeviceTypeResultResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -3727497223065175342L;

    /**
     * Both nested groups are object references, so either one stays null until it is set.
     */
    private CustomCounter customCounter;
    private DeviceType deviceType;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CustomCounter extends BaseBean {
        private static final long serialVersionUID = -4928275521656829930L;

        /**
         * The counts are primitive longs, so an unset count reads as 0 rather than null.
         */
        private long successCount;
        private long failureCount;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class DeviceType extends BaseBean {
        private static final long serialVersionUID = 4841177655154708577L;

        private long successCount;
        private long failureCount;
        private long duplicateCount;
        private long invalidDataCount;
    }
}
