/*
 * Rebuilds the agent's schedules from the schedule list held in the app's custom data. Through the
 * ServiceManager it stops every current schedule, then registers one-time and repeating jobs for
 * each entry according to its job type. Three helpers turn an entry into a SettingScheduleDto: one
 * keeps nonzero-interval entries as repeating schedules, one keeps zero-interval entries as
 * one-time starts, and one makes a single start at the current time. Each DTO carries the original
 * entry as its parameter object, and the whole rebuild runs while holding the schedule list's
 * monitor.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.SettingScheduleDto;
import jp.co.welrirel.uniAgent.SettingScheduleDto.SetSchedule;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqSchedule;
import jp.co.welrirel.uniAgent.mib.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.SchedulerException;

public class ScheduleSetter {
    private static final Logger log = LogManager.getLogger(ScheduleSetter.class);

    private AgentApp mibApp = null;

    public ScheduleSetter(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    /**
     * When no ServiceManager is present it only logs an error and registers nothing; exceptions
     * from the ServiceManager calls propagate to the caller, which ScheduleRequester logs.
     */
    public void setup() throws JsonParseException, JsonMappingException, IOException, SchedulerException {

        List<ReqScheduleList> scheduleList = mibApp.getCustomData().getScheduleList();

		// The stop and the re-registration both happen inside this lock, so other code
		// synchronizing on the same list cannot change it mid-walk.
		synchronized(scheduleList) {
			Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
			if (optServiceManager.isPresent()) {
				// すべて停止
				optServiceManager.get().stopSchedule();

				log.info("ScheduleList setting start : " + scheduleList);
				for(final ReqScheduleList schedule : scheduleList) {

					String jobType = schedule.getJobType();
					String scheduleName = schedule.getScheduleName();
					log.info("[" + mibApp.getGlobalDeviceId() + "] JobType: " + schedule.getJobType() + " / Schedule Name: " + scheduleName + " Start.");
					log.info(scheduleName + " execAtStartupFlag : " + schedule.getExecAtStartupFlag());
					// jobType must be non-null, because a string switch on null throws
					// NullPointerException and the remaining entries are then never processed.
					switch (jobType) {
					case "quickUpdateStatus":
						// This job type stops the running device status scan and stores the
						// entry's SMS properties before scheduling anything.
						mibApp.getCustomData().getDeviceStatusScan().stopStatusScan();
						mibApp.getCustomData().setTargetSmsProperties(schedule.getTargetSmsProperties());

                        if(Objects.nonNull(schedule.getSchedule())){

                            // The DTO comes from getSettingSchedule, so only nonzero-interval
                            // entries are included, and it is registered as a one-time schedule,
                            // never a repeating one.
                            SettingScheduleDto settingSchedule = getSettingSchedule(schedule);
                            if (settingSchedule != null) {
                                optServiceManager.get().setOnetimeSchedule(settingSchedule);
                            }
                        }
						break;
					case "discovery":
					case "updateStatus":
						// Resets the exec flag so ScheduleStatusUpdate will start this job again;
						// that class skips a run while the flag is true.
						mibApp.getCustomData().setExecFlg(scheduleName, false);

						// 即時実行
						if (schedule.getExecAtStartupFlag() != null && schedule.getExecAtStartupFlag()) {
							log.info("Immediate execution : " + scheduleName + " Start.");
							// The run starts at the current time and does not depend on the
							// entry's schedule list.
							optServiceManager.get().setOnetimeSchedule(getOnetimeScheduleList(schedule));
						};

                        if(Objects.nonNull(schedule.getSchedule())){
                            // 繰り返し実行
                            SettingScheduleDto settingSchedule = getSettingSchedule(schedule);
                            if (settingSchedule != null) {
                                optServiceManager.get().setSchedule(settingSchedule);
                            }
                            // 一度実行
                            SettingScheduleDto settingNoIntervalSchedule = getSettingNoIntervalSchedule(schedule);
                            if (settingNoIntervalSchedule != null) {
                                optServiceManager.get().setOnetimeSchedule(settingNoIntervalSchedule);
                            }
                        }
						break;
					default:
						log.warn(jobType + " is the schedule type that will not be processed.");
						break;
					}

				}
			} else {
				log.error("ServiceManager is not present. globalDeviceId[" + mibApp.getGlobalDeviceId() + "]");
			}
		}
    }


    /**
     * Copies the start, end and interval of each entry whose interval is nonzero. It returns null
     * when none qualify, so the caller skips registration. The entry's schedule list must be
     * non-null; both callers check this first.
     */
    private SettingScheduleDto getSettingSchedule(ReqScheduleList schedule) {

        SettingScheduleDto settingSchedule = new SettingScheduleDto();
        settingSchedule.setScheduleName(schedule.getScheduleName());

        List<SetSchedule> scheduleList = new ArrayList<>();

        for(ReqSchedule reqSchedule : schedule.getSchedule()) {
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
            settingSchedule.setParamObj(schedule);
        } else {
            return null;
        }
        return settingSchedule;
    }

    /**
     * Keeps only zero-interval entries and copies just their start timestamp, since a one-time
     * start needs no end or interval; it returns null when none qualify.
     */
    private SettingScheduleDto getSettingNoIntervalSchedule(ReqScheduleList schedule) {
        SettingScheduleDto settingSchedule = new SettingScheduleDto();
        settingSchedule.setScheduleName(schedule.getScheduleName());

        List<SetSchedule> scheduleList = new ArrayList<>();

        for(ReqSchedule reqSchedule : schedule.getSchedule()) {
            if (reqSchedule.getInterval() == 0) {
                SetSchedule setSchedule = settingSchedule.new SetSchedule();
                setSchedule.setStartTimestamp(reqSchedule.getStartTimestamp());
                scheduleList.add(setSchedule);
            }
        }

        if (scheduleList.size() > 0) {
            settingSchedule.setScheduleList(scheduleList);
            settingSchedule.setParamObj(schedule);
        } else {
            return null;
        }

        return settingSchedule;
    }

    /**
     * 即時実行するスケジュールを生成する
     */
    private SettingScheduleDto getOnetimeScheduleList(ReqScheduleList schedule) {
        SettingScheduleDto settingSchedule = new SettingScheduleDto();
        settingSchedule.setScheduleName(schedule.getScheduleName());
        SetSchedule setSchedule = settingSchedule.new SetSchedule();
        // Uses the current time from TimestampUtil, so the job fires at once regardless of the
        // entry's timestamps.
        setSchedule.setStartTimestamp(TimestampUtil.getTimestamp());

        List<SetSchedule> scheduleList = new ArrayList<>();
        scheduleList.add(setSchedule);
        settingSchedule.setScheduleList(scheduleList);
        settingSchedule.setParamObj(schedule);
        return settingSchedule;
    }
}
