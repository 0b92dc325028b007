/*
 * Handles the launcher's lifecycle callbacks, and in setup turns a policy request into HTTP POSTs
 * to each target Virtual-Agent. startup copies the configured scheme and port into the AgentApp
 * custom data, and requestVirtualAgent later reads them back through getScheme and
 * getEntrypointUrlPrefix, so startup has to run before setup. setup parses the JSON, checks for a
 * type field, validates the PolicyRequest with Bean Validation, filters each GlobalDevice into a
 * TargetDevice and posts each one. For https, ssl_auth builds a TLS context from a keystore. The
 * other callbacks only log.
 */
package jp.co.welrirel.uniAgent.launcher.custom.callback;

import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.CONNECT_TIMEOUT;
import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.ENTRYPOINT_PORT;
import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.ENTRYPOINT_SCHEME;
import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.KEYSTORE_FILE_PATH;
import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.KEYSTORE_STORE_PASS;
import static jp.co.welrirel.uniAgent.launcher.custom.CustomConstants.READ_TIMEOUT;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.launcher.agent.AgentApp;
import jp.co.welrirel.uniAgent.launcher.custom.dto.pcy.GlobalDevice;
import jp.co.welrirel.uniAgent.launcher.custom.dto.pcy.PolicyRequest;
import jp.co.welrirel.uniAgent.launcher.custom.dto.pcy.TargetDevice;
import jp.co.welrirel.uniAgent.launcher.custom.validate.ValidationError;
import jp.co.welrirel.uniAgent.launcher.properties.AppConfig;
import jp.co.welrirel.uniAgent.launcher.util.FileUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * カスタム処理用のコールバック
 */
public class AppCustomCallback implements IAgentCustomCallback {
	private static final Logger log = LogManager.getLogger(AppCustomCallback.class);
	/**
	 * Shared AgentApp whose custom data carries the scheme and port from startup to
	 * requestVirtualAgent.
	 */
	private final AgentApp lchApp;

	/**
	 * 独自処理用コールバック
	 *
	 * @param lchApp lch本体
	 */
	public AppCustomCallback(AgentApp lchApp) {
		this.lchApp = lchApp;
	}

	/**
	 * uniAgent起動時にcreateされます。
	 */
	@Override
	public void create() {
		log.info("uniAgentService start. globalDeviceId[" + lchApp.getGlobalDeviceId() + "]");
	}

	/**
	 * 起動時に呼ばれます。
	 * <PRE>
	 * startupは、接続先エンドポイントの情報を取得する目的で実装。
	 * </PRE>
	 */
	@Override
	public void startup() {
		log.info("AppCustomCallback#startup is started. globalDeviceId[" + lchApp.getGlobalDeviceId() + "]");

		//// 接続先エントリーポイントの保持
		Optional<String> optScheme = AppConfig.getStringValue(ENTRYPOINT_SCHEME);
		Optional<Integer> optPort = AppConfig.getIntValue(ENTRYPOINT_PORT);

		// Each value is set only if it is configured. A missing key leaves whatever the custom
		// data already held.
		if (optScheme.isPresent()) {
			lchApp.getCustomData().setScheme(optScheme.get());
		}
		if (optPort.isPresent()) {
			lchApp.getCustomData().setPort(optPort.get());
		}
	}

	/**
	 * WakeUp要求を受け取った場合に呼ばれます。受け取ったメッセージをそのまま返します。
	 */
	@Override
	public String wakeup(String message) {
		log.info("AppCustomCallback#wakeup is No implementation.");
		// Echoes the message unchanged, so a null message returns null.
		return message;
	}

	/**
	 * 受信したpolicy要求を検証し、対象のVirtual-Agentへpolicyの配布依頼を行います。
	 * 検証エラー等で配布依頼を行わなかった場合、または配布依頼が正常応答でなかった場合はfalseを返します。
	 */
	@Override
	public boolean setup(String message) {
		final String globalDeviceId = lchApp.getGlobalDeviceId();
		log.info("AppCustomCallback#setup is started. globalDeviceId[" + globalDeviceId + "]");

		// Starts false and becomes true only once validation passes. Any later failed post sets it
		// back to false.
		boolean res = false;

		/*
		 * typeの存在チェックと初期処理状態を確認します。
		 */
		final ObjectMapper mapper = new ObjectMapper();
		boolean isCorrectType = false;

		try {
			final JsonNode node = mapper.readTree(message);
			// node.at returns a MissingNode, never null, for an absent path, so isMissingNode is
			// the absence check. A type given as JSON null counts as present and passes.
			final JsonNode type = node.at("/type");
			if (type.isMissingNode()) {
				// typeがnullの場合Webhookの設定コマンドではないので何もしない.
				log.info("type is not exist.");
			} else {
				// 設定コマンド処理を実行する.
				final String typeStr = type.textValue();
				log.info("type:" + typeStr);
				// Only the presence of type is checked. Its value is logged but never compared, so
				// any type value leads on to the policy handling.
				isCorrectType = true;
			}
		} catch (IOException e) {
			log.error("type check json mapping error." + e);
		}

		// 正常な型の場合以降の処理を実行する（不正はエラーログのみ)
		if (isCorrectType) {
			try {
				// The message is parsed a second time, now into PolicyRequest. A mapping failure
				// lands in the outer catch, and setup returns false.
				PolicyRequest polRequest = mapper.readValue(message, PolicyRequest.class);

				/*
				 * 受信したpolicyRequestのBeanValidate
				 */
				ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
				Validator validator = factory.getValidator();
				factory.close();
				Set<ConstraintViolation<PolicyRequest>> cv = validator.validate(polRequest);
				// Any constraint violation stops processing before any device is contacted, and
				// res stays false.
				int s = cv.size();
				log.debug("validate error count : " + s);
				if (s > 0) {
					// BeanValidateエラー
					ValidationError.showErrorDetails(cv);
					log.warn("Validator error. " + cv);
				} else {
					log.debug(polRequest);

					/*
					 * 必須項目が揃っているglobalDeviceのエントリを取得します。
					 */
					List<GlobalDevice> globalDeviceList = polRequest.getGlobalDeviceList();
					List<TargetDevice> targetDeviceList = new ArrayList<TargetDevice>();

					// A device is skipped with a warning, rather than failing the request, if its
					// ID or entry point is null or blank, or its iotAccessSecret is null. For
					// example, three devices where one has a blank entry point yield two
					// TargetDevices.
					for (GlobalDevice device : globalDeviceList) {
						log.debug("DeviceList[" + device + "] ");
						TargetDevice targetDevice = new TargetDevice();
						// 必須項目のチェック
						if ( (device.getGlobalDeviceId() != null) && (!device.getGlobalDeviceId().isBlank())) {
							targetDevice.setGlobalDeviceId(device.getGlobalDeviceId());
						} else {
							log.warn("globalDeviceId is null, or blank. globalDeivceId[" + device.getGlobalDeviceId() + "]");
							continue;
						}
						if ((device.getEntrypoint() != null) && (!device.getEntrypoint().isBlank())) {
							targetDevice.setEntrypoint(device.getEntrypoint());
						} else {
							log.warn("entryPoint is null, or blank. entryPoint[" + device.getEntrypoint() + "]");
							continue;
						}
						if (device.getIotAccessSecret() != null) {
							targetDevice.setIotAccessSecret(device.getIotAccessSecret());
						} else {
							log.warn("iotAccessSecret is null.");
							continue;
						}
						// launcherGlobalDeviceId is copied as is, with no null or blank check.
						targetDevice.setLauncherGlobalDeviceId(device.getLauncherGlobalDeviceId());
						targetDeviceList.add(targetDevice);
					}
					// Set true before posting, so a request whose devices were all skipped still
					// returns true.
					res = true;

					/*
					 * Virtual-Agentのwebhookに接続しpolicyの配布依頼を行います。
					 */
					for (TargetDevice targetDevice : targetDeviceList) {
						// Every target is attempted even after a failure. One false result or
						// IOException makes the whole setup return false.
						try {
							boolean result = requestVirtualAgent(targetDevice);
							if (!result) {
								res = false;
							}
						} catch (IOException e) {
							log.error("HttpRequest error.", e);
							res = false;
						}
					}
				}
			} catch (IOException e) {
				log.error("ObjectMapper error. " + e);
			}
		} else {
			// 処理状態が不正
			log.error("Initialization not completed error.");
		}
		return res;
	}

	/**
	 * アイドル状態になった場合に起動されるコールバックです。
	 */
	@Override
	public void idle() {
		log.info("AppCustomCallback#idle is No implementation.");
	}

	/**
	 * エージェントの停止時に起動されます。
	 */
	@Override
	public void shutdown() {
		log.info("AppCustomCallback#shutdown is No implementation.");
	}

	/**
	 * uniAgent終了時に起動されます。
	 */
	@Override
	public void destroy() {
		log.info("uniAgentService End. globalDeviceId[" + lchApp.getGlobalDeviceId() + "]");
	}

	/*
	 * 配布対象のVirtual-Agentのwebhookに接続しpolicyの配布依頼を行います。
	 */
	private boolean requestVirtualAgent(TargetDevice targetDevice) throws IOException {
		HttpURLConnection con = null;

		// Virtual-AgentのエントリーポイントURL取得.
		final String servletUrl = lchApp.getCustomData().getEntrypointUrlPrefix() + targetDevice.getEntrypoint();
		// HttpURLConnectionの生成.
		log.info("[URL]:" + servletUrl);
		// The URL is the custom data's prefix followed by the device's entry point string exactly
		// as received.
		final URL url = new URL(servletUrl);
		con = (HttpURLConnection) url.openConnection();

		// https通信の場合の被通信先設定.
		if (lchApp.getCustomData().getScheme().equalsIgnoreCase("https")) {
			// Custom trust is applied only when the scheme is https (in any case) and both
			// keystore keys are configured. Otherwise the connection keeps its default socket
			// factory.
			Optional<String> optFilePath = AppConfig.getStringValue(KEYSTORE_FILE_PATH);
			Optional<String> optStorePass = AppConfig.getStringValue(KEYSTORE_STORE_PASS);
			if (optFilePath.isPresent() && optStorePass.isPresent()) {
				String key_path = FileUtil.getFilePath(optFilePath.get()); // cacerts物理パス取得
				String store_pass = optStorePass.get();
				// sslコンテキストを生成し、HTTPS通信を行うのに必要なセットアップを済ませておく
				final SSLContext sslContext = ssl_auth(key_path, store_pass);
				// ssl_auth still returns a context when the keystore fails to load. It returns
				// null only when no TLSv1.2 context can be obtained.
				if (sslContext != null) {
					log.info("SSLContext setup.");
					final HttpsURLConnection httpsCon = (HttpsURLConnection) con;
					httpsCon.setSSLSocketFactory(sslContext.getSocketFactory());
				}
			}
		}

		// タイムアウト(秒)の設定.
		Optional<Integer> optTimeout = AppConfig.getIntValue(CONNECT_TIMEOUT);
		int int_cTimeout;
		if (optTimeout.isPresent()) {
			int_cTimeout = optTimeout.get();
		} else {
			// Both timeouts default to 30 seconds when their key is absent.
			int_cTimeout = 30; //def
		}
		optTimeout = AppConfig.getIntValue(READ_TIMEOUT);
		int int_rTimeout;
		if (optTimeout.isPresent()) {
			int_rTimeout = optTimeout.get();
		} else {
			int_rTimeout = 30; //def
		}
		// Seconds are converted to milliseconds, so 30 gives 30000. A configured 0 means no
		// timeout for HttpURLConnection, and a negative value makes the setter throw
		// IllegalArgumentException.
		con.setConnectTimeout(Long.valueOf(TimeUnit.SECONDS.toMillis(int_cTimeout)).intValue());
		con.setReadTimeout(Long.valueOf(TimeUnit.SECONDS.toMillis(int_rTimeout)).intValue());
		log.info("connectTimeout[" + con.getConnectTimeout() + "], readTimeout[" + con.getReadTimeout() + "]");

		try {
			// 接続とリクエスト
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			con.connect();
		} catch (IOException e) {
			// エラー
			log.warn("VirtualAgent connect error.");
			// Each failing phase disconnects before rethrowing. This releases the connection, and
			// setup's catch still sees the IOException.
			con.disconnect();
			throw e;
		}

		try {
			// リクエストBodyを送信
			final ObjectMapper mapper = new ObjectMapper();
			// The body is the TargetDevice itself serialized by Jackson, so the IDs, entry point
			// and secret copied in setup are what the Virtual-Agent receives.
			final String reqBody = mapper.writeValueAsString(targetDevice);
			try (OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8)) {
				out.write(reqBody);
			}
		} catch (IOException e) {
			// エラー
			log.warn("send error to virtualAgent.");
			con.disconnect();
			throw e;
		}

		boolean result = false;
		final StringBuilder respBody = new StringBuilder();
		try {
			// レスポンス確認
			final int httpStatus = con.getResponseCode();
			if (httpStatus == HttpURLConnection.HTTP_OK) {
				// レスポンスBodyの取得
				String encoding = con.getContentEncoding();
				if (null == encoding) {
					encoding = "UTF-8";
				}
				try (
						InputStream in = con.getInputStream();
						InputStreamReader inReader = new InputStreamReader(in, encoding);
						BufferedReader bufReader = new BufferedReader(inReader)) {
					String line;
					while ((line = bufReader.readLine()) != null) {
						// readLine drops line breaks, so the lines are joined without separators.
						respBody.append(line);
					}
				}
				result = true;
			} else {
				// Http エラー
				log.warn("HttpStatus: " + httpStatus);
				result = false;
			}
		} catch (IOException e) {
			// エラー
			log.warn("Response receive error from virtualAgent.");
			// The finally block disconnects whether this phase succeeds or fails.
			throw e;
		} finally {
			// disconnectメソッド.
			con.disconnect();
		}

		return result;
	}

	/*
	 * keyファイルの設定.
	 */
	private SSLContext ssl_auth(String key_path, String key_password) {
		log.debug("[keystore]" + key_path);
		char[] key_pass_char = key_password.toCharArray();

		KeyStore key_store = null;
		TrustManagerFactory tmf = null;
		TrustManager[] trust_Manager = null;

		// A load failure is only logged, which leaves trust_Manager null.
		try (final FileInputStream fs = new FileInputStream(key_path)) {
			key_store = KeyStore.getInstance(KeyStore.getDefaultType());
			key_store.load(fs, key_pass_char);
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(key_store);
			trust_Manager = tmf.getTrustManagers();
		} catch (KeyStoreException | NoSuchAlgorithmException
					| CertificateException | IOException e) {
			log.error("keystore load error.", e);
		}

		SSLContext sslContext = null;
		try {
			// The context is pinned to TLSv1.2.
			sslContext = SSLContext.getInstance("TLSv1.2");
			// Null key managers mean no client certificate is offered. A null trust-manager array
			// makes SSLContext fall back to the default trust managers, so the system truststore
			// applies when the keystore failed to load.
			sslContext.init(null, trust_Manager, new SecureRandom());
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			log.error("sslContext.init error. ", e);
		}
		return sslContext;
	}

}
