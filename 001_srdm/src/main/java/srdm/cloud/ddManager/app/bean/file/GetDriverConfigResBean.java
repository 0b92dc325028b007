package srdm.cloud.ddManager.app.bean.file;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

/** レスポンスBean */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetDriverConfigResBean extends JsonBaseResBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 1768927800594505367L;

  /** ドライバーID */
  private String driverId;

  /** サイレントインストール */
  private SilentInstallForGet silentInstall;

  /** 初期値入力 */
  private DefaultValueForGet defaultValue;

  /** 独自機能 */
  private CustomFeatureForGet customFeature;

  /** ユーザーインストール */
  private UserInstallForGet userInstall;

}
