/*
 * Holds the retry and status-report interval bounds as constants read from the ServiceConfig
 * singleton when each nested class is first initialized, so later config changes are not seen.
 */
package srdm.cloud.idpManager.iot.callbackInterface;

import srdm.cloud.idpManager.properties.ServiceConfig;

/**
 * 스케줄 실행 및 관련 정보 모음 
 * 
 */

public class ScheduleExecutorUtil {
    
    /**
     * 간격
     */
    public static class Interval {
        public static final long INITIALVALUE_SUBSCRIBE = ServiceConfig.getInstance().getIntervalInitialValue();
        public static final long MAX_SUBSCRIBE          = ServiceConfig.getInstance().getIntervalMax();
        /**
         * Publish uses the same config getters as subscribe, so the two always get equal initial
         * and maximum values.
         */
        public static final long INITIALVALUE_PUBLISH   = ServiceConfig.getInstance().getIntervalInitialValue();
        public static final long MAX_PUBLISH            = ServiceConfig.getInstance().getIntervalMax();
    }
    
    /**
     * 자신의 상태 보고 간격
     */
    public static class WupInterval {
        public static final long INITIALVALUE_PUBLISH = ServiceConfig.getInstance().getWupInitialValue();
        public static final long MAX_PUBLISH          = ServiceConfig.getInstance().getWupIntervalMax();
    }
}
