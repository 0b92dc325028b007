/*
 * Returns a group's IPsec rules as a JSON response; the list starts as an empty ArrayList, so a
 * fresh bean's getter yields an empty list rather than null until the setter replaces it.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

//セキュリティ：IPsec：ルール
//取得
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class HandleSecurityIPsecRuleListResBean extends JsonBaseResBean{

    private static final long serialVersionUID = -8004367552388990892L;

    // グループID
    private Long groupId;

    // IPsecルールリスト
    private List<IPsecRule> IPsecRuleList = new ArrayList<>();

}
