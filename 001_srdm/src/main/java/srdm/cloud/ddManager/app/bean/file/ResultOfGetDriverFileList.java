/*
 * One entry of a driver file list: domain, driver id and display name, a timestamp, size in
 * megabytes and a description.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResultOfGetDriverFileList implements Serializable {

    private static final long serialVersionUID = 587929648348717037L;

    private String domainId;
    private String driverId;
    private String driverIdName;
    private long timestamp;
    private long fileSizeMB;
    private String description;
}
