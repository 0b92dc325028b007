/*
 * Holds an hour and minute pair that defaults to zero and prints as readable text.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;

import srdm.common.bean.BaseBean;

/*
 * 指定時刻（時・分）
 */
@Data
public class DesignatedTime extends BaseBean {

  /** シリアルID */
  private static final long serialVersionUID = -1282899181518644981L;

  /** 時間 */
  private Integer hour;

  /** 分 */
  private Integer minute;

  /** デフォルトコンストラクタ（時、分共に0を設定） */
  public DesignatedTime() {
    this.hour = 0;
    this.minute = 0;
  }

  /**
   * Takes primitive ints, so both fields are non-null afterwards; no range check is made, so 25
   * and 70 are stored as given.
   */
  public DesignatedTime(int hour, int minute) {
    this.hour = hour;
    this.minute = minute;
  }

  /**
   * 指定時間を文字列に変換する。
   * @return "Time [hour=時間, minute=分]"
   */
  @Override
  public String toString() {
    // A field cleared through its setter prints as "null".
    return "Time [hour=" + this.hour + ", minute=" + this.minute + "]";
  }
}
