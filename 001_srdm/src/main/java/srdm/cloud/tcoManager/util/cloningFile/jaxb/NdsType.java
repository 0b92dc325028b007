/*
 * Binds the ndsType XML complex type, a tree element followed by a context element, both required
 * and accessed by JAXB through the fields.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ndsType", propOrder = {"tree", "context"})
public class NdsType {

  @XmlElement(required = true)
  protected TreeType tree;
  @XmlElement(required = true)
  protected ContextType context;

  public TreeType getTree() {
    return tree;
  }

  // Stores the value as given, null included. A null tree is left out when marshalled.
  public void setTree(TreeType value) {
    this.tree = value;
  }

  public ContextType getContext() {
    return context;
  }

  public void setContext(ContextType value) {
    this.context = value;
  }

}
