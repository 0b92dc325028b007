/*
 * Binds the ConfigHiddenPatternPrintType XML element to nineteen optional children, from copy
 * through contrast, each held in a private typed field. JAXB sets and reads these fields directly,
 * so the getters and setters serve only application code, and their order in the class has no
 * effect on the XML. None of the children is required, so a generated schema lets every one be
 * absent, and a null field is left out when marshalling.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder names Java fields, so the XML order runs from copy first to contrast last, even though
 * the contrast accessors come first in the class. Every listed name must exactly match a declared
 * field, or JAXB fails when building the context.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ConfigHiddenPatternPrintType", propOrder = { "copy", "documentFiling", "color", "exposure",
        "fontSize", "angle", "fontType", "effect", "printType", "presetWord", "serialNumber", "jobId", "userName",
        "controlNo", "dateTime", "dateTimeFormat", "seperator", "time", "contrast" })
public class ConfigHiddenPatternPrintType {	
	@XmlElement(name = "copy")
	private CopyType copy;
	@XmlElement(name = "document-filing")
	private DocumentFilingType documentFiling;
	@XmlElement(name = "color")
	private ColorType color;
	@XmlElement(name = "exposure")
	private ExposureType exposure;
	// Field and XML names differ here: fontSize reads and writes an element named point, so
	// documents must use point, not font-size.
	@XmlElement(name = "point")
	private FontSizeType fontSize;
	@XmlElement(name = "angle")
	private AngelType angle;
	@XmlElement(name = "font-type")
	private FontType fontType;
	@XmlElement(name = "effect")
	private EffectType effect;
	// PrintType is also used by ConfigTrackingInfoType, where its element name is print rather
	// than print-type.
	@XmlElement(name = "print-type")
	private PrintType printType;
	@XmlElement(name = "preset-word")
	private PresetWordType presetWord;
	@XmlElement(name = "serial-number")
	private SerialNumberType serialNumber;
	// jobid, username and datetime are single-word XML names, unlike the hyphenated names of most
	// of their neighbours.
	@XmlElement(name = "jobid")
	private JobIdType jobId;
	// UsernameType is shared with the address-book and tracking-info mappings.
	@XmlElement(name = "username")
	private UsernameType userName;
	@XmlElement(name = "control-no")
	private ControlNoType controlNo;
	// dateTime, dateTimeFormat, seperator and time map to datetime, date-format, date-separator
	// and time-format; the mapping rests on these name attributes, not on the field names.
	@XmlElement(name = "datetime")
	private DateTimeType dateTime;
	@XmlElement(name = "date-format")
	private DateTimeFormatType dateTimeFormat;
	@XmlElement(name = "date-separator")
	private SeperatorType seperator;
	@XmlElement(name = "time-format")
	private TimeType time;
	@XmlElement(name = "contrast")
	private ContrastType contrast;

	// Accessors return and store references without copying.
	public ContrastType getContrast() {
		return contrast;
	}

	public void setContrast(ContrastType contrast) {
		this.contrast = contrast;
	}

	public CopyType getCopy() {
		return copy;
	}

	public void setCopy(CopyType copy) {
		this.copy = copy;
	}

	public DocumentFilingType getDocumentFiling() {
		return documentFiling;
	}

	public void setDocumentFiling(DocumentFilingType documentFiling) {
		this.documentFiling = documentFiling;
	}

	public ColorType getColor() {
		return color;
	}

	public void setColor(ColorType color) {
		this.color = color;
	}

	public ExposureType getExposure() {
		return exposure;
	}

	public void setExposure(ExposureType exposure) {
		this.exposure = exposure;
	}

	public FontSizeType getFontSize() {
		return fontSize;
	}

	public void setFontSize(FontSizeType fontSize) {
		this.fontSize = fontSize;
	}

	public AngelType getAngle() {
		return angle;
	}

	public void setAngle(AngelType angle) {
		this.angle = angle;
	}

	public FontType getFontType() {
		return fontType;
	}

	public void setFontType(FontType fontType) {
		this.fontType = fontType;
	}

	public EffectType getEffect() {
		return effect;
	}

	public void setEffect(EffectType effect) {
		this.effect = effect;
	}

	public PrintType getPrintType() {
		return printType;
	}

	public void setPrintType(PrintType printType) {
		this.printType = printType;
	}

	public PresetWordType getPresetWord() {
		return presetWord;
	}

	public void setPresetWord(PresetWordType presetWord) {
		this.presetWord = presetWord;
	}

	public SerialNumberType getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(SerialNumberType serialNumber) {
		this.serialNumber = serialNumber;
	}

	public JobIdType getJobId() {
		return jobId;
	}

	public void setJobId(JobIdType jobId) {
		this.jobId = jobId;
	}

	public UsernameType getUserName() {
		return userName;
	}

	public void setUserName(UsernameType userName) {
		this.userName = userName;
	}

	public ControlNoType getControlNo() {
		return controlNo;
	}

	public void setControlNo(ControlNoType controlNo) {
		this.controlNo = controlNo;
	}

	public DateTimeType getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTimeType dateTime) {
		this.dateTime = dateTime;
	}

	public DateTimeFormatType getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(DateTimeFormatType dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public SeperatorType getSeperator() {
		return seperator;
	}

	public void setSeperator(SeperatorType seperator) {
		this.seperator = seperator;
	}

	public TimeType getTime() {
		return time;
	}

	public void setTime(TimeType time) {
		this.time = time;
	}
}
