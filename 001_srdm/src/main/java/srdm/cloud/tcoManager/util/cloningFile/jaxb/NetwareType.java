/*
 * Binds the netwareType XML complex type, whose six children are written in the order status,
 * frame-type, mode, printer-name, print-server, remote-printer. JAXB fills and reads the fields
 * directly, and the getters and setters expose them to Java code without checks.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "netwareType", propOrder = {"status", "frameType", "mode", "printerName", "printServer", "remotePrinter"})
public class NetwareType {

  @XmlElement(required = true)
  protected StatusType status;
  // Four fields carry explicit hyphenated names, while status and mode map to elements of the same
  // name. propOrder uses the Java field names, so it must stay in step with any field rename.
  @XmlElement(name = "frame-type", required = true)
  protected FrameTypeType frameType;
  @XmlElement(required = true)
  protected ModeType mode;
  @XmlElement(name = "printer-name", required = true)
  protected PrinterNameType printerName;
  @XmlElement(name = "print-server", required = true)
  protected PrintServerType printServer;
  @XmlElement(name = "remote-printer", required = true)
  protected RemotePrinterType remotePrinter;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

  public FrameTypeType getFrameType() {
    return frameType;
  }

  public void setFrameType(FrameTypeType value) {
    this.frameType = value;
  }

  public ModeType getMode() {
    return mode;
  }

  public void setMode(ModeType value) {
    this.mode = value;
  }

  public PrinterNameType getPrinterName() {
    return printerName;
  }

  public void setPrinterName(PrinterNameType value) {
    this.printerName = value;
  }

  public PrintServerType getPrintServer() {
    return printServer;
  }

  public void setPrintServer(PrintServerType value) {
    this.printServer = value;
  }

  public RemotePrinterType getRemotePrinter() {
    return remotePrinter;
  }

  public void setRemotePrinter(RemotePrinterType value) {
    this.remotePrinter = value;
  }

}
