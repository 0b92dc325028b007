package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.ddManager.app.bean.SimpleFilter;
import srdm.cloud.ddManager.app.bean.Sort;
import srdm.common.bean.JsonBaseReqBean;

/** リクエストBean */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetDriverFileListReqBean extends JsonBaseReqBean {

  /** serialVersionUID */
  private static final long serialVersionUID = -5619124399985196905L;

  /** 開始行 */
  @Min(value = 1, message = "E0014")
  private Long startIndex;

  /** 取得件数 */
  @Min(value = 1, message = "E0014")
  private Long count;

  /** フィルター */
  @Valid
  private List<SimpleFilter> simpleFilterList;

  /** ソート */
  @Valid
  private List<Sort> sortList;

  /** ドライバーIDリスト */
  @Valid
  private List<DriverId> driverIdList;

  /** 検証グループ */
  public interface GetDriverFileList extends Default {}
}
