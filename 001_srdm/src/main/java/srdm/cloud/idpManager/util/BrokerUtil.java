/*
 * Holds MQTT QoS levels and gives out broker connection options. Both QoS constants read the same
 * configured value once, when the class is first loaded, so later config changes are not seen.
 */
package srdm.cloud.idpManager.util;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import srdm.cloud.idpManager.iot.broker.client.getter.GetMqttConnectOption;
import srdm.cloud.idpManager.properties.ServiceConfig;

/**
 * IoTBroker共通クラス
 */
public class BrokerUtil {

	/**  QOS(メッセージサービス：購読) */
	public static final int QOS_SUBSCRIBE = ServiceConfig.getInstance().getBrokerQos();

	/**  QOS(メッセージサービス：発行) */
	public static final int QOS_PUBLISH = ServiceConfig.getInstance().getBrokerQos();

	/**
	 * One shared option builder, used for every getConnectOption call.
	 */
	private static final GetMqttConnectOption getMqttConnectOption = new GetMqttConnectOption();

	/**
	 * 接続先ブローカへの接続オプション取得
	 *
	 * @return 接続オプション(MqttConnectOptions) / Connection options
	 */
	public static MqttConnectOptions getConnectOption() {
		return getMqttConnectOption.getConnectOption();
	}
}
