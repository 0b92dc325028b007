/*
 * Binds the locationType XML complex type, five required children written in the order
 * organization, branch, building, floor, block. JAXB reads and writes the fields directly, and
 * each child keeps its field name as its element name.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "locationType", propOrder = {"organization", "branch", "building", "floor", "block"})
public class LocationType {

  // Leaving any of these fields null omits that element on marshal, and the resulting location no
  // longer has the full required sequence.
  @XmlElement(required = true)
  protected OrganizationType organization;
  @XmlElement(required = true)
  protected BranchType branch;
  @XmlElement(required = true)
  protected BuildingType building;
  @XmlElement(required = true)
  protected FloorType floor;
  @XmlElement(required = true)
  protected BlockType block;

  public OrganizationType getOrganization() {
    return organization;
  }

  public void setOrganization(OrganizationType value) {
    this.organization = value;
  }

  public BranchType getBranch() {
    return branch;
  }

  public void setBranch(BranchType value) {
    this.branch = value;
  }

  public BuildingType getBuilding() {
    return building;
  }

  public void setBuilding(BuildingType value) {
    this.building = value;
  }

  public FloorType getFloor() {
    return floor;
  }

  public void setFloor(FloorType value) {
    this.floor = value;
  }

  public BlockType getBlock() {
    return block;
  }

  public void setBlock(BlockType value) {
    this.block = value;
  }

}
