/*
 * Maps stored excluded-address settings to Jackson-bound Lombok beans: an enable flag plus a list
 * wrapper whose entries each wrap one address string. Unknown JSON keys are ignored at every
 * level.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) 除外IPアドレス管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbIgnoreIp implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = -7074131505944355141L;

	/** 有効無効 true:有効*/
	private boolean useFlag;

	/** 除外IPアドレスリスト */
	private DbIpList ipList;

	/**
	 * The list field is named e, so Jackson reads and writes it under the key "e".
	 */
	@Getter
	@Setter
	@ToString
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DbIpList implements Serializable {

		/** シリアライズID */
		private static final long serialVersionUID = -4282100248424773738L;

		/** 除外IPアドレスリスト */
		private List<DbIpAddressItem> e;

		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DbIpAddressItem implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = 8210400946219847898L;

			private DbIpAddress ipAddress;

			@Getter
			@Setter
			@ToString
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class DbIpAddress implements Serializable {

				/** シリアライズID */
				private static final long serialVersionUID = -3433698955612321695L;

				/** DbIpAddress 単一IPアドレス */
				String value;
			}

		}

	}
}
