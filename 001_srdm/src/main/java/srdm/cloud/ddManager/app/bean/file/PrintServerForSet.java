/*
 * Print server settings as sent in a request, with the use flag kept as text so validation can
 * check it.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;

@Data
public class PrintServerForSet implements Serializable {

    private static final long serialVersionUID = 1508494621602318038L;

    @NotBlank(message = "E0011")
    @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
    private String useFlag;

    private String ipAddress;
    private String printerName;
}
