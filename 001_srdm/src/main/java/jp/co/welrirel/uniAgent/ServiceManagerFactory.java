/*
 * Hands out one shared factory whose getServiceManager builds a new, unstarted ServiceManager on
 * each call; the protected constructor still lets a subclass be created.
 */
package jp.co.welrirel.uniAgent;

/**
 * Creates the ServiceManager of a virtual agent.
 */
public class ServiceManagerFactory {

	private static final ServiceManagerFactory factory = new ServiceManagerFactory();

	protected ServiceManagerFactory() {
	}

	public static ServiceManagerFactory getFactory() {
		return factory;
	}

	public ServiceManager getServiceManager(String globalDeviceId, String iotAccessSecret,
			String launcherGlobalDeviceId, String requestProtocol, String reportProtocol, String appProtocol,
			ServiceManagerActionListener listener) {
		// Each call returns a new instance, and the caller drives its start and stop.
		return new ServiceManager(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, requestProtocol,
				reportProtocol, appProtocol, listener);
	}
}
