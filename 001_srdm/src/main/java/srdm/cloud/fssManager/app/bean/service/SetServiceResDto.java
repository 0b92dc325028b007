package srdm.cloud.fssManager.app.bean.service;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * サービス一括設定APIレスポンス
 */
@Data
public class SetServiceResDto extends JsonBaseResDto {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 6735676468852447751L;
    /**
     * グループID
     */
    private Long groupId;

    /**
     * 設定結果リスト
     */
    private List<Result> resultList;


    /**
     * 結果内部クラス
     */
    @Data
    public static class Result extends BaseDto {
        /**
         * シリアルバージョンUID
         */
        private static final long serialVersionUID = 6935548809912278809L;

        /** 装置名 */
        private String machineName;
        /** シリアル番号 */
        private String serialNumber;
        /** サービス設定結果  (true:成功、false:失敗)*/
        private Boolean result;
    }
}
