/*
 * Request body carrying a session ID and a Long request ID for fetching a device-type import
 * result; Lombok generates accessors, and equality also compares JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetImportDeviceTypeResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@GetImportDeviceTypeResult
@Data
@EqualsAndHashCode(callSuper = true)
public class GetImportDeviceTypeResultReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 1556406430066559964L;

    private String sessionId;
    private Long requestId;
}
