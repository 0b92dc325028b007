/*
 * Request query for the alert count. groupId is required and reports E0011 when null. The Boolean
 * requestCount flags carry no constraint, so each may be true, false or absent (null).
 */
package srdm.cloud.fssManager.app.bean.alert;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * アラート件数取得----リクエストクエリクラス
 */
@Data
public class GetAlertCountReqDto extends JsonBaseReqGetDto {

  /**
   * SerialVersionUID
   */
  private static final long serialVersionUID = -6290447491898011047L;

  @NotNull(message = "E0011")
  private Long groupId;

  /**
   * These flags are boxed Booleans and are never validated, so an omitted flag arrives as null
   * rather than false.
   */
  private Boolean requestCountTonerOrder;
  private Boolean requestCountMaintenance;
  private Boolean requestCountTrouble;
  private Boolean requestCountJAM;
  private Boolean requestCountTonerCartridge;
  private Boolean requestCountServiceCall;
  private Boolean requestCountPaperOrder;
  private Boolean requestCountWasteTonerBoxNearFull;
  private Boolean requestCountWasteTonerBoxReplacement;
  private Boolean requestCountImagingUnitOrder;
  private Boolean requestCountImagingUnitReplacement;
}
