/*
 * Response payload for a group's security-setting change history. It carries the group ID and a
 * list of log rows, and builds on the list-style JSON response base. Lombok generates the
 * accessors, equals, hashCode and toString.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResList2Bean;
import srdm.common.bean.BaseBean;

/**
 * Fields inherited from the base response are left out of equals and hashCode. logList starts as
 * an empty list, so its getter returns an empty list, not null, until a setter replaces it.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceSecuritySettingChangeHistoryByGroupIdResBean extends JsonBaseResList2Bean {
  /**  シリアルバージョンID  */
  private static final long serialVersionUID = -2347278753072472205L;

  /**  グループID  */
  private Long groupId;

  /**  ログ  */
  private List<Log> logList = new ArrayList<Log>();

  /**
   * One log row. Every value is a boxed type and may be null, so callers must check difference
   * before unboxing it.
   */
  @Data
  @EqualsAndHashCode(callSuper = false)
  public static class Log extends BaseBean {
    /**  シリアルバージョンID  */
    private static final long serialVersionUID = 2174449214804116278L;
    /** ログID */
    private Long logId;
    /** フルサービスモデルID */
    private String deviceId;
    /** 機種名 */
    private String modelName;
    /** IPアドレス */
    private String ipAddress;
    /** 結果 */
    private String result;
    /** 実行日時 */
    private Long execDatetime;
    /** 差分有無 */
    private Boolean difference;
    /** セキュリティ項目 */
    private String securityOption;
    /** 実行者 */
    public String operation;
  }

}
