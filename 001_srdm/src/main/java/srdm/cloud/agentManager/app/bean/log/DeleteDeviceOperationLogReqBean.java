/*
 * Request body for deleting one device's operation log, carrying the caller's session and the
 * target device identifier.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.log.DeleteDeviceOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Applied at class level, so the constraint can check both fields together.
 */
@DeleteDeviceOperationLog
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDeviceOperationLogReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -8657289240815466867L;

    private String sessionId;
    private String targetDeviceId;

}
