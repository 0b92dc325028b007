package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder places network before account, though the fields are declared in a different order;
 * the XML follows propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "system-settingType", propOrder = {
    "adminSetting",
    "network",
    "account"
})
public class SystemSettingType {

    @XmlElement(name = "admin-setting", required = true)
    protected AdminSettingType adminSetting;
    // Private, unlike the others; FIELD access still binds it. Its accessors are getAccountSetting
    // and setAccountSetting, not getAccount.
    @XmlElement(name = "account", required = true)
    private AccountType account;
    @XmlElement(required = true)
    protected NetworkType network;

    /**
     * Obtiene el valor de la propiedad adminSetting.
     *
     * @return possible object is {@link AdminSettingType }
     *
     */
    public AdminSettingType getAdminSetting() {
        return adminSetting;
    }

    /**
     * Define el valor de la propiedad adminSetting.
     *
     * @param value allowed object is {@link AdminSettingType }
     *
     */
    public void setAdminSetting(AdminSettingType value) {
        this.adminSetting = value;
    }

    /**
     * Obtiene el valor de la propiedad network.
     *
     * @return possible object is {@link NetworkType }
     *
     */
    public NetworkType getNetwork() {
        return network;
    }

    /**
     * Define el valor de la propiedad network.
     *
     * @param value allowed object is {@link NetworkType }
     *
     */
    public void setNetwork(NetworkType value) {
        this.network = value;
    }

    /**
     * Obtiene el valor de la propiedad account.
     *
     * @return possible object is {@link AccountType }
     *
     */
    public AccountType getAccountSetting() {
        return account;
    }

    /**
     * Define el valor de la propiedad account.
     *
     * @param accountType allowed object is {@link AccountType }
     *
     */
    public void setAccountSetting(AccountType accountType) {
        this.account = accountType;
    }

}
