package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityIPsecRule;

/**
 * ファイアウォールIPsec登録・更新・削除　API リクエスト情報: Bean
 */
@Data
@ConfirmHandleSecurityIPsecRule
public class HandleSecurityIPsecRuleReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 7857719700810698392L;

    /** グループID */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    /** 実行種別 */
    @NotNull(message = "E0011")
    @Range(min = 1L, max = 3L, message = "E0029")
    private Integer execKind;

    /** IPSec一覧ID */
    private Long ipsecRuleId;

    /** ルール名 */
    private String ruleName;

    /** 優先度 */
    private Integer priority;

    /** ルール種別 */
    private Integer modelRule;

    /** デバイス側IPv4アドレス All */
    private Boolean deviceAllIpv4Address;

    /** デバイス側IPv4アドレス ポート */
    private Integer deviceAllIpv4AddressPort;

    /** デバイス側IPv6アドレス All */
    private Boolean deviceAllIpv6Address;

    /** デバイス側IPv6アドレス ポート */
    private Integer deviceAllIpv6AddressPort;

    /** デバイス側IPv4アドレス マニュアル */
    private String deviceIpv4Address;

    /** デバイス側IPv4アドレス マニュアル プレフィックス */
    private Integer deviceIpv4AddressPrefix;

    /** デバイス側IPv4アドレス マニュアル */
    private Boolean deviceManualIpv4Address;

    /** デバイス側IPv4アドレス マニュアル */
    private Integer deviceManualIpv4AddressPort;

    /** デバイス側IPv6アドレス マニュアル */
    private Boolean deviceManualIpv6Address;

    /** デバイス側IPv6アドレス マニュアル */
    private String deviceIpv6Address;

    /** デバイス側IPv6アドレス マニュアル プレフィックス */
    private Integer deviceIpv6AddressPrefix;

    /** デバイス側IPv6アドレス マニュアル ポート */
    private Integer deviceManualIpv6AddressPort;

    /** クライアント側IPv4アドレス ALL */
    private Boolean clientAllIpv4Address;
    
    /** クライアント側IPv4アドレス ALL ポート */
    private Integer clientAllIpv4AddressPort;

    /** クライアント側IPv6アドレス ALL */
    private Boolean clientAllIpv6Address;
    
    /** クライアント側IPv6アドレス ALL ポート */
    private Integer clientAllIpv6AddressPort;

    /** クライアント側IPv4アドレス マニュアル */
    private Boolean clientManualIpv4Address;

    /** クライアント側IPv4アドレス マニュアル アドレス */
    private String clientIpv4Address;

    /** クライアント側IPv4アドレス マニュアル プレフィックス長 */
    private Integer clientIpv4AddressPrefix;

    /** クライアント側IPv4アドレス マニュアル ポート */
    private Integer clientManualIpv4AddressPort;

    /** クライアント側IPv6アドレス マニュアル */
    private Boolean clientManualIpv6Address;

    /** クライアント側IPv6アドレス マニュアル アドレス */
    private String clientIpv6Address;

    /** クライアント側IPv6アドレス マニュアル プレフィックス長 */
    private Integer clientIpv6AddressPrefix;

    /** クライアント側IPv6アドレス マニュアル ポート */
    private Integer clientManualIpv6AddressPort;

    /** 通信対象 */
    private Integer targetCommunication;

    /** プロトコル */
    private Integer protocol;

    /** フィルタモード */
    private Integer filterMode;

    /** ESP認証 */
    private Boolean validEsp;

    /** ESP暗号化 */
    private Boolean acceptEsp;

    /** ヘッダ認証 */
    private Boolean validAH;

    /** ヘッダ暗号化 */
    private Boolean acceptAH;

    /** セッションID */
    private String sessionId;

}
