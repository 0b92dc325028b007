/*
 * Request body that starts a device data import, naming the target group, the filter, the file
 * name and three behaviour flags.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class ImportDeviceDataReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 1976395462580403617L;

    private String sessionId;
    private Long groupId;
    private String filterId;
    /**
     * The flags are boxed Booleans, so an omitted flag stays null rather than false.
     */
    private Boolean removeDeviceFlag;
    private Boolean includeLogFlag;
    private Boolean sameDeviceFlag;
    private String fileName;
}
