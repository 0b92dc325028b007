/*
 * Carries a request to act on a group's SSL client protocol settings. Bean validation requires a
 * group id of at least -9998 and an execution kind of 1 or 2, and the class-level
 * ConfirmHandleSecuritySSLClient constraint checks the bean as a whole. Lombok @Data generates the
 * accessors.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecuritySSLClient;

/**
 * The type <b>Security SSL client - execute request bean</b>.<br>
 */
@ConfirmHandleSecuritySSLClient
@Data
public class HandleSecuritySSLClientReqBean extends JsonBaseReqBean {
    
    /** Serial */
    private static final long serialVersionUID = -1580198953883508553L;
    
    /** Group id */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;
    
    /** Exec kind */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;
    
    /** SSL protocol list */
    private List<SSLProtocol> protocolList;
    
    /** Session id */
    private String sessionId;
    
    
    /**
     * Constructor.
     */
    public HandleSecuritySSLClientReqBean() {
        // Starts with an empty, non-null list, so iterating or adding works before any protocols
        // are set; setProtocolList swaps in another list.
        this.protocolList = new ArrayList<>();
    }
}
