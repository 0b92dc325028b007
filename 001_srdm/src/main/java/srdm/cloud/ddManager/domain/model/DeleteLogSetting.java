/*
 * Holds the scheduled log deletion setting: retention period, start hour and minute, whether
 * deletion runs, and the owning domain and account IDs. Unknown JSON properties are ignored when
 * reading.
 */
package srdm.cloud.ddManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteLogSetting implements Serializable {

	private static final long serialVersionUID = 6054272057068546445L;

	private long period;
	
	private long startHour;
	
	private long startMinute;
	
	private boolean execFlag;
	
	private String domainId;
	
	private String accountId;
	
}
