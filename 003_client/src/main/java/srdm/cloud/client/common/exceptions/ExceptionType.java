/*
 * Lists three validation failure kinds as plain constants holding no data.
 */
package srdm.cloud.client.common.exceptions;

public enum ExceptionType {
    INVALID_IP_ADDRESS,
    INVALID_NETWORK_ADDRESS_LENGTH,
    INVALID_MAC_ADDRESS;
}
