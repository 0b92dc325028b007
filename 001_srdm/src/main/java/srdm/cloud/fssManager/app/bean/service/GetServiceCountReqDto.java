/*
 * Request bean for the service-count lookup, where groupId is required and a null value fails
 * validation with message key E0011. Each of the seven nullable Boolean flags names one count
 * category: running, stopped, in service, out of service, with alert, without alert, or deleted.
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package srdm.cloud.fssManager.app.bean.service;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * <方式> GET <br>
 * <機能> サービス件数取得
 */

@Data
public class GetServiceCountReqDto extends JsonBaseReqGetDto {
    /**
     * Java serialization compares this value when reading an instance back, and a mismatch raises
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6290447491898011047L;

    /**
     * グループID*
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * 件数取得有無(稼動中)
     */
    private Boolean requestCountPolling;

    /**
     * 件数取得有無(停止中)
     */
    private Boolean requestCountNoPolling;

    /**
     * 件数取得有無(サービスイン)
     */
    private Boolean requestCountService;

    /**
     * 件数取得有無(サービスアウト中)
     */
    private Boolean requestCountOutOfService;

    /**
     * 件数取得有無(警告あり)
     */
    private Boolean requestCountAlert;

    /**
     * 件数取得有無(警告なし)
     */
    private Boolean requestCountNoAlert;

    /**
     * 件数取得有無(削除済み)
     */
    private Boolean requestCountTrashBox;

}
