/*
 * Request for exporting alert details of one group: the group ID and the alert ID list must both
 * be non-null, or validation fails with E0011. The list is also subject to the field-level
 * @AlertIds constraint, and an empty list still satisfies @NotNull.
 */
package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.AlertIds;

/**
 * アラート詳細エクスポート 入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ExportAlertDetailReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = -1725990378254212488L;
  /**
   * グループID
   */
  @NotNull(message = "E0011")
  private Long groupId;
  /**
   * アラートID
   * 対象となるアラートのエクスポートを行います。
   */
  @NotNull(message = "E0011")
  @AlertIds
  private List<String> alertIds;

}
