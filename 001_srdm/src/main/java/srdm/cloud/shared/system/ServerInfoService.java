package srdm.cloud.shared.system;

/**
 * Server information shared by every context of the JVM: the on-premises login ID that agentManager's start makes
 * for this run of the server.
 */
public class ServerInfoService {

	/**
	 * Volatile, so a value set on one thread is seen by all. It is "" until set.
	 */
	private static volatile String onPremisesLoginID = "";

	private ServerInfoService() {
	}

	public static void setOnPremisesLoginID(String loginId) {
		onPremisesLoginID = loginId;
	}

	public static String getOnPremisesLoginID() {
		return onPremisesLoginID;
	}
}
