package srdm.cloud.fssManager.app.bean.alert;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

/**
 * お知らせ一覧取得リクエストDtoクラス
 * 
 *
 */
@Data
public class GetAlertListReqDto extends JsonBaseReqBean {

  /** serialVersionUID */
  private static final long serialVersionUID = -4625715719981721970L;

  /** 取得開始位置 */
  private Long startIndex;

  /** 取得件数 */
  private Long count;

  /** グループID */
  @NotNull(message = "E0011")
  private Long groupId;

  /** フィルタID */
  @FilterId
  private String filterId;

  /** 合計件数を取得 */
  private Boolean totalFlag;

  /** ソート情報一覧 */
  @Valid
  private List<Sort> sortList;

  /**
   * バリデーショングループ<br>
   * （お知らせ一覧取得）
   */
  public static interface GetAlertList extends Default {
  }
}
