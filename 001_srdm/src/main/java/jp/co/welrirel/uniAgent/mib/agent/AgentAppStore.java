/*
 * Process-wide registry of agent apps keyed by global device ID, backed by a concurrent map so
 * threads can look up, add and remove entries without extra locking. A null ID or app throws
 * NullPointerException, since the concurrent map rejects nulls.
 */
package jp.co.welrirel.uniAgent.mib.agent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class AgentAppStore {
    private static final AgentAppStore instance = new AgentAppStore();

    private Map<String, AgentApp> agentAppMap = new ConcurrentHashMap<>();

    /**
     * プライベートコンストラクタ
     * シングルトンなのでコンストラクタは呼び出せない
     */
    private AgentAppStore(){}

    public static AgentAppStore getInstance() {
        return instance;
    }

    public Optional<AgentApp> getAgentApp(String globalDeviceId) {
        return Optional.ofNullable(agentAppMap.get(globalDeviceId));
    }

    public boolean isExists(String globalDeviceId) {
        return agentAppMap.containsKey(globalDeviceId);
    }

    /**
     * Inserts only when the ID is free: returns empty on success, or else the app already
     * registered, which stays in place.
     */
    public Optional<AgentApp> addAgentApp(String globalDeviceId, AgentApp agentApp) {
        return Optional.ofNullable(agentAppMap.putIfAbsent(globalDeviceId, agentApp));
    }

    public void removeAgentApp(String globalDeviceId) {
        agentAppMap.remove(globalDeviceId);
    }

    /**
     * Returns the map's live view, so later adds and removes show through it.
     */
    public Collection<AgentApp> getAllAgentApp() {
        return agentAppMap.values();
    }
}
