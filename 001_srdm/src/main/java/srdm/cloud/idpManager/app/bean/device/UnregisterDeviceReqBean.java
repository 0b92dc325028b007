package srdm.cloud.idpManager.app.bean.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * デバイス削除リクエストBeanクラス.
 */
@Data
public class UnregisterDeviceReqBean extends JsonBaseReqBean {

    /**
     * シリアルバージョンID.
     */
    private static final long serialVersionUID = 5514305496413412567L;

    /**
     * グループID.
     */
    @NotBlank(message = "E0011")
    private String groupId;

    /**
     * 操作.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "moveTrash|restore|delete", message = "E0014")
    private String operation;

    /**
     * デバイスIDリスト.
     */
    @NotNull(message = "E0011")
    @Valid
    private List<
        @NotBlank(message = "E0014")
        String> deviceIds;

    /**
     * 除外フラグ　true:除外する false:除外しない.
     */
    @NotNull(message = "E0011")
    @JsonProperty("isExclude")
    private Boolean isExclude;
}
