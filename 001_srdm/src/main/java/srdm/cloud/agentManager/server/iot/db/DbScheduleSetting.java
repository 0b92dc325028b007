/*
 * Maps a stored schedule setting to Jackson-bound Lombok beans. The root holds one ScheduleSetting
 * with a name, three flags and a list of schedules, and each schedule has a start, an end and an
 * interval. Fields are public and also get Lombok accessors. Unknown JSON keys are ignored.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) スケジュール設定管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbScheduleSetting implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = 8583904060219918415L;

	public ScheduleSetting scheduleSetting;

	@Getter
	@Setter
	@ToString
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ScheduleSetting implements Serializable {

		/** シリアライズID */
		private static final long serialVersionUID = -2878939542659226159L;

		public String scheduleName;

		/**
		 * These Boolean wrappers stay null when absent, unlike primitive flags, so unboxing one
		 * into a boolean throws NullPointerException.
		 */
		public Boolean execAtStartupFlag;

		public Boolean execOnScheduleFlag;

		public Boolean alwaysSendAllFlag;

		public ScheduleList scheduleList;

		@Getter
		@Setter
		@ToString
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ScheduleList implements Serializable {

			/** シリアライズID */
			private static final long serialVersionUID = -2793235398049961136L;

			/**
			 * The field name e makes the JSON key "e".
			 */
			public List<ScheduleItem> e;

			@Getter
			@Setter
			@ToString
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class ScheduleItem implements Serializable {
				/** シリアライズID */
				private static final long serialVersionUID = 7337040407531121597L;

				public Schedule schedule;

				@Getter
				@Setter
				@ToString
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class Schedule implements Serializable {
					/** シリアライズID */
					private static final long serialVersionUID = -6637255984606156921L;

					/**
					 * The Long and Integer wrappers stay null when a key is missing, so check them
					 * before arithmetic or unboxing.
					 */
					public Long startTimestamp;

					public Long endTimestamp;

					public Integer interval;
				}
			}

		}
	}
}
