package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 무인설치설정<br />
 * 무인설치여부/에뮬레이션/포트설정/프린트 서버 설정
 */
@Data
public class DriverConfigSilentInstall implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 9109101530332992665L;
    
    /** 무인설치 여부 */
    private boolean useFlag;
    
    /** 에뮬레이션 */
    private String emulation;
    
    /** 포트설정 */
    private DriverConfigSilentInstallPort port;
    
    /** 프린트 서버 설정 */
    private DriverConfigSilentInstallPrintServer printServer;

}
