package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;
import srdm.common.bean.JsonBaseReqBean;

/**
 * 機器を指定してFSS関連のデータ取得 APIのリクエスト DTO。<br>
 * 
 */
@Data
public class GetDataHistoryReqDto extends JsonBaseReqBean {
  
  /** Serial Version UID。 */
  private static final long serialVersionUID = -3051096865029456758L;

  /** 開始位置。 */ 
  private Long startIndex;

  /** 件数。 */ 
  private Long count;
  
  /** グループID。 */ 
  @NotNull(message = "E0011")
  private Long groupId;

  /** マシン名。 */ 
  @NotBlank(message = "E0011")
  @MachineName(message = "E0014")
  private String machineName;
  
  /** シリアルナンバー。 */ 
  @NotBlank(message = "E0011")
  @SerialNumber(message = "E0014")
  private String serialNumber;
  
  /** 全件数取得フラグ。 */ 
  private Boolean totalFlag;  
  
  /** ソート情報リスト。 */ 
  @Valid
  private List<Sort> sortList;

  /**
   * FSS関連のデータ取得 バリデーショングループ。<br>
   * 
   */
  public interface GetDataHistory extends Default {
  }
}
