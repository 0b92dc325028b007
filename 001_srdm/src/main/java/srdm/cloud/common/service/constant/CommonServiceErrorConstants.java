/*
 * Defines three error code strings, each value matching its constant's suffix.
 */
package srdm.cloud.common.service.constant;

/**
 * Error Codes of Common Service
 *
 */
public class CommonServiceErrorConstants {

	public static final String ERROR_E0005 = "E0005";

	public static final String ERROR_E0012 = "E0012";
	
	public static final String ERROR_E0016 = "E0016";
}
