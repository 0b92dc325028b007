package srdm.cloud.ddManager.domain.model;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

import lombok.Data;

/**
 * 프린터 드라이버 설정정보 Bean
 *
 */
@XmlRootElement
@Data
public class DriverConfig implements Serializable {

	/**
	 * Fixed serialVersionUID keeps serialized instances readable after edits; changing it, or a
	 * nested class's, makes Java deserialization of stored or cached configs fail. Nested sections
	 * may be null after binding.
	 */
	private static final long serialVersionUID = -4495237495687031342L;

	/**
     * 무인설치설정<br />
     * 무인설치여부/에뮬레이션/포트설정/프린트 서버 설정
     */
    private DriverConfigSilentInstall silentInstall;
    
    /**
     * 기본값설정<br />
     * 기본값설정여부/Duplex/컬러모드/스테이플/도큐먼트 관리 코드/관리기능/윈도우 로그인명/단말기 출력
     */
    private DriverConfigDefaultValue defaultValue;
    
    /**
     * 일부기능제한설정<br />
     * 기능제한설정 여부/흑백 인쇄제한/드라이버 중복설치/중복설치수
     */
    private DriverConfigCustomFeature customFeature;
    
    /**
     * 사용자 설치 설정
     */
    private DriverConfigUserInstall userInstall;
    
}
