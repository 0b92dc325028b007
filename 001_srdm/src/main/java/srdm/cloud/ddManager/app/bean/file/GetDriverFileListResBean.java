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
public class GetDriverFileListResBean extends JsonBaseResBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 4490089536519804386L;

  /** 開始行 */
  private long startIndex;

  /** 取得件数 */
  private long count;

  /** 検索結果件数 */
  private long resultCount;

  /** 総件数 */
  private long totalCount;

  /** ドライバーファイル取得結果リスト */
  private List<ResultOfGetDriverFileList> resultList = new ArrayList<>();

}
