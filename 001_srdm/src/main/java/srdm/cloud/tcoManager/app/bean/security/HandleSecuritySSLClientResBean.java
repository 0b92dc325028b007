package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * The type <b>Security SSL client - execute response bean</b>.<br>
 */
@Data
public class HandleSecuritySSLClientResBean extends JsonBaseResBean {
    
    /** Serial */
    private static final long serialVersionUID = 6076847267050203115L;
    
    /** Group id */
    private Long groupId;
    
    /** SSL protocol list */
    private List<SSLProtocol> protocolList;
    
    
    /**
     * Constructor.
     */
    public HandleSecuritySSLClientResBean() {
        // Starts with an empty list, so a response built without protocols returns an empty array
        // instead of null.
        this.protocolList = new ArrayList<>();
    }
}
