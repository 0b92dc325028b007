package srdm.cloud.fssManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseReqDto;

/**
 * フィルタリング設定作成（リクエスト）
 *
 */
@Data
public class CreateFilterReqDto extends JsonBaseReqDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1050218791804866595L;

    /**
     * フィルタ対象
     */
    @NotBlank(message = "E0011")
    private String filterTarget;

    /**
     * フィルタ名
     */
    @NotBlank(message = "E0011")
    private String filterName;

    /**
     * ブロック間演算子
     */
    @NotBlank(message = "E0011")
    private String blockOperation;

    /**
     * ブロック配列
     */
    @NotNull(message = "E0011")
    private List<BlockCondition> blockConditionList;

    /**
     * ブロック
     *
     */
    @Data
    public static class BlockCondition extends BaseDto {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 2914294998029891395L;

        /**
         * ブロック条件
         */
        private Block blockCondition;
    }

    /**
     * ブロック条件
     *
     */
    @Data
    public static class Block extends BaseDto {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 814319096058927851L;

        /**
         * 詳細間演算子
         */
        private String detailOperation;

        /**
         * 詳細配列
         */
        private List<DetailCondition> detailConditionList;
    }

    /**
     * 詳細
     *
     */
    @Data
    public static class DetailCondition extends BaseDto {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 2796843613138942550L;

        /**
         * 詳細条件
         */
        private Detail detailCondition;
    }

    /**
     * 詳細
     *
     */
    @Data
    public static class Detail extends BaseDto {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -2928976238876566877L;

        /**
         * カラム
         */
        private String column;

        /**
         * 演算子ID
         */
        private String operationId;

        /**
         * 演算値
         */
        private String valueString;

    }

}
