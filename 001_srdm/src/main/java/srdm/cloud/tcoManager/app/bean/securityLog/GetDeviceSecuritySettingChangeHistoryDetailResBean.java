/*
 * Response payload for the detail of one change log. It holds the log ID plus rows that each pair
 * a setting item with its old and new value.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

/**
 * logDetailList starts empty, so its getter returns an empty list rather than null until a setter
 * replaces it.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceSecuritySettingChangeHistoryDetailResBean extends JsonBaseResBean {
  /**  シリアルバージョンID  */
  private static final long serialVersionUID = -4949783954938753566L;

  /** ログID */
  private Long logId;

  /** ログ詳細 */
  private List<LogDetail> logDetailList = new ArrayList<LogDetail>();

  /**
   * Each row places an item under a kind and a category. newValue and oldValue are held as strings
   * whatever the setting's type.
   */
  @Data
  @EqualsAndHashCode(callSuper = false)
  public static class LogDetail extends BaseBean {
    /**  シリアルバージョンID  */
    private static final long serialVersionUID = 7644945343022758951L;
    /** 種類 */
    private String kind;
    /** カテゴリ */
    private String category;
    /** 項目 */
    private String item;
    /** 新しい値 */
    private String newValue;
    /** 以前の値 */
    private String oldValue;
  }
}
