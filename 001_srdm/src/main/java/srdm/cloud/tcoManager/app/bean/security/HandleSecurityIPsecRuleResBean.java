package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityIPsecRuleResBean extends JsonBaseResBean {
    /**
     * Fixed serialization version; change it only if serialized forms of this bean must stop being
     * compatible.
     */
    private static final long serialVersionUID = -1447800489493411861L;
    /**
     * 组id
     */
    private Long groupId;
    /**
     * ipsec ruleId
     */
    private Long ipsecRuleId;
    /**
     * 名称
     */
    private String ruleName;

    /**
     * 优先级
     */
    private Integer priority;

    /**
     * 执行规则
     */
    private Integer modelRule;
    /**
     * 设备 全部 ipv4地址 是否选择
     */
    private Boolean deviceAllIpv4Address;
    /**
     * device all ipv4地址端口
     */
    private Integer deviceAllIpv4AddressPort;
    /**
     * Device all-IPv6 address selected flag, paired with the port field that follows.
     */
    private Boolean deviceAllIpv6Address;
    /**
     * device all ipv6地址端口
     */
    private Integer deviceAllIpv6AddressPort;
    /**
     * 设备 手动输入 ipv4地址
     */
    private String deviceIpv4Address;
    /**
     * 设备 手动输入 ipv4地址掩码
     */
    private Integer deviceIpv4AddressPrefix;
    /**
     * 设备 手动输入 ipv4地址 是否选择
     */
    private Boolean deviceManualIpv4Address;
    /**
     * device 手动输入 ipv4地址端口
     */
    private Integer deviceManualIpv4AddressPort;
    /**
     * Device manually entered IPv6 address selected flag; the address, prefix and port follow.
     */
    private Boolean deviceManualIpv6Address;
    /**
     * 设备 手动输入 ipv6地址
     */
    private String deviceIpv6Address;
    /**
     * 设备 手动输入 ipv6地址掩码
     */
    private Integer deviceIpv6AddressPrefix;
    private Integer deviceManualIpv6AddressPort;


    /**
     * Client-side fields mirror the device-side ones: a selection flag for all addresses, then a
     * port, per IP version.
     */
    private Boolean clientAllIpv4Address;
    private Integer clientAllIpv4AddressPort;
    private Boolean clientAllIpv6Address;
    private Integer clientAllIpv6AddressPort;
    /**
     * Client manually entered IPv4 address selected flag; the address, prefix and port follow.
     */
    private Boolean clientManualIpv4Address;
    /**
     * 客户端 手动输入 ipv4地址
     */
    private String clientIpv4Address;
    /**
     * 客户端 手动输入 ipv4地址掩码
     */
    private Integer clientIpv4AddressPrefix;
    private Integer clientManualIpv4AddressPort;
    private Boolean clientManualIpv6Address;
    /**
     * 客户端 手动输入 ipv6地址
     */
    private String clientIpv6Address;
    /**
     * 客户端 手动输入 ipv6地址掩码
     */
    private Integer clientIpv6AddressPrefix;
    private Integer clientManualIpv6AddressPort;
    /**
     * 配对
     */
    private Integer targetCommunication;
    /**
     * 协议
     */
    private Integer protocol;

    /**
     * 安全属性 过滤模式
     */
    private Integer filterMode;
    /**
     * 验证ESP
     */
    private Boolean validEsp;
    /**
     * 接受ESP
     */
    private Boolean acceptEsp;
    /**
     * 验证AH
     */
    private Boolean validAH;
    /**
     * 接受AH
     */
    private Boolean acceptAH;
}
