package srdm.cloud.agentManager.server.iot.client.getter;

/**
 * GetMqttClient
 *
 */
public class GetMqttClient extends GetMqttClientAbstract {
    /**
     * create clientId for this process
     *
     */
    @Override
    String getClientId() {
        // The client ID is fixed, so every client built through this subclass presents the same
        // MQTT client ID.
        return "SRDM_MIB";
    }

}
