package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Holds one required user element; this field is a single value, not a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemListType", propOrder = {
    "user"
})
public class SystemListType {

    // A second user element has no field to land in.
    @XmlElement(required = true)
    protected UserType user;

    /**
     * Obtiene el valor de la propiedad user.
     *
     * @return possible object is {@link UserType }
     *
     */
    public UserType getUser() {
        return user;
    }

    /**
     * Define el valor de la propiedad user.
     *
     * @param value allowed object is {@link UserType }
     *
     */
    public void setUser(UserType value) {
        this.user = value;
    }

}
