package srdm.cloud.idpManager.iot.callback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import srdm.cloud.idpManager.iot.broker.subscribe.Subscriber;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.iot.runnable.ConnectRunnable;

/**
 * Agent 프로그램 시작시 연결 재시도 성공 후 실행 콜백. <br>
 * 
 * 연결 재시도 성공시 구독재시도.
 * 
 */
public class StartupConnectCallback implements IMqttActionListener{
    
    /** Logger */
    private static final Logger log = LogManager.getLogger(StartupConnectCallback.class);
    
    /** MQTT 클라이언트 */
    private IMqttAsyncClient client;
    /** MQTT 구독 실행 */
    private Subscriber subscriber;
    /** 서비스DTO */
    private ServiceDto serviceDto;
    /** 기준시간 */
    private long time;
    
    /**
     * StartupConnectCallback 인스턴스 생성
     * 
     * @param client MQTT 클라이언트
     * @param subscriber MQTT 구독 실행
     * @param serviceDto 콜백 이벤트 처리에 필요한 데이터
     * @param time 기준시간
     */    
    public StartupConnectCallback(IMqttAsyncClient client, Subscriber subscriber, ServiceDto serviceDto, long time){
        // Kept only so a failed connect can build a new ConnectRunnable with the same client.
        this.client = client;
        this.subscriber = subscriber;
        this.serviceDto = serviceDto;
        // The reference time is passed unchanged into each ConnectRunnable, so retries do not
        // reset it.
        this.time = time;
    }
    
    
    /**
     * 연결 재시도 성공 콜백
     * 
     * <pre>
     * 구독시도 실행
     * </pre>
     * 
     * @param token 연결실행 후 반환 토큰
     */
    @Override
    public void onSuccess(IMqttToken token) {
        // Checking shutdown first keeps a late connect success from starting a subscription after
        // the agent is stopping.
        if(!serviceDto.isShutdown()){
            log.info("onSuccess : subscribe start.");
            // Subscription follows connect, so topics are subscribed only on a connected client.
            subscriber.subscribe();
        } else {
            log.info("Agent received shutdown.");
        }
    }
    
    /**
     * 연결 재시도 실패 콜백
     * 
     * <pre>
     * 재시도 등록
     * </pre>
     * 
     * @param token 연결실행 후 반환 토큰
     * @param exception 연결 재시도 실패 예외
     */
    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        // exception is dereferenced without a check and must be non-null here.
        log.info("onFailure : connect start. " + exception.getMessage());
        if(!serviceDto.isShutdown()){
            // Each failure queues a fresh ConnectRunnable, and this chain ends only on success or
            // shutdown.
            serviceDto.getServiceExecutorService().execute(new ConnectRunnable(serviceDto, time, subscriber, client));
        } else {
            log.info("Agent received shutdown.");
        }
    }
}//class end
