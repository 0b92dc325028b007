/*
 * Applies a SetupRequest to the scheduler held by ServiceManager: setup() switches on the request
 * type and decides which schedules to stop, which CustomData lists to replace and which device
 * list changes to pass to TargetDeviceManager. Group schedules are taken from CustomData's
 * schedule list and device schedules from each DeviceInfo's job list. Each schedule is split into
 * repeating entries (interval not 0) and one-time entries (interval 0). The split is done by
 * getSettingSchedule and getSettingNoIntervalSchedule. Stale one-time device entries are dropped
 * by the static delay limit read once from AppConfig when the class loads.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.SettingScheduleDto;
import jp.co.welrirel.uniAgent.SettingScheduleDto.SetSchedule;
import jp.co.welrirel.uniAgent.app.custom.CustomData;
import jp.co.welrirel.uniAgent.app.custom.SharedCustomData;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.JobInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.ScheduleInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.ScheduleSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.set.RemoveDeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.set.SetupRequest;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.TargetDeviceManager;
import jp.co.welrirel.uniAgent.app.properties.AppConfig;
import jp.co.welrirel.uniAgent.app.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュール設定を行うクラスです。
 */
public class ScheduleSetter {
	private static final Logger log = LogManager.getLogger(ScheduleSetter.class);
	private final String globalDeviceId;
	private final ServiceManager serviceManager;
	private final CustomData customData;
	private final SetupRequest request;
	/**
	 * Taken from SharedCustomData.getInstance() at construction; its device schedule table decides
	 * the last stop step of "removeDevice".
	 */
	private SharedCustomData sharedCustomData;
	/**
	 * Delay limit in milliseconds for one-time device entries, always 999 ms above the configured
	 * value; shared by all instances.
	 */
	private static long limit;
	static {
		String limitString = AppConfig.getStringValue("NOINTERVAL_DEVICE_SCHEDULE_ALLOWABLE_DELAY_TIME").orElse(null);
		// Default when the key is absent: 300 * 1000 + 999 = 300999 ms. A configured "60000" gives
		// 60999 ms.
		long result = 300 * 1000L + 999L;
		if (limitString != null) {
			try {
				// A value that fails to parse keeps the default computed above; the exception is
				// only logged.
				result = Long.parseLong(limitString) + 999L;
			} catch (NumberFormatException e) {
				log.warn("Not get the allowable delay time." + e);
			}
		}
		log.info("Allowable delay time.[" + result + "ms]");
		limit = result;
	}

	public ScheduleSetter(String globalDeviceId, ServiceManager serviceManager, CustomData customData,
			SetupRequest request) {
		this.globalDeviceId = globalDeviceId;
		this.serviceManager = serviceManager;
		this.customData = customData;
		this.request = request;
		this.sharedCustomData = SharedCustomData.getInstance();
	}

	/**
	 * スケジュールの設定を行います。
	 */
	public void setup() {
		TargetDeviceManager targetDeviceManager = new TargetDeviceManager(this.globalDeviceId, this.customData);
		// イベントの種別に応じてスケジュール設定を行う
		String type = this.request.getType();
		log.info("Set schedule. type[" + type + "]");
		// A type matching none of the cases only logs. A null type makes the String switch throw
		// NullPointerException before any schedule is touched.
		switch (type) {
			case "init":
				// "init" stops schedules and clears the exec flags of the old group schedules
				// before the list is replaced, so removal uses the names from the previous
				// schedule list. It then rebuilds both the device list and all schedules.
				this.serviceManager.stopSchedule();
				// 既存スケジュールの実行フラグを削除
				this.customData.getScheduleList().forEach(schedule -> {
					this.customData.getExecFlgs().remove(schedule.getScheduleName());
				});
				// 全機器のスケジュールの停止
				stopAllDeviceSchedule();
				// スケジュールの登録
				this.customData.setScheduleList(this.request.getScheduleList());
				List<DeviceInfo> deviceInfoList = this.request.getDeviceInfoList();
				// 対象機器リストの設定
				targetDeviceManager.setDevice(deviceInfoList);
				// グループスケジュールの設定
				startGroupSchedule();
				// 機器スケジュールの設定
				startDeviceSchedule(deviceInfoList);
				break;

			case "setup":
				// "setup" repeats the group part of "init" only; device schedules and the device
				// list are left untouched.
				this.serviceManager.stopSchedule();
				// 既存スケジュールの実行フラグを削除
				this.customData.getScheduleList().forEach(schedule -> {
					this.customData.getExecFlgs().remove(schedule.getScheduleName());
				});
				// スケジュールの登録
				this.customData.setScheduleList(this.request.getScheduleList());
				// グループスケジュールの設定
				startGroupSchedule();
				break;

			case "setDevice":
				// 全機器のスケジュールの停止
				stopAllDeviceSchedule();
				// 対象機器リストの設定
				List<DeviceInfo> setDeviceInfoList = this.request.getDeviceInfoList();
				targetDeviceManager.setDevice(setDeviceInfoList);
				// 機器スケジュールの設定
				startDeviceSchedule(setDeviceInfoList);
				break;

			case "addDevice":
				List<DeviceInfo> addDeviceInfoList = this.request.getDeviceInfoList();
				// 既存の機器スケジュールを停止
				addDeviceInfoList.forEach(addDeviceInfo -> {
					// Only the devices in the request are stopped first, so re-adding a device
					// with an existing schedule replaces that schedule instead of running two in
					// parallel.
					this.serviceManager.stopSchedule(addDeviceInfo.getDeviceId());
				});
				// 対象機器リストの設定
				targetDeviceManager.addDevice(addDeviceInfoList);
				// 機器スケジュールの設定
				startDeviceSchedule(addDeviceInfoList);
				break;

			case "removeDevice":
				// 対象機器リストの設定
				List<RemoveDeviceInfo> targetDeviceList = this.request.getTargetDevices();
				// An empty target list stops the schedules of every registered device that has a
				// job list.
				if (targetDeviceList.isEmpty()) {
					stopAllDeviceSchedule();
				} else {
					// stopScheduleが指定された登録済み機器のスケジュールを停止
					targetDeviceList.forEach(targetDevice -> {
						String targetDeviceId = targetDevice.getDeviceId();
						this.customData.getDeviceInfoList().forEach(deviceInfo -> {
							// Target ids are matched against customData's device list as read
							// before removeDevice is called. A target with no registered match is
							// skipped here, as is one whose getStopSchedule() is false.
							if (deviceInfo.getDeviceId().equals(targetDeviceId)) {
								if (targetDevice.getStopSchedule()) {
									this.serviceManager.stopSchedule(targetDeviceId);
								}
							}
						});
					});
				}
				// 対象機器リストから削除
				targetDeviceManager.removeDevice(targetDeviceList);
				// 機器スケジュールの停止
				targetDeviceList.forEach(targetDevice -> {
					String targetDeviceId = targetDevice.getDeviceId();
					// Any target id with no entry in the shared device schedule table is stopped
					// here, whatever getStopSchedule() returned above.
					if (!this.sharedCustomData.getDeviceScheduleTable().containsKey(targetDeviceId)) {
						this.serviceManager.stopSchedule(targetDeviceId);
					}
				});
				break;

			default:
				log.info("There is no schedule. type = " + type);
				break;
		}
	}

	/**
	 * 全デバイスのスケジュールを停止
	 */
	private void stopAllDeviceSchedule() {
		log.info("stopAllDeviceSchedule()");
		// 全機器のスケジュールの停止
		List<DeviceInfo> deviceInfoList = this.customData.getDeviceInfoList();
		deviceInfoList.forEach(deviceInfo -> {
			// Devices whose job list is empty are skipped, since nothing was registered for them.
			Optional<List<JobInfo>> jobInfoList = deviceInfo.getScheduleJobList();
			if (jobInfoList.isPresent()) {
				this.serviceManager.stopSchedule(deviceInfo.getDeviceId());
			}
		});
	}

	/**
	 * グループスケジュールを設定します。
	 */
	private void startGroupSchedule() {
		List<ScheduleSetting> scheduleList = this.customData.getScheduleList();
		log.info("Group schedule setting start : " + scheduleList);

		for (ScheduleSetting scheduleSetting : scheduleList) {
			// jobTypeに応じてスケジュールを設定する
			String jobType = scheduleSetting.getJobType();
			// Only jobType "update" registers anything; every other type is logged and skipped.
			switch (jobType) {
				case "update": {
					String scheduleName = scheduleSetting.getScheduleName();
					log.info("jobType: " + jobType + " / Schedule Name: " + scheduleName + " Start.");

					AgentScheduleParam param = new AgentScheduleParam();
					param.setJobType(jobType);
					param.setScheduleName(scheduleName);
					param.setAlwaysSendAllFlag(scheduleSetting.getAlwaysSendAllFlag());
					// 即時実行
					if (scheduleSetting.getExecAtStartupFlag() != null && scheduleSetting.getExecAtStartupFlag() == true) {
						log.info("Immediate execution : " + scheduleName + " Start.");
						// Boolean型のフラグをfalseで初期化
						this.customData.setExecFlg(scheduleName, false);
						// スケジュールの設定
						this.serviceManager.setOnetimeSchedule(getOnetimeScheduleList(this.globalDeviceId, param));
					}
					Optional<List<ScheduleInfo>> schedule = scheduleSetting.getSchedule();
					if (schedule.isPresent()) {
						List<ScheduleInfo> scheduleInfoList = schedule.get();
						// Boolean型のフラグをfalseで初期化
						this.customData.setExecFlg(scheduleName, false);
						// スケジュールの設定
						SettingScheduleDto settingInfo = getSettingSchedule(this.globalDeviceId, scheduleInfoList, param);
						if (settingInfo != null) {
							this.serviceManager.setSchedule(settingInfo);
						}
						// スケジュールの設定
						SettingScheduleDto settingNoIntervalInfo = getSettingNoIntervalSchedule(this.globalDeviceId, scheduleInfoList, param);
						if (settingNoIntervalInfo != null) {
							this.serviceManager.setOnetimeSchedule(settingNoIntervalInfo);
						}
					}
					break;
				}
				default:
					log.warn("Unknown jobType.");
					break;
			}
		}
	}

	/**
	 * 機器個別スケジュールを設定します。
	 *
	 * @param deviceInfoList 機器情報リスト
	 */
	private void startDeviceSchedule(List<DeviceInfo> deviceInfoList) {
		log.info("Device schedule setting start : " + deviceInfoList);

		for (DeviceInfo deviceInfo : deviceInfoList) {
			// 空の場合もあるOptional<>で返却されるので、if文でチェックする
			Optional<List<JobInfo>> jobList = deviceInfo.getScheduleJobList();
			if (jobList.isPresent()) {
				List<JobInfo> jobInfoList = jobList.get();
				for (int i = 0; i < jobInfoList.size(); i++) {
					JobInfo job = jobInfoList.get(i);
					// jobTypeに応じてスケジュールを設定する
					String jobType = job.getJobType();
					// The three job types share one path: jobType and the input change parameter
					// travel in the DeviceScheduleParam, which this method passes on unchanged.
					switch (jobType) {
						case "powerOn":
						case "standby":
						case "powerOnWithInputChange":
							String deviceId = deviceInfo.getDeviceId();
							// 機器単位でスケジュールを登録するためのスケジュール名を作成 ※唯一一意となる名前であれば任意
							String scheduleName = "OneDevice-" + deviceId + i;
							// スケジュールの実行に必要な情報
							Optional<List<ScheduleInfo>> schedules = job.getSchedule();
							// スケジュールが定義されていない場合は何もしない

							if (schedules.isPresent()) {
								List<ScheduleInfo> scheduleList = schedules.get();
								//機器個別のスケジュール設定
								DeviceScheduleParam param = new DeviceScheduleParam();
								param.setScheduleName(scheduleName);
								param.setJobType(jobType);
								// Boolean型のフラグをfalseで初期化
								param.setExecFlag(scheduleName, false);
								// 機器情報
								param.setDeviceConnectSetting(deviceInfo);
								// 入力切替先情報
								param.setParameter(job.getInputChangeParam());

								// スケジュールの設定
								SettingScheduleDto settingInfo = getSettingSchedule(deviceId, scheduleList, param);
								if (settingInfo != null) {
									this.serviceManager.setSchedule(settingInfo);
								}
								// スケジュールの設定
								SettingScheduleDto settingNoIntervalInfo = getSettingNoIntervalSchedule(deviceId, scheduleList, param);
								if (settingNoIntervalInfo != null) {
									List<SetSchedule> newSchedule = new ArrayList<>();
									List<SetSchedule> oldSchedule = settingNoIntervalInfo.getScheduleList();
									for (SetSchedule schedule : oldSchedule) {
										// A start time in the future gives a negative difference
										// and is always kept. With limit 300999, an entry that
										// started 300000 ms ago is kept, but one that started
										// 360000 ms ago is dropped. Start timestamps must be epoch
										// milliseconds for this comparison to hold.
										if (System.currentTimeMillis() - schedule.getStartTimestamp() <= limit) {
											newSchedule.add(schedule);
											log.info("Regist Non Interval Schedule.");
										}
									}
									// If every entry was too old, nothing is registered for this
									// job.
									if (!newSchedule.isEmpty()) {
										settingNoIntervalInfo.setScheduleList(newSchedule);
										this.serviceManager.setOnetimeSchedule(settingNoIntervalInfo);
										log.info("Start Non Interval Schedule.");
									}
								}
							}
							break;

						default:
							log.warn("Unknown jobType.");
							break;
					}
				}
			}
		}
	}

	/**
	 * 定周期スケジュールの設定パラメーター生成を行います。
	 *
	 * @param group グループID
	 * @param schedules スケジュール設定内容
	 * @param scheduleParam スケジュールの実行に必要な情報
	 * @return 定周期スケジュールの設定パラメーター
	 */
	private SettingScheduleDto getSettingSchedule(String group, List<ScheduleInfo> schedules, Object scheduleParam) {
		SettingScheduleDto settingSchedule = new SettingScheduleDto();
		// The cast requires the param, here either AgentScheduleParam or DeviceScheduleParam, to
		// be a BasicScheduleParam; any other type throws ClassCastException.
		settingSchedule.setScheduleName(((BasicScheduleParam) (scheduleParam)).getScheduleName());
		List<SetSchedule> scheduleList = new ArrayList<>();
		for (ScheduleInfo reqSchedule : schedules) {
			// Entries with interval 0 are left for getSettingNoIntervalSchedule, so each request
			// entry ends up in exactly one of the two DTOs.
			if (reqSchedule.getInterval() != 0) {
				SetSchedule setSchedule = settingSchedule.new SetSchedule();
				setSchedule.setStartTimestamp(reqSchedule.getStartTimestamp());
				setSchedule.setEndTimestamp(reqSchedule.getEndTimestamp());
				setSchedule.setInterval(reqSchedule.getInterval());
				scheduleList.add(setSchedule);
			}
		}
		if (scheduleList.size() > 0) {
			settingSchedule.setScheduleList(scheduleList);
			settingSchedule.setParamObj(scheduleParam);
			settingSchedule.setGroup(group);
			return settingSchedule;
		} else {
			// Null means no repeating entries, so callers must check before calling setSchedule.
			return null;
		}
	}

	/**
	 * 1回きりスケジュールの設定パラメーター生成を行います。
	 *
	 * @param group グループID
	 * @param schedules スケジュール設定内容
	 * @param scheduleParam スケジュールの実行に必要な情報
	 * @return 1回きりスケジュールの設定パラメーター
	 */
	private SettingScheduleDto getSettingNoIntervalSchedule(String group, List<ScheduleInfo> schedules, Object scheduleParam) {
		SettingScheduleDto settingSchedule = new SettingScheduleDto();
		settingSchedule.setScheduleName(((BasicScheduleParam) (scheduleParam)).getScheduleName());
		List<SetSchedule> scheduleList = new ArrayList<>();
		for (ScheduleInfo reqSchedule : schedules) {
			if (reqSchedule.getInterval() == 0) {
				SetSchedule setSchedule = settingSchedule.new SetSchedule();
				setSchedule.setStartTimestamp(reqSchedule.getStartTimestamp());
				// Only the start time is copied; end time and interval are not set for one-time
				// entries.
				scheduleList.add(setSchedule);
			}
		}
		if (scheduleList.size() > 0) {
			settingSchedule.setScheduleList(scheduleList);
			settingSchedule.setParamObj(scheduleParam);
			settingSchedule.setGroup(group);
			return settingSchedule;
		} else {
			return null;
		}
	}

	/**
	 * 即時実行用の1回きりスケジュールの設定パラメーター生成を行います。
	 *
	 * @param group グループID
	 * @param scheduleParam スケジュールの実行に必要な情報
	 * @return 1回きりスケジュールの設定パラメーター
	 */
	private SettingScheduleDto getOnetimeScheduleList(String group, Object scheduleParam) {
		SettingScheduleDto settingSchedule = new SettingScheduleDto();
		settingSchedule.setScheduleName(((BasicScheduleParam) (scheduleParam)).getScheduleName());
		List<SetSchedule> scheduleList = new ArrayList<>();
		SetSchedule setSchedule = settingSchedule.new SetSchedule();
		// The start time is the current timestamp from TimestampUtil, so the scheduler runs this
		// entry right away; unlike the builders above, this one never returns null.
		setSchedule.setStartTimestamp(TimestampUtil.getTimestamp());
		scheduleList.add(setSchedule);
		settingSchedule.setScheduleList(scheduleList);
		settingSchedule.setParamObj(scheduleParam);
		settingSchedule.setGroup(group);

		return settingSchedule;
	}
}
