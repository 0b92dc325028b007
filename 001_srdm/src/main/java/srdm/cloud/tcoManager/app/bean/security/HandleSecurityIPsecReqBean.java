/*
 * Carries a group's IPsec set-or-reset request with high, middle and low level values and a
 * session id. groupId must be non-null and at least -9998 (E0011); execKind must be non-null
 * (E0011) and within 1..2 (E0029), so a value of 0 or 3 fails with E0029;
 * ConfirmHandleSecurityIPSec is applied to the whole bean as well.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityIPSec;

//セキュリティ：IPsec
//設定／リセット共通
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
@ConfirmHandleSecurityIPSec
public class HandleSecurityIPsecReqBean extends JsonBaseReqBean {

    /**
     * Fixed serialization id; changing it stops instances serialized under the old value from
     * being read back.
     */
    private static final long serialVersionUID = -514467179066109033L;

    // グループID
    @NotNull(message="E0011")
    @Min(value=-9998, message="E0011")
    private Long groupId;

    // 実行種別
    // 1:設定
    // 2:リセット
    @NotNull(message="E0011")
    @Range(min=1, max=2,message="E0029")
    private Integer execKind;

    // レベル(高)
    private Integer high;

    // レベル(中)
    private Integer middle;

    // レベル(低)
    private Integer low;

    // セッションID
    private String sessionId;

}
