package srdm.cloud.fssManager.app.bean.alert;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * お知らせ件数取得Dtoクラス
 * 
 *
 */
@Data
public class GetAlertCountResDto extends JsonBaseResDto {

  /** serialVersionUID */
  private static final long serialVersionUID = 1006320033779734829L;

  /** グループID */
  private Long groupId;

  /** トナー注文の数 */
  private Long countTonerOrder;

  /** 消耗品交換の数 */
  private Long countMaintenance;

  /** ご注意の数 */
  private Long countTrouble;

  /** 紙づまり(JAM)の数 */
  private Long countJAM;

  /** トナーカートリッジエンドの数 */
  private Long countTonerCartridge;

  /** サービスコールの数 */
  private Long countServiceCall;

  /** 用紙注文の数 */
  private Long countPaperOrder;

  /** 廃トナーボックスニアフルの数 */
  private Long countWasteTonerBoxNearFull;

  /** 廃トナーボックス交換の数 */
  private Long countWasteTonerBoxReplacement;

  /** イメージングユニット注文の数 */
  private Long countImagingUnitOrder;

  /** イメージングユニット交換の数 */
  private Long countImagingUnitReplacement;

}
