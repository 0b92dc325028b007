/*
 * Serializable Lombok bean with a group ID and high, middle and low string levels.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateSecurityTrackingInfoPrint implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String high;
    private String middle;
    private String low;
}
