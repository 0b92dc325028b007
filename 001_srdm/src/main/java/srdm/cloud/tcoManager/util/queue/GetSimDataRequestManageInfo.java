/*
 * Keeps one process-wide map from an MFP request ID to a RequestInfoForMFP, which carries a
 * request ID and a flag that starts false and can only be turned on. The map is a plain HashMap,
 * so each method touches it only while holding the static mLock. Entries are never pruned and stay
 * until remove. isFinal and setFinal need the key to be present, because an absent key leaves a
 * null on which they call a method, giving a NullPointerException.
 */
package srdm.cloud.tcoManager.util.queue;

import java.util.HashMap;
import java.util.Map;

public class GetSimDataRequestManageInfo {

  private static final GetSimDataRequestManageInfo GET_SIM_DATA_REQUEST_MANAGE_INFO = new GetSimDataRequestManageInfo();

  private Map<String, RequestInfoForMFP> requestIdManageInfo = new HashMap<>();

  public static class RequestInfoForMFP {
    private String requestId;
    private boolean isFinal;

    public String getRequestId() {
      return requestId;
    }

    public void setRequestId(String requestId) {
      this.requestId = requestId;
    }

    /**
     * Returns the same flag that setFinal sets and that the outer isFinal reports.
     */
    public boolean isRetry() {
      return isFinal;
    }

    public void setFinal() {
      this.isFinal = true;
    }
  }

  // synchronizeロック用Object,Collectionクラス関係はセマンティックレベルで同期を取る必要がある。
  private static Object mLock = new Object();

  /**
   * プライベートコントラクタ
   */
  private GetSimDataRequestManageInfo() {
  }

  /**
   * simDataのHTTP情報 GETリクエスト管理を取得する。
   * @return GetSimDataRequestManageInfo
   */
  public static GetSimDataRequestManageInfo getInstance() {
    return GET_SIM_DATA_REQUEST_MANAGE_INFO;
  }

  /**
   * An existing entry under the same key is replaced.
   */
  public void set(String requestIdForMFP, RequestInfoForMFP requestInfoForMFP) {
    synchronized (mLock) {
      requestIdManageInfo.put(requestIdForMFP, requestInfoForMFP);
    }
  }

  public RequestInfoForMFP get(String requestIdForMFP) {
    synchronized (mLock) {
      return requestIdManageInfo.get(requestIdForMFP);
    }
  }

  public boolean contains(String requestIdForMFP) {
    synchronized (mLock) {
      return requestIdManageInfo.containsKey(requestIdForMFP);
    }
  }

  public void remove(String requestIdForMFP) {
    synchronized (mLock) {
      requestIdManageInfo.remove(requestIdForMFP);
    }
  }

  public boolean isFinal(String requestIdForMFP) {
    synchronized (mLock) {
      return requestIdManageInfo.get(requestIdForMFP).isRetry();
    }
  }

  public void setFinal(String requestIdForMFP) {
    synchronized (mLock) {
      requestIdManageInfo.get(requestIdForMFP).setFinal();
    }
  }

}
