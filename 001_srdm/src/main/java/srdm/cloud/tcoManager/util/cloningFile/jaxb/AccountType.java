/*
 * Binds accountType XML to a single systemList child, which JAXB reads and writes directly on the
 * field; the accessors serve application code.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accountType", propOrder = { "systemList" })
public class AccountType {

    // Without schema validation, a missing systemList element still unmarshals and leaves this
    // null.
    @XmlElement(required = true)
    protected SystemListType systemList;

    public SystemListType getSystemList() {
        return systemList;
    }

    public void setSystemList(SystemListType value) {
        this.systemList = value;
    }

}
