/*
 * Serializable Lombok bean pairing a group's three string levels with server transfer options.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateSecurityAuditLogSettings implements Serializable {
    private static final long serialVersionUID = -3119640412490054332L;

    private String groupId;
    private String high;
    private String middle;
    private String low;
    /**
     * Primitive fields default to false or zero, so an unset value looks the same as an explicit
     * false or zero.
     */
    private boolean storageServer;
    private boolean serverSend;
    private String serverAddress;
    private boolean ssl;
    private int port;
    private int sslPort;
}
