package srdm.cloud.idpManager.iot.custom;

/**
 * 사용자 정의 및 정의된 상수 모음
 * 
 */
public final class UniAgentConstants {	
	
	/**
	 * 작업 실행 이후의 응답 결과에 필요한 상태 값
	 */
    public static final String EXECUT_RESULT_NORMAL     = "00";
    /**
     * Codes from 90 up cover communication-side outcomes, and 99 is the catch-all.
     */
    public static final String EXECUT_RESULT_ABNORMAL   = "01";
    public static final String EXECUT_RESULT_LOGINERROR = "02";
    public static final String EXECUT_RESULT_IDGETERROR = "03";
    public static final String EXECUT_RESULT_NULLERROR  = "04";
    public static final String EXECUT_RESULT_NORESPONSE = "90";
    public static final String EXECUT_RESULT_COMMERROR  = "91";
    /**
     * These are compared as two-character strings, not numbers, so "4" does not equal "04".
     */
    public static final String EXECUT_RESULT_OTHERERROR = "99";
	
}
