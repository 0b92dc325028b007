/*
 * Carries a request to act on a group's security port server protocols. Bean validation requires a
 * group id of at least -9998 and an execution kind of 1 or 2, and the class-level
 * ConfirmHandleSecurityPortServer constraint checks the bean as a whole. Lombok @Data generates
 * the accessors, equals, hashCode and toString.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityPortServer;

/**
 * The type <b>Security port server - execute request bean</b>.<br>
 */
@ConfirmHandleSecurityPortServer
@Data
public class HandleSecurityPortServerReqBean extends JsonBaseReqBean {
    
    /** Serial */
    private static final long serialVersionUID = 8533027354315413163L;
    
    /** Group id */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;
    
    /** Exec kind */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;
    
    /** Protocol list server */
    private List<SecurityPortProtocolServer> protcolList;
    
    /** Session id */
    private String sessionId;
    
    
    /**
     * Constructor.
     */
    public HandleSecurityPortServerReqBean() {
        // Starts the protocol list empty rather than null, so code can iterate it or add to it
        // before any list is set; calling the setter replaces it.
        this.protcolList = new ArrayList<>();
    }
}
