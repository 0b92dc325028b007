/*
 * Carries the response to a remote diagnosis request: the group ID and a list of DiagResult
 * records, each tying a diagId to an item identifier, machine name, serial number, a cancel flag
 * and a Boolean result.
 */
package srdm.cloud.fssManager.app.bean.diag;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * Lombok's equals and hashCode compare only the fields declared here, not those inherited from
 * JsonBaseResDto.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetRemoteDiagResDto extends JsonBaseResDto {

    /** serialVersionUID */
    private static final long serialVersionUID = -3912806196775232173L;

    /** 診断要求グループID */
    private Long groupId;

    /** 結果リスト */
    private List<DiagResult> resultList;

    /**
    *
    * 診断要求グループIDに対する診断結果データを保持するクラス
    *
    */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class DiagResult extends BaseDto {
        /** serialVersionUID */
        private static final long serialVersionUID = 5191196253663043534L;

        /** 中止フラグ */
        private Boolean cancel;
        /** 対応する診断指示リクエストの診断リストにあるのIDと一致する */
        private String diagId;
        /** 診断項目識別子 */
        private String diagItemId;
        /** マシン名 */
        private String machineName;
        /** 機械番号(シリアルナンバー) */
        private String serialNumber;
        /** 結果 */
        private Boolean result;
    }
}
