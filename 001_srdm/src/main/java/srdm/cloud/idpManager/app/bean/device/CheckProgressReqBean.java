/*
 * Requests progress for one log entry by its requestId, which must be non-null; a missing value
 * fails validation with E0011.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 進捗状況取得API処理Request情報.
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CheckProgressReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5514305496413412567L;

    /**
     * 進捗チェック状態の対象ログID
     */
    @NotNull(message = "E0011")
    private Integer requestId;
}
