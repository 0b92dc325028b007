/*
 * Holds the request of the firmware auto-update parameter setting API: a group id and a file list,
 * both required.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * ファームウェア自動更新パラメータ設定APIのリクエストデータ。
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetFirmwareUpdateItemReqDto extends JsonBaseReqBean {

    private static final long serialVersionUID = -610354887966709581L;

    @NotNull(message = "E0011")
    private Long groupId;

    @Valid
    @NotNull(message = "E0011")
    private List<FWUpdateFile> fwFileList;

}
