/*
 * Holds the response to a maintenance-item request for a diagnosis request group: the group ID
 * plus a list of nested result records, each echoing an item's mode, identifiers, SIM type and
 * number, data number, value and comment beside a Boolean outcome.
 */
package srdm.cloud.fssManager.app.bean.diag;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * Lombok generates accessors, equals, hashCode and toString; callSuper = false makes equality
 * ignore inherited JsonBaseResDto fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetRemoteDiagItemResDto extends JsonBaseResDto {
    /** serialVersionUID */
    private static final long serialVersionUID = -3912806196775232173L;

    /** 診断要求グループID */
    private Long groupId;

    /** 結果リスト */
    private List<DiagItemResult> resultList;

    /**
     * Because result is a boxed Boolean, a record can leave it null instead of true or false.
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class DiagItemResult extends BaseDto {
        /** serialVersionUID */
        private static final long serialVersionUID = 5191196253663043534L;
        /** 動作チェック（メンテナンス）モード */
        private String mode;
        /** 診断項目(メンテナンス)識別子 */
        private String diagItemId;
        /** メンテナンス名 */
        private String maintenanceName;
        /** メンテナンス名(SIM) */
        private String maintenanceSimType;
        /** メンテナンス番号(SIM) */
        private String maintenanceSimNo;
        /** メンテナンスデータ番号 */
        private String maintenanceDataNo;
        /** メンテナンス値 */
        private String maintenanceValue;
        /** メンテナンスコメント */
        private String maintenanceComment;
        /** 結果 */
        private Boolean result;
    }
}
