/*
 * Plain Serializable holder of a report's mail subject and its recipients, kept as one
 * semicolon-separated String.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.io.Serializable;

import lombok.Data;

/**
 * グループレポートのEメール設定 (宛先は ; 区切り)
 */
@Data
public class EmailSettingsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 宛先 */
	private String toAddress;

	/** 件名 */
	private String subject;
}
