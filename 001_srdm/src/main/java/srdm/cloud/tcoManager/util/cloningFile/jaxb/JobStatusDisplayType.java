/*
 * Binds the job-status-displayType XML complex type with two children, prohibit-filename then
 * prohibit-address, which JAXB maps straight onto the fields.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "job-status-displayType", propOrder = {"prohibitFilename", "prohibitAddress"})
public class JobStatusDisplayType {

  // The name attributes supply the hyphenated XML names, while propOrder refers to the Java field
  // names. Both must change together when a field is renamed.
  @XmlElement(name = "prohibit-filename", required = true)
  protected ProhibitFilenameType prohibitFilename;
  @XmlElement(name = "prohibit-address", required = true)
  protected ProhibitAddressType prohibitAddress;

  public ProhibitFilenameType getProhibitFilename() {
    return prohibitFilename;
  }

  public void setProhibitFilename(ProhibitFilenameType value) {
    this.prohibitFilename = value;
  }

  public ProhibitAddressType getProhibitAddress() {
    return prohibitAddress;
  }

  public void setProhibitAddress(ProhibitAddressType value) {
    this.prohibitAddress = value;
  }

}
