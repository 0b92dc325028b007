package jp.co.welrirel.uniAgent.app.agent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store for AgentApp.
 */
public class AgentAppStore {

	/**
	 * instance.
	 */
	private static final AgentAppStore instance = new AgentAppStore();

	/**
	 * AgentApp map.
	 */
	private Map<String, AgentApp> agentAppMap = new ConcurrentHashMap<>();

	/**
	 * constructor.
	 * 
	 * <p>
	 * There is no need to instantiate.Singleton pattern.
	 * </p>
	 */
	private AgentAppStore() {
	}

	/**
	 * Get myself.
	 * 
	 * @return this object.
	 */
	public static AgentAppStore getInstance() {
		return instance;
	}

	/**
	 * Get AgentApp by global device id.
	 * 
	 * @param globalDeviceId global device id
	 * @return AgentApp.
	 */
	public Optional<AgentApp> getAgentApp(final String globalDeviceId) {
		// A null or unknown id yields an empty Optional; ConcurrentHashMap rejects a null key only
		// on put, and get throws on null key, so callers must pass a non-null id.
		return Optional.ofNullable(agentAppMap.get(globalDeviceId));
	}

	/**
	 * Check agent application is exists.
	 * 
	 * @param globalDeviceId global device id
	 * @return check result. yes:true no:false
	 */
	public boolean isExists(final String globalDeviceId) {
		return agentAppMap.containsKey(globalDeviceId);
	}

	/**
	 * Add agent application.
	 * 
	 * @param globalDeviceId global device id
	 * @param agentApp agentApp
	 * @return this 'globalDeviceId' is previous. or not.
	 */
	public Optional<AgentApp> addAgentApp(
			final String globalDeviceId, final AgentApp agentApp) {
		// putIfAbsent keeps the first registration: a present result means the existing app was
		// kept and the given one was not stored.
		return Optional.ofNullable(
				agentAppMap.putIfAbsent(globalDeviceId, agentApp));
	}

	/**
	 * Remove agent application.
	 * 
	 * @param globalDeviceId global device id
	 */
	public void removeAgentApp(final String globalDeviceId) {
		agentAppMap.remove(globalDeviceId);
	}

	/**
	 * Get all agent application.
	 * 
	 * @return collection of agent application.
	 */
	public Collection<AgentApp> getAllAgentApp() {
		// This is a live view of the map, so later adds and removals show through and removing
		// from it removes the app.
		return agentAppMap.values();
	}
}
