/*
 * Binds the job-completed-listType XML complex type, grouping four job children that JAXB writes
 * in the fixed order print-job, scanto-job, fax-job, ifax-job. Field access means marshalling and
 * unmarshalling bypass the getters and setters.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "job-completed-listType", propOrder = {"printJob", "scantoJob", "faxJob", "ifaxJob"})
public class JobCompletedListType {

  // Each field carries an explicit hyphenated element name. Removing a name attribute would switch
  // that element to the camel-case field name in the XML.
  @XmlElement(name = "print-job", required = true)
  protected PrintJobType printJob;
  @XmlElement(name = "scanto-job", required = true)
  protected ScantoJobType scantoJob;
  @XmlElement(name = "fax-job", required = true)
  protected FaxJobType faxJob;
  @XmlElement(name = "ifax-job", required = true)
  protected IfaxJobType ifaxJob;

  public PrintJobType getPrintJob() {
    return printJob;
  }

  public void setPrintJob(PrintJobType value) {
    this.printJob = value;
  }

  public ScantoJobType getScantoJob() {
    return scantoJob;
  }

  public void setScantoJob(ScantoJobType value) {
    this.scantoJob = value;
  }

  public FaxJobType getFaxJob() {
    return faxJob;
  }

  public void setFaxJob(FaxJobType value) {
    this.faxJob = value;
  }

  public IfaxJobType getIfaxJob() {
    return ifaxJob;
  }

  public void setIfaxJob(IfaxJobType value) {
    this.ifaxJob = value;
  }

}
