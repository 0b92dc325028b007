/*
 * Computes which properties changed between two uploads of device data properties. diff turns both
 * objects into Jackson trees and runs a JSON Patch diff. It then converts the patch to a list of
 * maps and drops each operation that is a removal or whose path is on the exclusion list that
 * checkTypeList consults. The result is a JSON array of the remaining operations, or null when a
 * tree is missing or the conversion fails.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.flipkart.zjsonpatch.DiffFlags;
import com.flipkart.zjsonpatch.JsonDiff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Payloadの差分パラメータ生成用 ユーティリティクラス
 */
public class DataPropertiesUtil {
  private static final Logger log = LogManager.getLogger(DataPropertiesUtil.class);

  /** パラメータ差分対象 <U>型一覧</U> 定数 */
  private static final String TYPE_DIFF = "diff";

  /** パラメータ差分対象 <U>パス一覧</U> 定数 */
  private static final String DEVICE_UPTIME = "/device/uptime";

  /**
   * JsonDiff Operatorパラメータ名定数
   */
  private static class PatchType {
    /** JsonDiff 対象 <B>パラメータ</B> */
    public static final String TYPE_OP = "op";
    /** JsonDiff 対象 <B>パラメータ値（remove）</B> */
    public static final String TYPE_PC_REMOVE = "remove";
    /** JsonDiff 対象 <B>パス</B> */
    public static final String TYPE_PATH = "path";
  }

  /**
   * 除外リストチェック
   * <p>
   * 指定した型の除外リストに値が含まれるかどうか判定し結果を返す。
   * </p>
   *
   * @param type JsonDiff 対象 <U>型一覧</U>
   * @param value チェック対象となる値
   * @return 除外対象の場合true/除外対象外はfalse
   */
  public static boolean checkTypeList(String type, String value) {
    // type must not be null, since a switch on a String rejects null; only the diff type has a
    // list, so any other type is never excluded.
    switch (type) {
      case TYPE_DIFF:
        // Exact match only: "/device/uptime" is excluded, but a deeper path such as
        // "/device/uptime/sec" is not.
        return Arrays.asList(DEVICE_UPTIME).contains(value);
      default:
        return false;
    }

  }

  /**
   * JsonDiff
   * <p>
   * 1. DataPropertiesの過去と現在のデータをJsonに変換<br>
   * 2. JsonDiff実行<br>
   * 3. JsonDiff結果から"op":"remove" 及び除外パスをフィルタリングして返却<br>
   * </p>
   *
   * @param oldProperties 初回適用されたDataProperties
   * @param newProperties 2回目以降アップロードされたDataProperties
   * @return パラメータ差分（Json形式）。oldProperties、newPropertiesがnullの場合null
   */
  public static JsonNode diff(DataPropertiesAny oldProperties, DataPropertiesAny newProperties) {

    ObjectMapper mapper = new ObjectMapper();
    ObjectNode oldJsonProperties = mapper.valueToTree(oldProperties);
    ObjectNode newJsonProperties = mapper.valueToTree(newProperties);
    if (oldJsonProperties != null && newJsonProperties != null) {
      // removeの差分も取得
      EnumSet<DiffFlags> diffFlags = DiffFlags.dontNormalizeOpIntoMoveAndCopy().clone();
      JsonNode diffNode = JsonDiff.asJson(oldJsonProperties, newJsonProperties, diffFlags);
      log.debug("JsonDiff : " + diffNode);
      // 配列内Json Objectを取得(removeの除外)
      try {
        // Example: old {"device":{"uptime":10,"name":"a"}} and new {"device":{"uptime":20}} give a
        // replace on /device/uptime and a remove on /device/name; both are dropped and an empty
        // array is returned. An empty patch skips this block and is returned as it is.
        if (diffNode.size() > 0 && diffNode.isArray()) {
          List<Map<String, String>> diffMapLists = mapper.treeToValue(diffNode, ArrayList.class);
          // Removals go into a copy so the loop over the original list is not disturbed.
          List<Map<String, String>> removeDiffMapLists = new ArrayList<>(diffMapLists);
          for (Map<String, String> diffMap : diffMapLists) {
            if (diffMap.get(PatchType.TYPE_OP).equals(PatchType.TYPE_PC_REMOVE)
                || checkTypeList(TYPE_DIFF, diffMap.get(PatchType.TYPE_PATH))) {
              removeDiffMapLists.remove(diffMap);
            }
          }
          diffNode = mapper.valueToTree(removeDiffMapLists);
        }
        log.debug(" [Delete \"remove\" from JsonDiff] :::" + diffNode);
      } catch (JsonProcessingException e) {
        log.error("Json diff mapper error.", e);
        return null;
      }
      return diffNode;
    }
    return null;

  }

}
