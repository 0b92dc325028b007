/*
 * Holds one time window and its interval; each field keeps -1 when the JSON omits it.
 */
package srdm.cloud.idpManager.domain.model.db.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSchedule implements Serializable {

	private static final long serialVersionUID = -5480333177583767604L;

	private long startTimestamp = -1;
	private long endTimestamp = -1;
    /**
     * Boxed, unlike the timestamps, so a JSON null is stored as null.
     */
    private Integer interval = -1;
}
