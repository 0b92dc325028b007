package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイス操作ログ返答用Beanクラス<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class GetDeviceLogResBean extends JsonBaseResBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -3718041097041657571L;

    /** 警告発生件数 */
    private Long warnCount;

    /** エラー発生件数 */
    private Long errorCount;

    /** 無応答発生件数 */
    private Long noResponseCount;

    /** 開始件数 */
    private Long startIndex;

    /** 検索件数 */
    private Long count;

    /** 検索結果件数 */
    private Long resultCount;

    /** デバイス操作ログ総件数 */
    private Long totalCount;

    /** グループID */
    private Long groupId;
}
