/*
 * Returns the list of targets of an input-source change; the @Valid and @NotBlank element checks
 * apply only when a validator is run on this response.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * 入力ソース変更レスポンスデータ構造
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ExecuteChangeInputModeResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 2317994610444874658L;

    /**
     * 対象一覧
     */
    @Valid
    private List<@NotBlank String> targetList;
}
