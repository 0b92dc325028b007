/*
 * Loads concurrency limits for device discovery and status updates once, when the class is loaded,
 * and shares them through getInstance. The constructor reads values from paths such as
 * "agentLimit/deviceDiscovery/manual/useFlag" through XMLUtil. A maximum or timeout is read only
 * when its use flag is true, so with a false flag it stays 0. Text that is negative or not a
 * number falls back to 0. If reading throws a NullPointerException and the JVM was started with a
 * JDWP debugging agent, fixed test values are set instead.
 */
package srdm.cloud.agentManager.server.util;

import java.lang.management.ManagementFactory;

import srdm.cloud.common.mib.util.XMLUtil;

public class AgentLimitConfig {

	private static final AgentLimitConfig mInstance = new AgentLimitConfig();

	private static final String UseFlag = "useFlag";
	private static final String DeviceDiscovery = "deviceDiscovery";
	private static final String StatusUpdate = "statusUpdate";
	private static final String Manual = "manual";
	private static final String Schedule = "schedule";
	private static final String MaxConcurrent = "maxConcurrent";
	private static final String Timeout = "timeout";

	// 全体で同時実行数の制限をするかどうかのフラグ
	// true: 制限する, false: 制限しない
	private boolean mbALUseFlag = false;
	
	// discover実行のうちユーザUIからの同時実行数を制限するかどうかのフラグ
	// true: 制限する, false: 制限しない
	private boolean mbDDMUseFlag = false;
	
	// discoverユーザUIからの同時実行最大数
	private int miDDMMaxConcurrent = 0;
	
	// discover実行のうちスケジューラからの同時実行数を制限するかどうかのフラグ
	// true: 制限する, false: 制限しない
	private boolean mbDDSUseFlag = false;
	
	// discoverスケジューラからの同時実行最大数
	private int miDDSMaxConcurrent = 0;
	
	// スケジューラからの処理のタイムアウト時間
	private long mlDDSTimeout = 0L;
	
	// 定期status実行のうちユーザUIからの同時実行数を制限するかどうかのフラグ
	// true: 制限する, false: 制限しない
	private boolean mbSUMUseFlag = false;
	
	// 定期statusユーザUIからの同時実行最大数
	private int miSUMMaxConcurrent = 0;
	
	// status自動更新実行のうちスケジューラからの同時実行数を制限するかどうかのフラグ
	// true: 制限する, false: 制限しない
	private boolean mbSUSUseFlag = false;
	
	// status自動更新スケジューラからの同時実行最大数
	private int miSUSMaxConcurrent = 0;
	
	// status自動更新スケジューラからの処理のタイムアウト時間
	private long mlSUSTimeout = 0L;
	

	private AgentLimitConfig() {
		XMLUtil file = new XMLUtil();
		file.open();
		try {
			mbALUseFlag = this.getBoolean(file.read(this.makePath(UseFlag)), false);
			mbDDMUseFlag = this.getBoolean(file.read(this.makePath(DeviceDiscovery, Manual, UseFlag)), false);
			if (mbDDMUseFlag) {
				miDDMMaxConcurrent = this.getInteger(file.read(this.makePath(DeviceDiscovery, Manual, MaxConcurrent)), 0);
			}
			mbDDSUseFlag = this.getBoolean(file.read(this.makePath(DeviceDiscovery, Schedule, UseFlag)), false);
			if (mbDDSUseFlag) {
				miDDSMaxConcurrent = this.getInteger(file.read(this.makePath(DeviceDiscovery, Schedule, MaxConcurrent)), 0);
				mlDDSTimeout = this.getLong(file.read(this.makePath(DeviceDiscovery, Schedule, Timeout)), 0L);
			}
			mbSUMUseFlag = this.getBoolean(file.read(this.makePath(StatusUpdate, Manual, UseFlag)), false);
			if (mbSUMUseFlag) {
				miSUMMaxConcurrent = this.getInteger(file.read(this.makePath(StatusUpdate, Manual, MaxConcurrent)), 0);
			}
			mbSUSUseFlag = this.getBoolean(file.read(this.makePath(StatusUpdate, Schedule, UseFlag)), false);
			if (mbSUSUseFlag) {
				miSUSMaxConcurrent = this.getInteger(file.read(this.makePath(StatusUpdate, Schedule, MaxConcurrent)), 0);
				mlSUSTimeout = this.getLong(file.read(this.makePath(StatusUpdate, Schedule, Timeout)), 0L);
			}
		} catch (NullPointerException e) {
			// 設定の読み込みに失敗した時、eclipseデバッグ時のみテスト用の値をセットする

			// eclipseデバッグ用 テストモードチェック
			boolean isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString()
				.indexOf("-agentlib:jdwp") >= 0;
			
			if (isDebug) {
				System.out.println("[TEST MODE (running under Eclipse Environment)]");
				mbALUseFlag = true;
				// manual and schedule for deviceDiscovery
				mbDDMUseFlag = true;
				miDDMMaxConcurrent = 2;
				mbDDSUseFlag = true;
				miDDSMaxConcurrent = 4;
				// 59*1000 + 998 = 59,998.
				mlDDSTimeout = 59*1000L+998L;   // 1min
				// manual and schedule for statusUpdate
				mbSUMUseFlag = true;
				miSUMMaxConcurrent = 1;
				// In this test setup scheduled status updates are off, even though a maximum and a
				// timeout are set for them.
				mbSUSUseFlag = false;
				miSUSMaxConcurrent = 3;
				mlSUSTimeout = 59*1000L+999L;   // 1min
			}
		}
	}
	public static AgentLimitConfig getInstance() {
		return mInstance;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
	 * including null, gives false, so the catch does not change the result.
	 */
	private boolean getBoolean(final String buf, boolean defaultValue) {
		boolean value;
		try {
			value = Boolean.parseBoolean(buf);
		} catch (NumberFormatException e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Unparsable text, including null, and negative values both yield defaultValue; for example
	 * "-3" gives 0 when the default is 0.
	 */
	private int getInteger(final String buf, int defaultValue) {
		int value;
		try {
			value = Integer.parseInt(buf);
			if (value < 0) {
				value = defaultValue;
			}
		} catch (NumberFormatException e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Same rules as getInteger, applied to long values.
	 */
	private long getLong(final String buf, long defaultValue) {
		long value;
		try {
			value = Long.parseLong(buf);
			if (value < 0) {
				value = defaultValue;
			}
		} catch (NumberFormatException e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Prefixes "agentLimit" and joins the parts with "/"; for example ("statusUpdate", "schedule",
	 * "timeout") gives "agentLimit/statusUpdate/schedule/timeout".
	 */
	private String makePath(final String...args) {
		if (args == null) return "";
		StringBuilder sb = new StringBuilder();
		sb.append("agentLimit");
		for (String arg : args) {
			sb.append("/");
			sb.append(arg);
		}
		return sb.toString();
	}

	public boolean useAgentLimit() {
		return mbALUseFlag;
	}

	public boolean useDeviceDiscoveryForUser() {
		return mbDDMUseFlag;
	}
	public int getDeviceDiscoveryMaxConcurrentForUser() {
		return miDDMMaxConcurrent;
	}

	public boolean useDeviceDiscoveryForSchedule() {
		return mbDDSUseFlag;
	}
	public int getDeviceDiscoveryMaxConcurrentForSchedule() {
		return miDDSMaxConcurrent;
	}
	public long getDeviceDiscoveryTimeoutForSchedule() {
		return mlDDSTimeout;
	}

	public boolean useStatusUpdateForUser() {
		return mbSUMUseFlag;
	}
	public int getStatusUpdateMaxConcurrentForUser() {
		return miSUMMaxConcurrent;
	}

	public boolean useStatusUpdateForSchedule() {
		return mbSUSUseFlag;
	}
	public int getStatusUpdateMaxConcurrentForSchedule() {
		return miSUSMaxConcurrent;
	}
	public long getStatusUpdateTimeoutForSchedule() {
		return mlSUSTimeout;
	}
}
