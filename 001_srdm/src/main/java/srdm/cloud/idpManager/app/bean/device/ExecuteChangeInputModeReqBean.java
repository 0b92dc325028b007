/*
 * Requests an input-source change on devices. command must be non-blank and equal exactly one
 * listed source name or toggleChange, else E0014, and the match is case-sensitive. deviceIds must
 * be non-null with non-blank elements. isExclude is required here, unlike in
 * ApplyScheduleSetReqBean, and @JsonProperty fixes its JSON key; groupId has no constraint.
 */
package srdm.cloud.idpManager.app.bean.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 入力ソース変更リクエストデータ構造
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ExecuteChangeInputModeReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 9189915241048673539L;

    /**
     * グループID
     */
    private String groupId;

    /**
     * 実行する操作
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "toggleChange|DVI-D|D-SUB1|D-SUB2|D-SUB3|HDMI-AV|HDMI1|USB|HDMI2|D-PORT1|HDMI3|OPTION|D-PORT2|APPLICATION|TV|USB-C|DSUB2", message = "E0014")
    private String command;

    /**
     * デバイスID
     */
    @NotNull(message = "E0011")
    @Valid
    private List<@NotBlank(message = "E0014") String> deviceIds;

    /**
     * 「ID指定」と「ID以外指定」を判断するためのフラグ
     */
    @NotNull(message = "E0011")
    @JsonProperty("isExclude")
    private Boolean isExclude;
}
