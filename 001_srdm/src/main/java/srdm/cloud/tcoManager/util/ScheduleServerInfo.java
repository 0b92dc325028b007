package srdm.cloud.tcoManager.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Where the schedule service (SrdmCloudScheduleService) is reached: on this host, at the server's own
 * HTTP port (srdm.port.http), with the timeouts of tcoManager.properties.
 */
@Component
public class ScheduleServerInfo {

	/**
	 * Fixed loopback address, so the schedule service is always reached on this same host.
	 */
	private static final String SERVER = "127.0.0.1";

	@Value("${scheduleservice.connect.timeout}")
	private int connectTimeout;

	@Value("${scheduleservice.read.timeout}")
	private int readTimeout;

	public String getServer() {
		return SERVER;
	}

	/**
	 * Read on each call, not cached; returns the string "0" when srdm.port.http is unset.
	 */
	public String getPort() {
		return System.getProperty("srdm.port.http", "0");
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
