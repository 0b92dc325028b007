package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 기본값설정 <br />
 * 기본값설정여부/Duplex/컬러모드/스태이플/도큐먼트 관리 코드/관리기능/윈도우 로그인명/단말기출력
 * 
 */
@Data
public class DriverConfigDefaultValue implements Serializable {
    /**
     * Only printRelease is a boxed Long, so it alone can be null meaning not set; the other long
     * codes default to 0 and cannot signal absence.
     */
    private static final long serialVersionUID = -3840953212784572904L;
    
    /** 기본값설정여부 */
    private boolean useFlag;
    
    /** Duplex */
    private long duplex;
    
    /** 컬러모드 */
    private long colorMode;
    
    /** 스태이플 */
    private long staple;
    
    /** 도큐먼트 관리 코드 */
    private long documentFiling;
    
    /** 관리기능 */
    private long userAuth;
    
    /** 윈도우 로그인명 */
    private long windowsLoginName;
    
    /** 단말기 출력 */
    private Long printRelease;
    
}
