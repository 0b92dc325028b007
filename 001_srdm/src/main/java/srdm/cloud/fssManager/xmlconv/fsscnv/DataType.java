package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * How the bytes of a cnv_3rd field are decoded.
 */
@XmlType(name = "DataType")
@XmlEnum
public enum DataType {
    HEX,
    BCD,
    ASC;

    public String value() {
        return name();
    }

    /**
     * Only the exact upper-case name is accepted; other text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static DataType fromValue(String v) {
        return valueOf(v);
    }
}
