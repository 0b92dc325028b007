/*
 * Request body for fetching device information for setting cloning, checked by Bean Validation:
 * the group id is required, the filter id is optional, and the device list goes through a custom
 * list check.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqListBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;
import srdm.cloud.tcoManager.validation.FilterId;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetDeviceInfoForSettingCloningReqBean extends JsonBaseReqListBean {

    /** シリアルversionUID */
    private static final long serialVersionUID = 8819721125475521170L;

    private String sessionId;

    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    @FilterId(required = "false")
    private String filterId;

    @DeviceIdList
    private List<String> deviceList = new ArrayList<String>();


    /**
     * Extends Default, so validating with this group also runs every constraint above that names
     * no group.
     */
    public interface GetDeviceInfoForSettingCloning extends Default {}
}
