package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

/**
 * This class carries no JAXB annotations, so it is only used through Lombok accessors and Java
 * serialization. Its int fields default to zero when never set, while its Boolean fields default
 * to null.
 */
@Data
public class UpdateHiddenPatternPrintContentSettings implements Serializable {

	/**
	 * Type long serialVersionUID
	 */
	private static final long serialVersionUID = -7500316786075463192L;
	/**
	 * Representation of Preset Word
	 */
	private Boolean presetWord;
	/**
	 * Representation of Preset Value
	 */
	private int presetvalue;
	/**
	 * Representation of Serial Number
	 */
	private Boolean serialNumber;
	/**
	 * Representation of Job Id
	 */
	private Boolean jobId;
	/**
	 * Representation of Username
	 */
	private Boolean userName;
	/**
	 * Representation of control number
	 */
	private Boolean controlNo;
	/**
	 * Representation of dateTime
	 */
	private Boolean dateTime;
	/**
	 * Representation of dateTimeFormat
	 */
	private int dateTimeFormat;
	/**
	 * Represents the separator.
	 */
	private int seperator;
	/**
	 * Representation of time
	 */
	private int time;
	/**
	 * Representation of disabledirectEntry
	 */
	private Boolean disabledirectEntry;
}
