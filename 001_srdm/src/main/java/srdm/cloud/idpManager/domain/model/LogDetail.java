/*
 * Carries a log ID, a result count and a list of items. It binds to JSON through Jackson, which
 * ignores unknown properties, and to XML through JAXB field access under a logDetail root.
 * Elements are written in logId, resultCount, itemList order, and each list entry becomes an item
 * element inside an itemList wrapper.
 */
package srdm.cloud.idpManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * LogDetail Model of getlogdetail Return data.
 *
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "logDetail")
@XmlType(propOrder = {"logId", "resultCount", "itemList",})
public class LogDetail implements Serializable {

  // Fixed here so serialized forms stay readable after compatible changes to the class.
  private static final long serialVersionUID = -4566940539747146476L;

  /**
   * Task ID.
   */
  private String logId;
  
  /**
   * Number of results.
   */
  private String resultCount;
  
  /**
   * List of task details.
   */
  @XmlElementWrapper(name = "itemList")
  @XmlElement(name = "item")
  private List<LogItem> itemList;
}
