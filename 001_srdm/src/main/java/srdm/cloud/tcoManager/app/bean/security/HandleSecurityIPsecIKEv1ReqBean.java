/*
 * Carries a group's IPsec IKEv1 set-or-reset request: common key, SA lifetimes in hours and
 * kilobytes, IKE lifetime and session id. groupId must be non-null and at least -9998 (E0011);
 * execKind must be non-null (E0011) and within 1..2 (E0029); ConfirmHandleSecurityIPsecIKEv1 is
 * applied to the whole bean as well.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityIPsecIKEv1;

/**
 * With callSuper false, the generated equals and hashCode compare only the fields declared here,
 * so inherited JsonBaseReqBean state is ignored.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
//セキュリティ：IPsec：IKEv1
//設定／リセット共通
@ConfirmHandleSecurityIPsecIKEv1
public class HandleSecurityIPsecIKEv1ReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -1334509433341486288L;

    // 共通：グループID
    @NotNull(message="E0011")
    @Min(value=-9998, message="E0011")
    private Long groupId;

    // 共通：実行種別
    // 1:設定
    // 2:リセット
    @NotNull(message="E0011")
    @Range(min=1, max=2,message="E0029")
    private Integer execKind;

    // IKE：共通鍵
    private String priorCommonKey;

    // IKE：SA有効期間（時間）
    private Integer saLifeTimeTime;

    // IKE：SA有効期間(Kバイト)
    private Integer saLifeTimeSize;

    // IKE：IKE有効期間（時間）
    private Integer ikeLifeTime;

    // セッションID
    private String sessionId;
}
