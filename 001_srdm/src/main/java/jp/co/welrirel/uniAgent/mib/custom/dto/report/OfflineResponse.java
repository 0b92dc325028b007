/*
 * Serializable offline report record holding a type, code, mnsn, timestamp and schedule name, with
 * accessors generated by Lombok @Data.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.report;

import java.io.Serializable;

import lombok.Data;

@Data
public class OfflineResponse implements Serializable {

    private static final long serialVersionUID = 9133704013271656461L;

    private String type;

    private String code;

    private String mnsn;

    private long timestamp;

    private String scheduleName;

}
