package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityAuditLogSettingResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -5626120253295559700L;

    /**
     * The Group id.
     */
    private Long groupId;

    /**
     * The Audit log high.
     */
    private Integer auditLogHigh;

    /**
     * The Audit log middle.
     */
    private Integer auditLogMiddle;

    /**
     * The Audit log low.
     */
    private Integer auditLogLow;

    /**
     * The Storage server.
     */
    private Boolean storageServer;

    /**
     * The Server send.
     */
    private Boolean serverSend;

    /**
     * The Server address.
     */
    private String serverAddress;

    /**
     * The Ssl.
     */
    private Boolean ssl;

    /**
     * The Port.
     */
    private Integer port;

    /**
     * The Ssl port.
     */
    private Integer sslPort;

}
