/*
 * Carries a group's IPsec IKEv1 settings back to the caller after a set, reset or get: common key,
 * SA lifetimes in hours and kilobytes, and IKE lifetime, with no validation constraints.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * callSuper false keeps inherited JsonBaseResBean fields out of equals and hashCode.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
//セキュリティ：IPsec：IKEv1
//設定／リセット共通、取得
public class HandleSecurityIPsecIKEv1ResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -7251027842682220677L;

    // グループID
    private Long groupId;

    // IKE：共通鍵
    private String priorCommonKey;

    // IKE：SA有効期間（時間）
    private Integer saLifeTimeTime;

    // IKE：SA有効期間(Kバイト)
    private Integer saLifeTimeSize;

    // IKE：IKE有効期間（時間）
    private Integer ikeLifeTime;
}
