package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 무인설치설정 - 프린트 서버 설정<br />
 * 프린트 서버 설정 사용/IP주소/프린터명
 */
@Data
public class DriverConfigSilentInstallPrintServer implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = -3769372839676184551L;
    
    /** 프린트 서버 설정 사용 */
    private boolean useFlag;
    
    /** IP주소 */
    private String ipAddress;
    
    /** 프린터명 */
    private String printerName;
}
