package srdm.cloud.common.util;

/**
 * Reads the manager setting file (open(), read("scheduleServer/connectTimeout")).
 * Same file and API as srdm.cloud.common.mib.util.XMLUtil, which it uses.
 */
public class XMLUtil extends srdm.cloud.common.mib.util.XMLUtil {
}
