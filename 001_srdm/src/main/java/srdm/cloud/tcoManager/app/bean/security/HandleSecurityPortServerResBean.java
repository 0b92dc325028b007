package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * The type <b>Security port server - execute response bean</b>.<br>
 */
@Data
public class HandleSecurityPortServerResBean extends JsonBaseResBean {
    
    /** Serial */
    private static final long serialVersionUID = -6727076079094073326L;
    
    /** Group id */
    private Long groupId;
    
    /** Protocol list server */
    private List<SecurityPortProtocolServer> protcolList;
    
    
    /**
     * Constructor.
     */
    public HandleSecurityPortServerResBean() {
        // Starts with an empty list, so a response with no protocols serializes as an empty array
        // unless a setter replaces it with null.
        this.protcolList = new ArrayList<>();
    }
}
