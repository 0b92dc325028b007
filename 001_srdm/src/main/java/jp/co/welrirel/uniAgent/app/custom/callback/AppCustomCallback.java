package jp.co.welrirel.uniAgent.app.custom.callback;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.dto.set.SetupRequest;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.SetupRequestValidator;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.ScheduleSetter;
import jp.co.welrirel.uniAgent.app.report.CreateNotification;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * デバイス連携サービスの起動、停止などを受けるコールバッククラス
 * Callback classes that receive requests to start, stop, etc. the linkage service.
 */
public class AppCustomCallback implements IAgentCustomCallback {

	private final static Logger log = LogManager.getLogger(AppCustomCallback.class);

	private final AgentApp idpApp;

	private ObjectMapper mapper = new ObjectMapper();


	public AppCustomCallback(AgentApp idpApp) {
		this.idpApp = idpApp;
	}

	/**
	 * 状態を作成状態にする。
	 * Set the state to creating state.
	 */
	@Override
	public void create() {

		log.info("uniAgentService start. globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
	}

	/**
	 * 状態を開始状態にする。
	 * Set the state to start.
	 */
	@Override
	public void startup() {

		log.info("AppCustomCallback#startup is No implementation.");
	}

	/**
	 * 受信メッセージをユーザアプリに通知する
	 * Notify the user application of received messages
	 * @param message ユーザアプリ通知メッセージ　Notification message for the user application
	 * @return	ユーザアプリ通知メッセージ　Notification message for the user application
	 */
	@Override
	public String wakeup(String message) {

		log.info("AppCustomCallback#wakeup is No implementation.");
		return message;
	}

	/**
	 * メンテナンスメッセージを設定する。
	 * Set maintenance message
	 * @param message 設定メッセージ(JSON形式：各デバイスName定義に依存した形式）
	 *                 Configuration message (JSON format: format depending on each device name definition)
	 * @return 呼び出し結果
	 *         Call results
	 */
	@Override
	public boolean setup(String message) {
		log.info("AppCustomCallback#setup is started.");

		boolean res = false;

		boolean isCorrectType = false;

		try {
			// A first, loose parse only checks that a "type" field exists. An explicit JSON null
			// still counts as present, and textValue() then logs null.
			JsonNode node = mapper.readTree(message);
			JsonNode type = node.at("/type");

			if (type.isMissingNode()) {
				log.info("type is not exist.");
			} else {
				log.info("type:" + type.textValue());
				isCorrectType = true;
			}

		} catch (IOException e) {
			log.error("type check json mapping error." + e);
		}


		if (isCorrectType) {
			try {
				// The same message is parsed a second time into the typed request. Parse errors
				// here are published to the "agt" topic as an error notification.
				SetupRequest setupRequest = mapper.readValue(message, SetupRequest.class);

				SetupRequestValidator setupRequestValidatedSetting = new SetupRequestValidator();
				// Validation runs before any schedule is touched, so an invalid request leaves the
				// current schedules unchanged.
				setupRequestValidatedSetting.validateRequest(setupRequest);

				Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
				if (optServiceManager.isPresent()) {
					ScheduleSetter scheduleSetter = new ScheduleSetter(idpApp.getGlobalDeviceId(), optServiceManager.get(), idpApp.getCustomData(), setupRequest);
					scheduleSetter.setup();
					// The method returns true only when the ServiceManager is present and
					// scheduleSetter.setup() returns without throwing.
					res = true;
				} else {
					log.error("ServiceManager is not present. " + "globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
				}

			} catch (IOException e) {
				log.error("Setup request parse error.", e);

				// If building the notification fails, an empty string is still published.
				String errMsg = "";
				try {
					errMsg = new CreateNotification().errorNotification(e.getMessage());
				} catch (JsonProcessingException e1) {
					log.error("Notification parse error. ", e1);
				}

				Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
				if (optServiceManager.isPresent()) {
					optServiceManager.get().asyncPublish("agt", errMsg, true);
				} else {
					log.error("ServiceManager is not present. " + "globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
				}
			}
		}

		return res;
	}

	/**
	 * 状態をアイドル状態にする。
	 * Set the state to Idle.
	 */
	@Override
	public void idle() {
		log.info("AppCustomCallback#idle is No implementation.");
	}

	/**
	 * 状態をshutdown状態にする。
	 * Set the state to shutdown.
	 */
	@Override
	public void shutdown() {
		log.info("AppCustomCallback#shutdown is No implementation.");
	}

	/**
	 * 状態をshutdown後の後処理状態にする。
	 * Set the state after shutdown to post-processing state.
	 */
	@Override
	public void destroy() {
		log.info("uniAgentService End. globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
	}
}
