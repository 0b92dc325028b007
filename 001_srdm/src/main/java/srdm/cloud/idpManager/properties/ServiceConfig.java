/*
 * Holds service tuning values, read once from the /ServiceConfig.properties resource into an
 * eagerly created single instance, with a built-in default for each key that is absent. Lombok
 * @Data generates the getters and setters, and getInstance() hands out that one shared object.
 */
package srdm.cloud.idpManager.properties;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import lombok.Data;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

@Data
public class ServiceConfig {
	private static final Logger log = LogManager.getLogger(ServiceConfig.class);

	/**
	 * The instance is created during class initialization, so the resource has already been loaded
	 * by the time the first getInstance() call returns.
	 */
	private static ServiceConfig serviceConfig = new ServiceConfig();

	public static ServiceConfig getInstance() {
		return serviceConfig;
	}

	private int intervalInitialValue;
	private int intervalMax;
	private int intervalIncrement;
	private int threadScheFindDevMax;
	private int threadScheDeviceStatMax;
	private int threadUiFindDevMax;
	private int threadUiDevStatMax;
	private int wupInitialValue;
	private int wupIntervalMax;
	private int wupIntervalIncrement;
	private String brokerConfigPath;
	private int brokerQos;
	private int maxInflight;
	private Properties properties = new Properties();

    private ServiceConfig() {

		try {
			properties = GetProperties.getProperties("/ServiceConfig.properties");
		} catch (IOException | URISyntaxException e) {
			log.error("/ServiceConfig.properties properties load error.", e);
		}
		// If loading fails, the empty Properties from the field initializer is kept; if the loader
		// returns null, it is replaced here. Either way every getProperty below falls back to its
		// default.
		if (properties == null)
			properties = new Properties();

		// Each entry is parsed with Integer.parseInt, so a present but non-numeric value throws
		// NumberFormatException out of the constructor during class initialization instead of
		// using the default.
		this.intervalInitialValue = Integer.parseInt(properties.getProperty("interval.initialValue", "5"));
		this.intervalMax = Integer.parseInt(properties.getProperty("interval.max", "2048"));
		this.intervalIncrement = Integer.parseInt(properties.getProperty("interval.increment", "0"));

		this.wupInitialValue = Integer.parseInt(properties.getProperty("wup.interval.initialValue", "10"));
		this.wupIntervalMax = Integer.parseInt(properties.getProperty("wup.interval.max", "60"));
		this.wupIntervalIncrement = Integer.parseInt(properties.getProperty("wup.interval.increment", "0"));

	    // Kept as the raw string; the path is not resolved or checked here.
	    this.brokerConfigPath = properties.getProperty("BrokerConfig.path", "BrokerConfig.properties");
		this.brokerQos = Integer.parseInt(properties.getProperty("broker.qos", "1"));

		this.maxInflight = Integer.parseInt(properties.getProperty("client.option.maxInflight", String.valueOf(10)));
	}
}
