/*
 * Response bean for the service-count lookup, carrying the group ID and one Long count per
 * category matching the request flags. Any of these fields may be null, since nothing here sets a
 * default.
 */
package srdm.cloud.fssManager.app.bean.service;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * <方式> GET <br>
 * <機能> サービス件数取得
 */

@Data
public class GetServiceCountResDto extends JsonBaseResDto {
    /**
     * Changing this value makes instances serialized with the old value unreadable.
     */
    private static final long serialVersionUID = -7161124413938803058L;

    /**
     * グループID
     */
    private Long groupId;

    /**
     * 件数(稼動中)
     */
    private Long countPolling;

    /**
     * 件数(停止中)
     */
    private Long countNoPolling;

    /**
     * 件数(サービスイン)
     */
    private Long countService;

    /**
     * 件数(サービスアウト中)
     */
    private Long countOutOfService;

    /**
     * 件数(警告あり)
     */
    private Long countAlert;

    /**
     * 件数(警告なし)
     */
    private Long countNoAlert;

    /**
     * 件数(削除済み)
     */
    private Long countTrashBox;
}
