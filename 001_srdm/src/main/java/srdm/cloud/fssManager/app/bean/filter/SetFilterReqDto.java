/*
 * Holds a request to define a filter: four top-level strings plus a list of condition blocks,
 * which Bean Validation checks with message code E0011. @NotBlank rejects null, empty or
 * whitespace-only strings, while @NotNull on the list still lets an empty list through. Each list
 * element wraps one Block, which pairs an operator string with a list of wrappers around a Detail
 * (column, operation ID, string value). The nested classes declare no constraints and the list has
 * no @Valid, so their contents pass these annotations unchecked. Lombok's callSuper=false makes
 * equals and hashCode ignore the fields inherited from the base DTOs.
 */
package srdm.cloud.fssManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * フィルタ設定要求DTO
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetFilterReqDto extends JsonBaseReqGetDto {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -8376523232724414524L;

    /** フィルタ設定対象 */
    @NotBlank(message = "E0011")
    private String filterTarget;

    /** フィルタID */
    @NotBlank(message = "E0011")
    private String filterId;

    /** フィルタ名 */
    @NotBlank(message = "E0011")
    private String filterName;

    /** ブロック演算子 */
    @NotBlank(message = "E0011")
    private String blockOperation;

    /** ブロック条件一覧 */
    @NotNull(message = "E0011")
    private List<BlockCondition> blockConditionList;

    /**
     * フィルタ設定ブロック情報クラス
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class BlockCondition extends BaseDto {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = 3146111668327535528L;

        /**
         * Each list element holds its single Block in this field, and nothing constrains it, so it
         * may be null.
         */
        private Block blockCondition;
    }

    /**
     * フィルタ設定ブロック情報の内のブロック情報クラス
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class Block extends BaseDto {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = -3025215813315157993L;

        /** 演算子 */
        private String detailOperation;

        /** 明細条件一覧 */
        private List<DetailCondition> detailConditionList;
    }

    /**
     * フィルタ設定明細条件処理クラス
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class DetailCondition extends BaseDto {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = -1169906208171524145L;

        /** 明細条件 */
        private Detail detailCondition;
    }

    /**
     * 明細条件の内の明細部処理クラス
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class Detail extends BaseDto {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = 2304575620936074453L;

        /** カラム名 */
        private String column;

        /** 動作定義ID */
        private String operationId;

        /** 値（文字列） */
        private String valueString;
    }
}
