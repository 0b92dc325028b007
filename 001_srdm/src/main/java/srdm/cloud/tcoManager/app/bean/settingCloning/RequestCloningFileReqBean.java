/*
 * Request body asking for a cloning file by group, file id and download password, checked by Bean
 * Validation before use.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DownloadPassword;
import srdm.cloud.tcoManager.validation.FileId;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class RequestCloningFileReqBean extends JsonBaseReqBean {

    /** シリアルversionUID */
    private static final long serialVersionUID = 1086699620105247930L;

    private String sessionId;

    /**
     * Same rule as elsewhere: null or anything below -9998 fails with E0011.
     */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    @NotBlank(message = "E0011")
    @FileId
    private String fileId;

    @NotNull(message = "E0011")
    @DownloadPassword
    private String downloadPassword;
}
