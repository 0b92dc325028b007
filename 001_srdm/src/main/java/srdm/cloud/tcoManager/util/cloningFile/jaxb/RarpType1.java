package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rarpType1 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rarpType1")
public class RarpType1 {

}
