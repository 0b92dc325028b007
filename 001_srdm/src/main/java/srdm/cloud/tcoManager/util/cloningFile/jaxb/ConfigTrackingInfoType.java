/*
 * Binds configTrackingInfoType XML to eighteen optional children, from status through list-print,
 * and JAXB accesses the private fields directly in propOrder order. The name attributes set the
 * element names, and several of them differ from the field names. The getters and setters exist
 * for application code only. Since no child is required, any of them may be absent, which leaves
 * its field null, and null fields are omitted on output.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder uses field names, so it must spell iFax and jobid exactly as they are declared. Getter
 * order in the class, which starts with username, does not affect element order.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "configTrackingInfoType", propOrder = { "status", "serialNumber", "character", "stringData", "jobid",
        "username", "datetime", "color", "positionX", "positionY", "posFromEdge", "fontSize", "copy", "print",
        "documentFiling", "iFax", "fax", "listPrint" })
public class ConfigTrackingInfoType {
	@XmlElement(name = "status")
	private StatusType status;
	@XmlElement(name = "serial-number")
	private SerialNumberType serialNumber;
	@XmlElement(name = "character")
	private CharacterType character;
	@XmlElement(name = "string-data")
	private StringDataType stringData;
	@XmlElement(name = "jobid")
	private JobIdType jobid;
	@XmlElement(name = "username")
	private UsernameType username;
	@XmlElement(name = "datetime")
	private DateTimeType datetime;
	@XmlElement(name = "color")
	private ColorType color;
	// position-x, position-y and pos-from-edge bind to three separate types, so each one is
	// unmarshalled on its own.
	@XmlElement(name = "position-x")
	private PositionXType positionX;
	@XmlElement(name = "position-y")
	private PositionYType positionY;
	@XmlElement(name = "pos-from-edge")
	private PosFromEdgeType posFromEdge;
	// This field uses FontSizeType2 under the element name font-size, whereas
	// ConfigHiddenPatternPrintType maps FontSizeType to point, so the two elements are bound to
	// separate types.
	@XmlElement(name = "font-size")
	private FontSizeType2 fontSize;
	@XmlElement(name = "copy")
	private CopyType copy;
	@XmlElement(name = "print")
	private PrintType print;
	@XmlElement(name = "document-filing")
	private DocumentFilingType documentFiling;
	// The field iFax maps to the lower-case element ifax. JAXB does not use its accessors getiFax
	// and setiFax, so their naming has no effect on the XML.
	@XmlElement(name = "ifax")
	private IfaxType iFax;
	@XmlElement(name = "fax")
	private FaxType fax;
	@XmlElement(name = "list-print")
	private ListPrintType listPrint;

	// Explicit no-argument constructor, which JAXB uses to create the object before filling its
	// fields during unmarshalling.
	public ConfigTrackingInfoType() {
	}

	// Accessors store and return references as given, without copying.
	public UsernameType getUsername() {
		return username;
	}

	public void setUsername(UsernameType username) {
		this.username = username;
	}

	public ColorType getColor() {
		return color;
	}

	public void setColor(ColorType color) {
		this.color = color;
	}

	public IfaxType getiFax() {
		return iFax;
	}

	public void setiFax(IfaxType iFax) {
		this.iFax = iFax;
	}

	public FaxType getFax() {
		return fax;
	}

	public void setFax(FaxType fax) {
		this.fax = fax;
	}

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public SerialNumberType getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(SerialNumberType serialNumber) {
		this.serialNumber = serialNumber;
	}

	public CharacterType getCharacter() {
		return character;
	}

	public void setCharacter(CharacterType character) {
		this.character = character;
	}

	public StringDataType getStringData() {
		return stringData;
	}

	public void setStringData(StringDataType stringData) {
		this.stringData = stringData;
	}

	public JobIdType getJobid() {
		return jobid;
	}

	public void setJobid(JobIdType jobid) {
		this.jobid = jobid;
	}

	public DateTimeType getDatetime() {
		return datetime;
	}

	public void setDatetime(DateTimeType datetime) {
		this.datetime = datetime;
	}

	public PositionXType getPositionX() {
		return positionX;
	}

	public void setPositionX(PositionXType positionX) {
		this.positionX = positionX;
	}

	public PositionYType getPositionY() {
		return positionY;
	}

	public void setPositionY(PositionYType positionY) {
		this.positionY = positionY;
	}

	public CopyType getCopy() {
		return copy;
	}

	public void setCopy(CopyType copy) {
		this.copy = copy;
	}

	public PrintType getPrint() {
		return print;
	}

	public void setPrint(PrintType print) {
		this.print = print;
	}

	public DocumentFilingType getDocumentFiling() {
		return documentFiling;
	}

	public void setDocumentFiling(DocumentFilingType documentFiling) {
		this.documentFiling = documentFiling;
	}

	public ListPrintType getListPrint() {
		return listPrint;
	}

	public void setListPrint(ListPrintType listPrint) {
		this.listPrint = listPrint;
	}

	public PosFromEdgeType getPosFromEdge() {
		return posFromEdge;
	}

	public void setPosFromEdge(PosFromEdgeType posFromEdge) {
		this.posFromEdge = posFromEdge;
	}

	public FontSizeType2 getFontSize() {
		return fontSize;
	}

	public void setFontSize(FontSizeType2 fontSize) {
		this.fontSize = fontSize;
	}
}
