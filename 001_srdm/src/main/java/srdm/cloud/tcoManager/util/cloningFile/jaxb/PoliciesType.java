/*
 * Binds policiesType, collecting each repeated policy element into one list.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "policiesType", propOrder = {"policy"})
public class PoliciesType {

  protected List<PolicyType> policy;

  // Creates the list on first call, so this never returns null. There is no setter, so callers add
  // entries to this live list.
  public List<PolicyType> getPolicy() {
    if (policy == null) {
      policy = new ArrayList<PolicyType>();
    }
    return this.policy;
  }

}
