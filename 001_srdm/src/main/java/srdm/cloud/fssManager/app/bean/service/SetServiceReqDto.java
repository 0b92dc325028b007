package srdm.cloud.fssManager.app.bean.service;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * サービス一括設定 ・リクエストパラメータ
 */
@Data
public class SetServiceReqDto extends JsonBaseReqGetDto {

    /**
     *  シリアルバージョンUID
     */
    private static final long serialVersionUID = -986702474533629303L;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * サービスリスト
     */
    @NotNull(message = "E0011")
    @Valid
    private List<Service> serviceList;

    /** 排他オペレート */
    @NotNull(message = "E0011")
    @Valid
    private OperateForExclusion operateForExclusion;
}
