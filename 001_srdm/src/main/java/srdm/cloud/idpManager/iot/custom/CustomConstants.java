package srdm.cloud.idpManager.iot.custom;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 사용자 정의 및 정의된 상수 모음
 * 
 */
public final class CustomConstants {
	private CustomConstants() {}
	
	/**
	 * 로그 Protocol
	 */
	public static final String APP_PROTOCOL = "AGENT_LOG";
	
	/**
	 * Topic-level protocol token, distinct from APP_PROTOCOL used for logs.
	 */
	public static final String APP_TOPIC_PROTOCOL = "idp";
	
	/**
	 * Properties 파일
	 */
	public static final String DEFAULT_PROPERTIES = "/IdpManagerConfig.properties";
	
	/**
	 * Client ID UUID 설정 키
	 */
	public static final String CLIENTID_UUID = "SRDM_IDP_CLIENTIDUUID";
	
	/**
	 * THREAD MAX 수 설정 키
	 */
	public static final String THREAD_MAX = "SRDM_IDP_THREADMAX";
	
	/**
     * 사용자 정의 커맨드
     */
	public static final String CMD_CUSTOM_COMMAND_R_WUP = "wup";
	/**
	 * R_ and S_ constants may share a value, as "dev" does in both, so the prefix cannot be told
	 * from the string alone.
	 */
	public static final String CMD_CUSTOM_COMMAND_R_AGT = "agt";
    public static final String CMD_CUSTOM_COMMAND_R_DEV = "dev";	
	public static final String CMD_CUSTOM_COMMAND_R_PCR = "pcr";
	public static final String CMD_CUSTOM_COMMAND_R_CIR = "cir";
	public static final String CMD_CUSTOM_COMMAND_S_SET = "set";	
    /**
     * Same string as CMD_CUSTOM_COMMAND_R_DEV; any lookup keyed by value cannot tell the two
     * apart.
     */
    public static final String CMD_CUSTOM_COMMAND_S_DEV = "dev";
    public static final String CMD_CUSTOM_COMMAND_S_PCC = "pcc";	
	public static final String CMD_CUSTOM_COMMAND_S_CIM = "cim";
	/**
	 * 서비스에서 필요한 와일드 카드 topic
	 */
    public static final String  CMD_CUSTOM_COMMAND_R_WILD  = "rp.idp/#";
    
    // 구독할 토픽 리스트
    public static final List<String> customCommandList = Arrays.asList(CMD_CUSTOM_COMMAND_R_WILD);
    
    /**
     * 정의한 것 처럼 현재의 상태를 대변하는 enum 타입 정의
     */
    public enum ReportTiming {
        
        /**
         * Each value must have an entry in reportStatus, or lookups return null.
         */
        START, REGULAR, STOP
        
    }
    
    /**
     * 디바이스 상태 보고 내용
     */
    public static final Map<ReportTiming, String> reportStatus;
    static {
        
        // Create instance and store it into tmpMap
        Map<ReportTiming, String> tmpMap = new HashMap<ReportTiming, String>();
        // These strings are sent as status text; changing them changes what receivers see.
        tmpMap.put(ReportTiming.START, "ServiceStart");
        tmpMap.put(ReportTiming.REGULAR, "Regular");
        tmpMap.put(ReportTiming.STOP, "ServiceEnd");
        
        // Store immutable instance
        reportStatus = Collections.unmodifiableMap(tmpMap);
        
    }
}
