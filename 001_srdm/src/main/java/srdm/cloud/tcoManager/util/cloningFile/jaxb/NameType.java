/*
 * Binds the nameType XML complex type, a data child element plus an optional lang attribute on the
 * same element.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameType", propOrder = {"data"})
public class NameType {

  @XmlElement(required = true)
  protected DataType data;
  // As an attribute, lang is left out of propOrder and is not required. A null value leaves the
  // attribute off.
  @XmlAttribute(name = "lang")
  protected String lang;

  public DataType getData() {
    return data;
  }

  public void setData(DataType value) {
    this.data = value;
  }

  public String getLang() {
    return lang;
  }

  public void setLang(String value) {
    this.lang = value;
  }

}
