package jp.co.welrirel.uniAgent.launcher.agent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * エージェントアプリ情報を保持する。<br>
 */
public class AgentAppStore {

    /** インスタンス. */
    private static final AgentAppStore instance = new AgentAppStore();
    
    /** エージェントアプリリスト. */
    private Map<String, AgentApp> agentAppMap = new ConcurrentHashMap<>();

    /**
     * コンストラクタ.
     */
    private AgentAppStore() {
        // Nothing to do. Prohibit instantiation.
    }

    /**
     * インスタンス取得.
     * @return 唯一のインスタンス
     */
    public static AgentAppStore getInstance() {
        return instance;
    }

    /**
     * エージェントアプリを取得する.
     * @param globalDeviceId GlobalDeviceID
     * @return エージェントアプリ情報
     */
    public Optional<AgentApp> getAgentApp(String globalDeviceId) {
        // ConcurrentHashMap rejects a null key, so a null globalDeviceId throws
        // NullPointerException here rather than returning empty.
        return Optional.ofNullable(this.agentAppMap.get(globalDeviceId));
    }

    /**
     * globalDeviceIdで指定されたエージェントアプリは存在するか.
     * @param globalDeviceId GlobalDeviceID
     * @return true:存在する false:存在しない
     */
    public boolean isExists(String globalDeviceId) {
        return agentAppMap.containsKey(globalDeviceId);
    }
    
    /**
     * エージェントアプリを追加する.
     *
     * @param globalDeviceId GlobalDeviceID
     * @param agentApp 追加するエージェントアプリ
     * @return 既に登録済みの場合は登録済みの {@link AgentApp}、それ以外の場合は空の {@link Optional}
     */
    public Optional<AgentApp> addAgentApp(String globalDeviceId, AgentApp agentApp) {
        // putIfAbsent keeps the first registration; a second add for the same ID leaves the map
        // unchanged and returns the existing app so the caller can detect the duplicate.
        return Optional.ofNullable(this.agentAppMap.putIfAbsent(globalDeviceId, agentApp));
    }

    /**
     * エージェントアプリを削除する.
     * @param globalDeviceId GlobalDeviceID
     */
    public void removeAgentApp(String globalDeviceId) {
        this.agentAppMap.remove(globalDeviceId);
    }

    /**
     * すべてのエージェントアプリを取得する.
     * @return エージェントアプリ情報
     */
    public Collection<AgentApp> getAllAgentApp() {
        // This is a live view of the map, not a snapshot; later adds and removes show through it
        // and iteration never throws ConcurrentModificationException.
        return this.agentAppMap.values();
    }
    
}
