/*
 * Request to register new devices into a group by address. groupId must be non-blank and
 * registerTargetList non-null, and @Valid cascades validation into each RegisterTargetList element
 * so its own constraints apply; an empty list passes.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.app.bean.RegisterTargetList;
import srdm.common.bean.JsonBaseReqBean;

/**
 * 参照通信による装置新規登録依頼要求
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RegisterDeviceManuallyReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5514305496413412567L;

    /** 登録先G_ID  */
    @NotBlank(message = "E0011")
    private String groupId;

    /** 登録対象一覧  */
    @NotNull(message = "E0011")
    @Valid
    private List<RegisterTargetList> registerTargetList;

    /**
     * Validation group marker extending Default, so validating with this group also checks every
     * constraint declared without an explicit group.
     */
    public interface RegisterDeviceManually extends Default {

    }

}
