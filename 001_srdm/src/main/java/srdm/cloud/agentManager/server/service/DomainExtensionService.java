/*
 * Loads one domain's status condition set from iPAUDomainExtensionCollection when the service is
 * constructed, and sorts its entries by display level. The constructor queries the database once.
 * On first use, the condition-set getters split the keys of DeviceConstants.deviceStatusMap that
 * are present in the loaded conditionSet into error, warning and normal lists. Those lists are
 * cached in fields. getConditionSet joins the lists in error, warning, normal order or fully
 * reversed, and caches each joined list too, so callers share the same list objects.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class DomainExtensionService
{
  String domainId = "";
  JSONObject domainExtensionObj = new JSONObject();
  /**
   * Filled by get(); each key maps to an object whose dispErrorLevel string decides the key's
   * list.
   */
  JSONObject conditionSetObj = new JSONObject();
  /**
   * Null means not yet built; the getters fill these lazily and keep them for later calls.
   */
  LinkedList<String> errorConditionSet =null;
  LinkedList<String> warningConditionSet =null;
  LinkedList<String> normalConditionSet =null;
  LinkedList<String> conditionSetList =null;
  LinkedList<String> conditionSetListDes =null;

  /**
   * コンストラクタ
   * 
   * @throws IPauDBErrorException
   */
  public DomainExtensionService (String loginDomainId) throws IPauDBErrorException
  {
    this.domainId = loginDomainId;
    get();
  }

  /**
   * ドメイン拡張情報を取得
   * 
   * @throws IPauDBErrorException
   */
  private void get() throws IPauDBErrorException
  {
    // The ID is trimmed before matching, so surrounding spaces do not affect the lookup; a null
    // login domain ID fails here on trim.
    DBDocument searchField = new DBDocument("domainExtension.domainId", domainId.trim());
    DBDocument projectionFields = new DBDocument("_id", 0).append("domainExtension.statusCondition.conditionSet", 1);
    DBDocument sortFields = new DBDocument();
    DBOperations req = new DBOperationsImpl();
    List<String> resultList = req.readFromDB("iPAUDomainExtensionCollection", 0, 0, searchField, projectionFields,
        sortFields);

    // An empty result makes the constructor throw, so no instance exists without loaded condition
    // data.
    if (resultList.size() <= 0)
    {
      // Getting the result of any 0 object,throws an exception
      throw new IPauDBErrorException("iPAUDomainExtensionCollection data Nothing");
    }
    // Get a response from the result.
    String sResult = resultList.get(0);
    domainExtensionObj = JSONObject.fromObject(sResult).getJSONObject("domainExtension");
    conditionSetObj = domainExtensionObj.getJSONObject("statusCondition").getJSONObject("conditionSet");
  }

  /**
   * conditionSetを種類ごとに取得
   */
  private void pGetConditionSet() {
    errorConditionSet = new LinkedList<String>();
    warningConditionSet = new LinkedList<String>();
    normalConditionSet = new LinkedList<String>();
    JSONObject json;
    // Each list follows the iteration order of deviceStatusMap; keys absent from conditionSet, and
    // levels other than error, warning or normal, are skipped.
    for (Map.Entry<String, Integer> entry : DeviceConstants.deviceStatusMap.entrySet()) {
      if (conditionSetObj.has(entry.getKey())) {
        json = conditionSetObj.getJSONObject(entry.getKey());
        String dispErrorLevel = json.getString("dispErrorLevel");
        switch (dispErrorLevel) {
        case "error":
          errorConditionSet.add(entry.getKey());
          break;
        case "warning":
          warningConditionSet.add(entry.getKey());
          break;
        case "normal":
          normalConditionSet.add(entry.getKey());
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * errorConditionSetを取得
   * 
   * @return errorConditionSet
   */
  public LinkedList<String> getErrorConditionSet() {
    // All three lists are built together, so the first call to any getter fills the others as
    // well.
    if (errorConditionSet == null) {
      pGetConditionSet();
    }
    return errorConditionSet;
  }
  
  /**
   * warningConditionSetを取得
   * 
   * @return warningConditionSet
   */
  public LinkedList<String> getWarningConditionSet() {
    if (warningConditionSet == null) {
      pGetConditionSet();
    }
    return warningConditionSet;
  }
  
  /**
   * normalConditionSetを取得
   * 
   * @return normalConditionSet
   */
  public LinkedList<String> getNormalConditionSet() {
    if (normalConditionSet == null) {
      pGetConditionSet();
    }
    return normalConditionSet;
  }

  /**
   * conditionSet取得
   * 
   * @param descending : true 逆順(normal→warning→error) false 正順(error→warning→normal)
   * @return conditionSetの一覧
   */
  public LinkedList<String> getConditionSet(boolean descending)
  {
    LinkedList<String> retConditionSetList = null;
    if (errorConditionSet == null || warningConditionSet == null || normalConditionSet == null) {
      pGetConditionSet();
    }
    if (descending)
    {
      // Each order is built once and cached; later calls return the same list object, reflecting
      // any change a caller made to it.
      if (conditionSetListDes == null)
      {
        // For example, with error [A,B], warning [C] and normal [D], the ascending list is
        // [A,B,C,D] and the descending one is [D,C,B,A], since addFirst reverses the order both
        // within and across levels.
        conditionSetListDes = new LinkedList<String>();
        for (String conditionSet : errorConditionSet) {
          conditionSetListDes.addFirst(conditionSet);
        }
        for (String conditionSet : warningConditionSet) {
          conditionSetListDes.addFirst(conditionSet);
        }
        for (String conditionSet : normalConditionSet) {
          conditionSetListDes.addFirst(conditionSet);
        }
      }
      retConditionSetList = conditionSetListDes;
    }
    else
    {
      if (conditionSetList == null)
      {
        conditionSetList = new LinkedList<String>();
        for (String conditionSet : errorConditionSet) {
          conditionSetList.add(conditionSet);
        }
        for (String conditionSet : warningConditionSet) {
          conditionSetList.add(conditionSet);
        }
        for (String conditionSet : normalConditionSet) {
          conditionSetList.add(conditionSet);
        }
      }
      retConditionSetList = conditionSetList;
    }
    return retConditionSetList;
  }
}
