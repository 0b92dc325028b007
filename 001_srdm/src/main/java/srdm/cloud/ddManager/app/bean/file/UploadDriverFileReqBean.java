/*
 * Request body for uploading a common driver file, adding a driver ID-name and a description to
 * JsonBaseReqBean. Only getters are generated, and equals/hashCode ignore inherited fields.
 * driverIdName must be non-blank (E0011) and pass DriverIdName. description must be non-null
 * (E0011) and at most 1000 characters (E0014), so an empty description is accepted.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import srdm.cloud.ddManager.validation.DriverIdName;
import srdm.common.bean.JsonBaseReqBean;

/**
 * 汎用ドライバーファイルアップロードAPIのリクエストBean
 *
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class UploadDriverFileReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -96171776286909661L;

    /** アップロードしたい共通ドライバのドライバ情報 */
    @NotBlank(message = "E0011")
    @DriverIdName
    private String driverIdName;

    /** ドライバファイルの概要 */
    @NotNull(message = "E0011")
    @Size(max = 1000, message = "E0014")
    private String description;
}
