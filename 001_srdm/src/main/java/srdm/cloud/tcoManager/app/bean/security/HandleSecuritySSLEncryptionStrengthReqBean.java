package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecuritySSLEncryptionStrength;

/**
 * The type <b>Security SSL encryption strength - execute request bean</b>.<br>
 */
@ConfirmHandleSecuritySSLEncryptionStrength
@Data
public class HandleSecuritySSLEncryptionStrengthReqBean extends JsonBaseReqBean {
    
    /** Serial */
    private static final long serialVersionUID = -1940026340006782677L;
    
    /** Group id */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;
    
    /** Exec kind */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;
    
    /** High */
    private Integer high;
    
    /** Middle */
    private Integer middle;
    
    /** Low */
    private Integer low;
    
    /** Session id */
    private String sessionId;
}
