/*
 * Print server settings as read back: a boolean use flag, an IP address and a printer name.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

@Data
public class PrintServerForGet implements Serializable {

    private static final long serialVersionUID = -2561701794191441381L;

    private boolean useFlag;
    private String ipAddress;
    private String printerName;
}
