/*
 * Supplies AgentApp instances through one lazily created, process-wide factory. The default
 * factory builds a new AgentAppImpl on every call, so reusing an app per device is up to the
 * caller.
 */
package jp.co.welrirel.uniAgent.mib.agent;

/**
 * AgentApp インスタンスのファクトリクラス
 */
public abstract class AgentAppFactory {
  private static AgentAppFactory factory = null;

  public static AgentAppFactory getFactory() {
    synchronized(AgentAppFactory.class) {
      if (factory == null) {
        factory = new DefaultAgentAppFactory();
      }
    }
    return factory;
  }

  public abstract AgentApp getAgentApp(String globalDeviceId);

  static class DefaultAgentAppFactory extends AgentAppFactory {
    DefaultAgentAppFactory() {
    }

    @Override
    public AgentApp getAgentApp(String globalDeviceId) {
      return new AgentAppImpl(globalDeviceId);
    }
  }
}
