/*
 * Binds a securityCheckHistoryList XML element to a list of SecurityCheckHistory records.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("securityCheckHistoryList")
public class SecurityCheckHistoryList {
  /**
   * Implicit, so each securityCheckHistory element sits directly under the root. The list starts
   * empty rather than null.
   */
  @XStreamImplicit()
  private List<SecurityCheckHistory> securityCheckHistoryList = new ArrayList<SecurityCheckHistory>();

  public List<SecurityCheckHistory> getSecurityCheckHistoryList() {
    return securityCheckHistoryList;
  }

  public void setSecurityCheckHistoryList(List<SecurityCheckHistory> securityCheckHistoryList) {
    this.securityCheckHistoryList = securityCheckHistoryList;
  }

}
