package srdm.cloud.idpManager.iot.broker.subscribe;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.iot.runnable.SubscribeRunnable;

/**
 * MQTT 구독 실행 <br>
 * 
 * 멤버변수 client, commandSet, qos를 내부에서 생성 <br>
 * qos는 commandSet의 수만큼 생성하고 내부 동일값 <br>
 * subscribe 실행시 저장해 놓은 클라이언트, 커맨드 셋 이용하여 구독 <br>
 */

public class Subscriber {

    /** Logger */
    private static final Logger log = LogManager.getLogger(Subscriber.class);
    
    /** MQTT 클라이언트 */
    private IMqttAsyncClient client;
    /** qos */
    private int[] qos;
    /** 구독커맨드 셋 */
    private String[] commandSet;
    /** 구독성공시 콜백 */
    private IMqttActionListener startupSubscribeCallback;
    /** 서비스DTO */
    private ServiceDto serviceDto;
    /** 구독 재시도 실행 등록 runnable */
    private SubscribeRunnable subscribeRunnable;
    
    /**
     * Subscriber 인스턴스 생성
     * 
     * <pre>
     * 초기 구독정보(client, commandSet)를 serviceDto에서 꺼냄
     * 구독 커맨드 수만큼 qos 옵션 셋 생성
     * 초기 구독정보를 이용하여 구독재시도를 위한 runnable 인스턴스 생성
     * </pre>
     * 
     * @param qos
     *            구독 qos
     * @param startupSubscribeCallback
     *            구독 결과 콜백
     * @param serviceDto
     *            API Agent App서비스에서 설정 및 전달된 데이터
     * @param appCallset
     *            각 콜백이벤트 포함
     * @param time
     *            기준시간
     */
    public Subscriber(int qos, IMqttActionListener startupSubscribeCallback, ServiceDto serviceDto, AppCallset appCallset, long time) {
        
        // 초기 구독정보 서비스Dto에서 꺼냄.
        this.client = serviceDto.getClient();
        // commandSet must be non-null here; a null array from serviceDto fails at the qos sizing
        // below.
        this.commandSet = serviceDto.getCommandSet();
        // Paho expects one qos entry per topic filter, so the array length must match commandSet
        // exactly.
        this.qos = new int[commandSet.length];
        // Every topic gets the same qos; an empty command set gives an empty qos array.
        for(int i=0; i<commandSet.length; i++){
            this.qos[i] = qos;
        }
        this.serviceDto = serviceDto;

        this.startupSubscribeCallback = startupSubscribeCallback;
        // The retry runnable is built once and reused for every failed attempt from this instance.
        this.subscribeRunnable = new SubscribeRunnable(qos, serviceDto, appCallset, time);
        
    }
    

    
    /**
     * MQTT 구독 실행
     * 
     * <pre>
     * 멤버에 저장해놓은 클라이언트(this.client), 요청정보(this.commandSet), 옵션정보(this.qos)를 이용하여 구독.
     * 실패시 예외발생.
     * 예외 발생시 예외의 원인이 쓰레드의 인터럽트 유발 원인이면 구독재시도 취소로 판단하여 재시도 대상에서 제외.
     * 그 이외의 경우면 서비스 실행자에 구독재시도 runnable 전달.
     * </pre>
     * 
     */   
     public void subscribe(){
        
        Throwable cause = null;
        try {
            log.info("subscribe start.");
            // Asynchronous call: a thrown exception means the request was never sent, while a
            // broker-side failure arrives later through startupSubscribeCallback.
            client.subscribe(commandSet, qos, null, startupSubscribeCallback);
            
        } catch (MqttException | IllegalArgumentException e) {
            log.error("MQTT subscribe error. [clientID] " + client.getClientId(), e);

            // Only the direct cause is checked, so an interrupt wrapped one level deeper still
            // triggers a retry.
            cause = e.getCause();
            // An interrupt means the retry was cancelled, so no new runnable is queued.
            if(null != cause && cause instanceof InterruptedException){
                // 예외원인이 InterruptedException. 구독재시도 취소.
                log.error("startSubscribe is interrupted.");
                
            } else {
                // 구독재시도 등록
                log.error("subscribe restart.");
                // Any other failure, including an IllegalArgumentException from mismatched arrays,
                // requeues the same runnable and may repeat indefinitely.
                serviceDto.getServiceExecutorService().execute(subscribeRunnable);
            }
        }
    }
}
