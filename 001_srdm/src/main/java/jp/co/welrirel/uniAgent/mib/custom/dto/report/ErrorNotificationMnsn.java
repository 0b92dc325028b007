/*
 * Serializable error-notification record whose accessors, equals, hashCode and toString come from
 * Lombok @Data.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.report;

import java.io.Serializable;

import lombok.Data;

@Data
public class ErrorNotificationMnsn implements Serializable {

    private static final long serialVersionUID = -2427787420789168328L;

    private String type;

    private String mnsn;

    private long timestamp;

    private String errorStatus;

}
