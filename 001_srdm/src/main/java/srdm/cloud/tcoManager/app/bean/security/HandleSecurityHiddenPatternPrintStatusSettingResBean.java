/*
 * Returns a group's hidden-pattern print settings as a JSON response; Lombok @Data generates
 * accessors, equals, hashCode and toString over these fields.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * JSONレスポンスBean<br>
 * 
 * ①配文情報（隠し文字）：Get
 * 
 */
@Data
public class HandleSecurityHiddenPatternPrintStatusSettingResBean extends JsonBaseResBean {
  private static final long serialVersionUID = 5472596085054488854L;

  /**
   * Boxed types let each value here be null when it is not set.
   */
  private Long groupId;
  private Boolean copy;
  private Boolean documentFiling;
  private Integer color;
  private Integer exposure;
  private Integer fontSize;
  private Integer angle;
  private Integer fontType;
  private Integer effect;
  private Integer printType;
}
