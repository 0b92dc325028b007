package jp.co.welrirel.uniAgent.mib.agent;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.custom.CustomData;

/**
 * AGENT_MIB のメイン処理クラス
 */
public interface AgentApp {
  /**
   * AgentAppの起動
   * イベント処理のワーカーと、MQTT コマンド処理のワーカーを起動する。
   */
  public void startAgentApp();

  /**
   * AgentAppの停止
   * イベント処理のワーカーと、MQTT コマンド処理のワーカーを終了する。
   * <br>AgentApp上でURC/UAC Service も起動している場合、URC/UAC Service 終了完了後、<br>
   * AgentAppのワーカーを終了する。<br>
   * すでに状態がStateDestroyedの場合、すぐに制御を戻す。
   */
  public void stopAgentApp();

  /**
   * Queueに追加
   * @param param
   * @exception NullPointerException param が null の場合
   * @exception IllegalStateException Queue のサイズオーバーの場合
   * @see BlockingQueue.add
   */
  public void addQueue(AgentAppParam param);

  /**
   * URC/UAC ServiceManager
   */
  public Optional<ServiceManager> getServiceManager();
  /**
   * AgentAppが紐づくDevice のglobalDeviceId （AGENT MIBの端末識別用ID）
   */
  public String getGlobalDeviceId();

  /**
   * 自身が起動したURC/UAC Serviceが共通で利用するThreadPoolExecutor
   */
  public ExecutorService getAppExecutorService();

  /**
   * AgentApp上のURC/UAC Serviceが起動したRunnableに渡すユーザデータ
   */
  public CustomData getCustomData();

}
