package srdm.cloud.ddManager.app.bean.file;

import java.util.ArrayList;
import java.util.List;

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
public class GetSupportModelListResBean extends JsonBaseResBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 1827994870250043136L;

  /** モデル名フィルター */
  private Boolean modelNameFilter;

  /** モデル一覧 */
  private List<ModelName> resultList = new ArrayList<>();

}
