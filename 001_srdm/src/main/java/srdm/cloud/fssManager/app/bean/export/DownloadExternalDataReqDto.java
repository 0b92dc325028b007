/*
 * Request for downloading external-output data for one group at one acquisition time; both values
 * are required Longs that fail validation with E0011 when null. The device ID and item arrays have
 * no field-level constraints and are instead covered by the class-level @ExternalDeviceIds and
 * @ExternalItems constraints, whose validators receive the whole object.
 */
package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.ExternalDeviceIds;
import srdm.cloud.fssManager.validation.ExternalItems;

/**
 * 外部出力データダウンロード用入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@ExternalDeviceIds
@ExternalItems
public class DownloadExternalDataReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = -3439426958523045713L;
  /**
   * グループID
   */
  @NotNull(message = "E0011")
  private Long groupId;

  /**
   * 取得日時
   */
  @NotNull(message = "E0011")
  private Long acquisitionDate;

  /**
   * 設備ID群
   */
  private String[] deviceIdList;

  /**
   * 項目名群
   */
  private String[] itemList;

}
