package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 부기능 제한 설정
 * 기능제한설정 여부 / 흑백인쇄제한 / 드라이버 중복설치 / 중복설치수
 *
 */
@Data
public class DriverConfigCustomFeature implements Serializable {

	/**
	 * Primitive fields default to false and 0 when absent, so an unset section reads as
	 * restrictions off and a suffix count of 0.
	 */
	private static final long serialVersionUID = -8995751720209573638L;

	/** 기능제한설정 여부 */
    private boolean useFlag;
    
    /** 흑백인쇄제한 */
    private boolean onlyBW;
    
    /** 드라이버 중복설치 */
    private boolean coexistDriver;
    
    /** 중복설치수 */
    private long coexistDriverSuffix;
}
