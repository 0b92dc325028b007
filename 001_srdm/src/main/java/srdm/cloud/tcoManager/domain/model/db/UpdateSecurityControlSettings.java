/*
 * Serializable Lombok bean of a group's print job restriction, an operation number and a request
 * rejection flag, defaulting to false and zero.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateSecurityControlSettings implements Serializable {
    private static final long serialVersionUID = -3876498435763489587L;

    private String groupId;
    private boolean restrictPrintJobs;
    private int operation;
    private boolean rejectRequests;
}
