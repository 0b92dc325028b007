package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * <p>
 * 概要:MFPのサービスモード認証パスワード変更・レスポンスフィールド
 * </p>
 */
@Data
public class SetMFPServicePasswordResBean extends JsonBaseResBean {

  /**
   * シリアルバージョンID
   */
  private static final long serialVersionUID = 8915562220128305256L;

}
