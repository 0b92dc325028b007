/*
 * Keeps one process-wide map from request ID to GetSimDataInfoDto, and drops entries whose
 * lastAccess is over 24 hours old on each put and remove. Every public method holds the static
 * mLock, so inserting and pruning act as one step for other callers. get and contains never prune,
 * so they can still see an expired entry until the next put or remove.
 */
package srdm.cloud.tcoManager.util.queue;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import srdm.cloud.tcoManager.domain.model.GetSimDataInfoDto;

public class GetSimDataInfo {

  private static final GetSimDataInfo GET_SIM_DATA_INFO = new GetSimDataInfo();

  private Map<String, GetSimDataInfoDto> maps = new ConcurrentHashMap<>();

  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int before it is widened to long.
   */
  private static final long timeout = 24 * 60 * 60 * 1000; // 24h
  
  // synchronizeロック用Object,Collectionクラス関係はセマンティックレベルで同期を取る必要がある。
  private static Object mLock = new Object();

  /**
   * プライベートコントラクタ
   */
  private GetSimDataInfo() {
  }

  /**
   * simDataのHTTP情報 GETリクエスト管理を取得する。
   * @return GetSimDataInfo
   */
  public static GetSimDataInfo getGetSimDataInfo() {
    return GET_SIM_DATA_INFO;
  }

  public void put(String requestId, GetSimDataInfoDto dto) {
    synchronized(mLock){
      maps.put(requestId, dto);
      clear();
    }
  }

  public GetSimDataInfoDto get(String requestId) {
    synchronized(mLock){
      return maps.get(requestId);
    }
  }

  public void remove(String requestId) {
    synchronized(mLock){
      maps.remove(requestId);
      clear();
    }
  }

  public boolean contains(String requestId) {
    synchronized(mLock){
      return maps.containsKey(requestId);
    }
  }

  private static boolean isTimedOut(long lastAccess) {
    // Example: at now = 100,000,000 ms, over = 13,600,000, so a lastAccess of 13,000,000 is timed
    // out and one of 13,600,000 is not.
    long over = System.currentTimeMillis() - timeout;
    if (lastAccess < over) {
      return true;
    }
    return false;
  }

  private void clear() {
    Set<Map.Entry<String, GetSimDataInfoDto>> entrySet = maps.entrySet();
    Iterator<Map.Entry<String, GetSimDataInfoDto>> itr = entrySet.iterator();
    while (itr.hasNext()) {
      Map.Entry<String, GetSimDataInfoDto> entry = itr.next();
      // ConcurrentHashMap holds no null values, so getValue is non-null here, and removing through
      // the iterator removes from maps.
      if (isTimedOut(entry.getValue().getLastAccess())) {
        itr.remove();
      }
    }
  }
}
