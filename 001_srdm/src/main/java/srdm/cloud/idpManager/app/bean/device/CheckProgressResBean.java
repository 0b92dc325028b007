/*
 * Reports progress for a request; isComplete is a primitive, so it reads false, an intermediate
 * status, unless set.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * 進捗状況取得API処理Response情報.
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CheckProgressResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 404980384489706107L;

    /**
     * 進捗チェック状態
     * true: 最終ステータス
     * false: 中間ステータス
     */
    private boolean isComplete;
}
