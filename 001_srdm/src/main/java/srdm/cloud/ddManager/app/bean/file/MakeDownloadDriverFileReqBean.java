/*
 * Request body for making a downloadable driver file, carrying the driver id and the target
 * device's model name, IP address and serial number, each checked by Jakarta Bean Validation.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class MakeDownloadDriverFileReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 7971966624070069004L;

    @NotBlank(message = "E0011")
    private String driverId;

    /**
     * Without the Unicode flag, \p{Print} matches only printable ASCII, so any non-ASCII or
     * control character fails with E0014.
     */
    @NotBlank(message = "E0011")
    @Size(max = 128, message = "E0014")
    @Pattern(regexp = "^[\\p{Print}]*$", message = "E0014")
    private String modelName;

    /**
     * Only length is checked here; the address format is not.
     */
    @NotBlank(message = "E0011")
    @Size(max = 256, message = "E0014")
    private String ipAddress;

    @NotBlank(message = "E0011")
    @Size(max = 128, message = "E0014")
    @Pattern(regexp = "^[\\p{Print}]*$", message = "E0014")
    private String serialNumber;
}
