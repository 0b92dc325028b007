/*
 * Holds a stored discovery definition as a tree of Serializable beans that Jackson binds, with
 * Lombok generating their accessors and toString. The root wraps one DbDiscoveryCondition, which
 * has an overall useFlag and one block per target kind: specified addresses, address ranges, local
 * broadcast and directed broadcast, plus SNMP credentials. Every level ignores unknown JSON
 * properties, so extra keys in stored data do not fail deserialization. Each useFlag is a
 * primitive boolean and reads as false when its key is absent.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) Discovery定義リスト取得管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDiscoveryConditionList implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = 3503000401012587075L;

	/** Discoveryデータ */
	private DbDiscoveryCondition discoveryCondition;

	/**
	 * Each target block has its own useFlag beside this one, and nothing in these classes links
	 * the two, so a block can be enabled while the outer flag is false.
	 */
	@Getter
	@Setter
	@ToString
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DbDiscoveryCondition implements Serializable {

		/** シリアライズID */
		private static final long serialVersionUID = -166076669871571289L;

		/** 有効無効 true:有効*/
		private boolean useFlag;

		/** 指定したIPアドレスを対象にする */
		private DbSpecifiedIp specifiedIp;

		/** IPアドレス範囲を対象にする */
		private DbIpRange ipRange;

		/** マイネットワークにブロードキャスト */
		private DbLocalBroadcast localBroadcast;

		/** 指定したIPアドレスにブロードキャスト */
		private DbBroadcast broadcast;

		/** SNMP認証情報 */
		private DbSnmpCredential snmpCredential;

		/**
		 * ipList has no default, so it stays null when its key is missing, and may also arrive as
		 * an empty list.
		 */
		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DbSpecifiedIp implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = -1519856575829753667L;

			/** 有効無効 true:有効*/
			private boolean useFlag;

			/** 指定したIPアドレスを対象にするIPアドレスリスト */
			private List<DbIpList> ipList;

			/**
			 * Wraps one address in an extra object level: in JSON each list entry is an object
			 * with ipAddress, which is an object with value.
			 */
			@Getter
			@Setter
			@ToString
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class DbIpList implements Serializable {

				/** シリアライズID */
				private static final long serialVersionUID = 5873240266537195728L;

				/** IPアドレス */
				private IpAddress ipAddress;

				/**
				 * Inside DbIpList the simple name IpAddress resolves to this nested class, not to
				 * the one in DbBroadcast.IpList, so the two types can change independently.
				 */
				@Getter
				@Setter
				@ToString
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class IpAddress implements Serializable {

					/** シリアライズID */
					private static final long serialVersionUID = -477443780242580487L;

					/** 単一IPアドレス */
					private String value;

				}

			}

		}

		/**
		 * Has the same flag-plus-list shape as DbSpecifiedIp, but each entry holds a start and end
		 * address pair instead of one address.
		 */
		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DbIpRange implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = -9134101285135309822L;

			/** 有効無効 true:有効*/
			private boolean useFlag;

			/** IPアドレス範囲を対象にするIP範囲リスト */
			private List<DbIpRangeList> ipRangeList;

			@Getter
			@Setter
			@ToString
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class DbIpRangeList implements Serializable {

				/** シリアライズID */
				private static final long serialVersionUID = -174332284172096046L;

				/** IPアドレス範囲 */
				private DbIpRangeItem ipRange;

				/**
				 * Both bounds are plain strings with no format or ordering check here, so a start
				 * address after the end address is accepted as stored.
				 */
				@Getter
				@Setter
				@ToString
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class DbIpRangeItem implements Serializable {

					/** シリアライズID */
					private static final long serialVersionUID = -619639727298960926L;

					/** 開始IPアドレス */
					private String startIpAddress;

					/** 終了IPアドレス */
					private String endIpAddress;
				}

			}

		}

		/**
		 * Carries only a flag and no addresses, unlike the other target blocks.
		 */
		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DbLocalBroadcast implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = -8011086201598902856L;

			/** 有効無効 true:有効*/
			private boolean useFlag;

		}

		/**
		 * Uses the same entry nesting as DbSpecifiedIp, with list entries of IpList each wrapping
		 * IpAddress.value, but through separate class types.
		 */
		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DbBroadcast implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = 1236561987617801476L;

			/** 有効無効 true:有効*/
			private boolean useFlag;

			/** 指定したIPアドレスにブロードキャスト */
			private List<IpList> ipList;

			@Getter
			@Setter
			@ToString
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class IpList implements Serializable {

				/** シリアライズID */
				private static final long serialVersionUID = 9125040818487056454L;

				/** IPアドレス */
				private IpAddress ipAddress;

				@Getter
				@Setter
				@ToString
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class IpAddress implements Serializable {

					/** シリアライズID */
					private static final long serialVersionUID = -1797150650862468818L;

					/** 単一IPアドレス */
					private String value;
				}
			}
		}
	}
}
