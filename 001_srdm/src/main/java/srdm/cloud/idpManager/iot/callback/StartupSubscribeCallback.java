package srdm.cloud.idpManager.iot.callback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.iot.runnable.SubscribeRunnable;

/**
 * Agent 프로그램 시작시 구독 재시도 성공 후 실행 콜백. <br>
 * 
 * 구독재시도 성공시 사용자 정의 콜백 시작<br>
 * 
 */
public class StartupSubscribeCallback implements IMqttActionListener {
    
    /** Logger */
    private static final Logger log = LogManager.getLogger(StartupSubscribeCallback.class);
    
    /** qos */
    private int qos;
    /** 서비스DTO */
    private ServiceDto serviceDto;
    /** 콜백 모음 */
    private AppCallset appCallset;
    /** 기준시간 */
    private long time;
    
    /**
     * StartupSubscribeCallback 인스턴스 생성
     * 
     * @param qos
     *            구독 qos
     * @param serviceDto
     *            콜백 이벤트 처리에 필요한 데이터
     * @param appCallset
     *            콜백 모음
     * @param time
     *            기준시간
     */
    public StartupSubscribeCallback(int qos, ServiceDto serviceDto, AppCallset appCallset, long time) {
        
        // These values are kept only to rebuild a SubscribeRunnable when a subscription fails.
        this.qos = qos;
        this.serviceDto = serviceDto;
        this.appCallset = appCallset;
        this.time = time;
    }
    
    /**
     * 구독 재시도 성공 콜백
     * <pre>
     * 셧다운 중이 아니면 사용자 정의 콜백(AgentsCustomCallback) 시작.
     * </pre>
     * 
     * @param token
     *            구독실행 후 반환 토큰
     */
    @Override
    public void onSuccess(IMqttToken token) {
        log.info("onSuccess : end.");
        
        // 사용자 정의 콜백 시작
        if(!serviceDto.isShutdown()){
            // The custom callback starts only after the subscription is confirmed, so it cannot
            // miss messages on unsubscribed topics.
            appCallset.getAgentsCustomCallback().start();
        } else {
            log.warn("Agent received shutdown.");
        }
    }
    
    /**
     * 구독 재시도 실패 콜백
     * <pre>
     * 구독재시도 등록.
     * </pre>
     * 
     * @param token
     *            구독실행 후 반환 토큰
     * @param exception
     *            구독 재시도 실패 예외
     */
    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        // exception must be non-null; getMessage is called on it directly.
        log.info("onFailure : subscribe start. " + exception.getMessage());
        if(!serviceDto.isShutdown()){
            // A new runnable is made for each failure, reusing the original time; unlike
            // onSuccess, nothing is logged during shutdown.
            serviceDto.getServiceExecutorService().execute(new SubscribeRunnable(qos, serviceDto, appCallset, time));
        }
    }
}
