/*
 * Checks whether a group lies under a base group by fetching its UpperGroupList through DBQuery,
 * matched on g_groupId. A result of true means an error was found and logged.
 */
package srdm.cloud.tcoManager.util.service;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import org.apache.log4j.Logger;

public class GroupDBService {

  private static Logger log =
      Logger.getLogger(GroupDBService.class.getClass());

  /**
   * チェック対象グループの上位グループ一覧に基準グループIDが含まれるかを確認する
   *
   * @param baseGroupId 基準グループID
   * @param checkGroupId チェック対象グループID
   * @return エラー有りの場合 true エラー無しの場合 false
   * @throws Exception  エラーが発生した場合
   */
  public boolean containsUpperSpecifiedGroupId(String baseGroupId,String checkGroupId) throws Exception {

    boolean ret = false;

    List<String> result =
        DBQuery.fetch("UpperGroupList")
        .where(DBPropertyEntity.withName("g_groupId").isEqualTo(checkGroupId))
        .getAsList();
    // A null or empty result means the group or its list is missing, and that counts as an error.
    if(result != null && result.size() > 0) {
      // Only the first row is tested, as a substring match on baseGroupId. A group equal to the
      // base group passes even when its list lacks the base ID.
      if(!result.get(0).contains(baseGroupId) && !checkGroupId.equals(baseGroupId)) {

        if(result.size() == 0) {
          log.error("UpperGroupList not found or group not found. checkGroupId:[" + checkGroupId + "]");
        }

        log.error("groupId not found: baseGroupId=" + baseGroupId + " checkGroupId=" + checkGroupId);
        ret = true;
      }
    } else {
      log.error("UpperGroupList not found or group not found. checkGroupId:[" + checkGroupId + "]");
      ret = true;
    }

    return ret;
  }
}
