/*
 * Request body for pasting devices from a source group to a destination group. Bean validation
 * requires both group IDs and isExclude to be non-null, and mode must be non-blank and match move
 * or copy as a whole string, so values like Move or moveX fail with E0014. deviceIds carries no
 * constraint and may be null or empty.
 */
package srdm.cloud.idpManager.app.bean.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * Data holder for 装置貼り付けAPI要求
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PasteDevicesReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 5059391210676229433L;

    /** 貼り付け元G_ID */
    @NotNull(message = "E0011")
    private String srcGroupId;

    /** 貼り付け先G_ID */
    @NotNull(message = "E0011")
    private String dstGroupId;

    /** 貼り付け動作 */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "move|copy", message = "E0014")
    private String mode;

    /** 除外貼り付け */
    @NotNull(message = "E0011")
    @JsonProperty("isExclude")
    private Boolean isExclude;

    /** 貼り付け装置一覧 */
    private List<String> deviceIds;

}
