/*
 * Spring REST controller that serves POST endpoints under /schedule by turning each validated
 * request bean into a domain request object, calling ScheduleService with the caller's session ID
 * from CommonRequestData, and copying any result into a response bean. Each handler keeps the same
 * three-step order: build the domain request, call the service, then fill the response. The
 * endpoints fall into two families: per-group schedules (list, set flags, read and update one
 * item) and schedule sets (list, create, read, update, delete), whose job lists each carry nested
 * timing entries. The only state is the injected service and a logger. The setSchedule,
 * updateScheduleItem, createScheduleSet, updateScheduleSet and deleteScheduleSet handlers return
 * the response bean as constructed, and a SrdmBaseException from the service propagates out of the
 * handler.
 */
package srdm.cloud.idpManager.app.api.schedule;

import static org.springframework.web.bind.annotation.RequestMethod.POST;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.schedule.CreateScheduleSetReqBean;
import srdm.cloud.idpManager.app.bean.schedule.CreateScheduleSetResBean;
import srdm.cloud.idpManager.app.bean.schedule.DeleteScheduleSetReqBean;
import srdm.cloud.idpManager.app.bean.schedule.DeleteScheduleSetResBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleItemReqBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleItemResBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleListReqBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleListResBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleSetListReqBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleSetListResBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleSetReqBean;
import srdm.cloud.idpManager.app.bean.schedule.GetScheduleSetResBean;
import srdm.cloud.idpManager.app.bean.schedule.JobList;
import srdm.cloud.idpManager.app.bean.schedule.JobListRes;
import srdm.cloud.idpManager.app.bean.schedule.ScheduleList;
import srdm.cloud.idpManager.app.bean.schedule.ScheduleReq;
import srdm.cloud.idpManager.app.bean.schedule.ScheduleRes;
import srdm.cloud.idpManager.app.bean.schedule.SetScheduleReqBean;
import srdm.cloud.idpManager.app.bean.schedule.SetScheduleResBean;
import srdm.cloud.idpManager.app.bean.schedule.UpdateScheduleItemReqBean;
import srdm.cloud.idpManager.app.bean.schedule.UpdateScheduleItemResBean;
import srdm.cloud.idpManager.app.bean.schedule.UpdateScheduleSetReqBean;
import srdm.cloud.idpManager.app.bean.schedule.UpdateScheduleSetResBean;
import srdm.cloud.idpManager.domain.model.schedule.CreateScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.DeleteScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetRes;
import srdm.cloud.idpManager.domain.model.schedule.JobListData;
import srdm.cloud.idpManager.domain.model.schedule.ScheduleData;
import srdm.cloud.idpManager.domain.model.schedule.ScheduleListData;
import srdm.cloud.idpManager.domain.model.schedule.SetScheduleReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleSetReq;
import srdm.cloud.idpManager.domain.service.schedule.ScheduleService;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/schedule")
public class ScheduleController {
	/**
	 * Only the schedule-set handlers use this logger, at debug level, to record the incoming
	 * request bean, the common request data and the outgoing response bean.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ScheduleController.class);

	/**
	 * Injected by field; every handler passes commonRequestData.getSessionId() to it as the first
	 * argument.
	 */
	@Autowired
	ScheduleService scheduleService;

	/**
	 * Lists the schedules of one group; only the group ID from the request reaches the service,
	 * and each returned schedule is reduced to its ID, job type, name and exec-on-schedule flag.
	 */
	@RequestMapping(value = "/getScheduleList/", method = POST)
	public GetScheduleListResBean getScheduleList(@Validated @RequestBody GetScheduleListReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// DTOへの変換
		GetScheduleListResBean resBean = new GetScheduleListResBean();
		// A fresh domain request is built per call, so nothing is shared between concurrent
		// requests.
		GetScheduleListReq getScheduleListReq = new GetScheduleListReq();
		getScheduleListReq.setGroupId(reqBean.getGroupId());
		// 外部システムIFへのリクエスト処理
		GetScheduleListRes getScheduleeListRes = scheduleService
				.getScheduleList(commonRequestData.getSessionId(), getScheduleListReq);

		// 表示用データのセット
		getScheduleeListRes.getScheduleList().stream()
				.forEach(schedule -> resBean.addSchedule(schedule.getScheduleId(), schedule.getJobType(),
						schedule.getScheduleName(), schedule.getExecOnScheduleFlag()));

		// addSchedule is called once per schedule the service returned, so an empty service list
		// yields a response bean to which nothing was added.
		return resBean;
	}

	/**
	 * Writes the exec-on-schedule flag for schedules in a group; per entry only the schedule ID
	 * and the flag are forwarded.
	 */
	@RequestMapping(value = "/setSchedule/", method = POST)
	public SetScheduleResBean setSchedule(@Validated @RequestBody SetScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// DTOへの変換
		SetScheduleResBean resBean = new SetScheduleResBean();
		SetScheduleReq setScheduleReq = new SetScheduleReq();
		setScheduleReq.setGroupId(reqBean.getGroupId());
		// Entries are appended through getScheduleList() on the domain request, so this relies on
		// that getter returning the request's own modifiable list; with two entries in the request
		// bean, two ScheduleListData objects are added in the same order.
		for (ScheduleList scheduleList : reqBean.getScheduleList()) {
			ScheduleListData scheduleListData = new ScheduleListData();
			scheduleListData.setScheduleId(scheduleList.getScheduleId());
			scheduleListData.setExecOnScheduleFlag(scheduleList.getExecOnScheduleFlag());
			setScheduleReq.getScheduleList().add(scheduleListData);
		}

		// 外部システムIFへのリクエスト処理
		scheduleService.setSchedule(commonRequestData.getSessionId(), setScheduleReq);

		return resBean;
	}

	/**
	 * Reads one schedule item identified by both group ID and schedule ID, returning its
	 * exec-at-startup flag and its list of timing entries.
	 */
	@RequestMapping(value = "/getScheduleItem/", method = POST)
	public GetScheduleItemResBean getScheduleItem(@Validated @RequestBody GetScheduleItemReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// DTOへの変換
		GetScheduleItemResBean resBean = new GetScheduleItemResBean();
		GetScheduleItemReq getScheduleItemReq = new GetScheduleItemReq();
		getScheduleItemReq.setGroupId(reqBean.getGroupId());
		getScheduleItemReq.setScheduleId(reqBean.getScheduleId());

		// 外部システムIFへのリクエスト処理
		GetScheduleItemRes getScheduleListRes = scheduleService.getScheduleItem(commonRequestData.getSessionId(), getScheduleItemReq);

		// 表示用データのセット
		resBean.setExecAtStartupFlag(getScheduleListRes.getExecAtStartupFlag());
		// Each ScheduleData is copied field by field into a new ScheduleRes (start, end, interval)
		// in list order, so domain objects are never placed in the response directly.
		for (ScheduleData scheduleData : getScheduleListRes.getSchedule()) {
			ScheduleRes scheduleRes = new ScheduleRes();
			scheduleRes.setStartTimestamp(scheduleData.getStartTimestamp());
			scheduleRes.setEndTimestamp(scheduleData.getEndTimestamp());
			scheduleRes.setInterval(scheduleData.getInterval());
			resBean.getSchedule().add(scheduleRes);
		}

		return resBean;
	}

	/**
	 * Mirror of getScheduleItem: the same IDs, the startup flag and the same three timing fields
	 * per entry are sent back to the service.
	 */
	@RequestMapping(value = "/updateScheduleItem/", method = POST)
	public UpdateScheduleItemResBean updateScheduleItem(@Validated @RequestBody UpdateScheduleItemReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// DTOへの変換
		UpdateScheduleItemResBean resBean = new UpdateScheduleItemResBean();
		UpdateScheduleItemReq updateScheduleItemReq = new UpdateScheduleItemReq();
		updateScheduleItemReq.setGroupId(reqBean.getGroupId());
		updateScheduleItemReq.setScheduleId(reqBean.getScheduleId());
		updateScheduleItemReq.setExecAtStartupFlag(reqBean.getExecAtStartupFlag());
		// The request bean exposes its entries as getSchedule(), while the domain request collects
		// them through getScheduleList(); both sides must be kept in step when fields change.
		for (ScheduleReq scheduleReq : reqBean.getSchedule()) {
			ScheduleData scheduleData = new ScheduleData();
			scheduleData.setStartTimestamp(scheduleReq.getStartTimestamp());
			scheduleData.setEndTimestamp(scheduleReq.getEndTimestamp());
			scheduleData.setInterval(scheduleReq.getInterval());
			updateScheduleItemReq.getScheduleList().add(scheduleData);
		}

		// 外部システムIFへのリクエスト処理
		scheduleService.updateScheduleItem(commonRequestData.getSessionId(), updateScheduleItemReq);

		return resBean;
	}

    /**
     * The request bean is validated and logged but none of its fields are read; the service
     * receives only the session ID.
     */
    @RequestMapping(value = "/getScheduleSetList/", method = POST)
    public GetScheduleSetListResBean getScheduleSetList(@Validated @RequestBody GetScheduleSetListReqBean reqBean, CommonRequestData commonRequestData)
        throws SrdmBaseException {
        logger.debug("reqBean=" + reqBean + " commonRequestData=" + commonRequestData);

        // DTOへの変換
        GetScheduleSetListResBean resBean = new GetScheduleSetListResBean();

        // 外部システムIFへのリクエスト処理
        GetScheduleSetListRes getScheduleSetListRes = scheduleService.getScheduleSetList(commonRequestData.getSessionId());

        // 表示用データのセット
        getScheduleSetListRes.getScheduleSetList().stream()
                    .forEach(scheduleSetList -> resBean.addScheduleSetList(scheduleSetList.getScheduleSetId(), scheduleSetList.getScheduleSetName()));

        logger.debug("resBean=" + resBean);

        return resBean;
    }

    /**
     * Creates a schedule set from a name and a two-level structure: a list of jobs, each with a
     * job type, an input-change parameter and its own timing entries.
     */
    @RequestMapping(value = "/createScheduleSet/", method = POST)
    public CreateScheduleSetResBean createScheduleSet(@Validated @RequestBody CreateScheduleSetReqBean reqBean,
                        CommonRequestData commonRequestData) throws SrdmBaseException {
        logger.debug("reqBean=" + reqBean + " commonRequestData=" + commonRequestData);
  
        // DTOへの変換
        CreateScheduleSetResBean resBean = new CreateScheduleSetResBean();
        CreateScheduleSetReq createScheduleSetReq = new CreateScheduleSetReq();
        createScheduleSetReq.setScheduleSetName(reqBean.getScheduleSetName());
        // Example: two jobs, the first with three timing entries and the second with none, produce
        // two JobListData objects, the first holding three ScheduleData and the second an empty
        // schedule list.
        for (JobList jobList : reqBean.getJobList()) {
            JobListData jobListData = new JobListData();
            jobListData.setJobType(jobList.getJobType());
            jobListData.setInputChangeParam(jobList.getInputChangeParam());
            for (ScheduleReq scheduleReq : jobList.getSchedule()) {
                ScheduleData scheduleData = new ScheduleData();
                scheduleData.setStartTimestamp(scheduleReq.getStartTimestamp());
                scheduleData.setEndTimestamp(scheduleReq.getEndTimestamp());
                scheduleData.setInterval(scheduleReq.getInterval());
                jobListData.getSchedule().add(scheduleData);
            }
            // The job is added to the request only after its inner loop has filled its schedules,
            // preserving the order of jobs from the request bean.
            createScheduleSetReq.getJobList().add(jobListData);
        }
  
        // 外部システムIFへのリクエスト処理
        scheduleService.createScheduleSet(commonRequestData.getSessionId(), createScheduleSetReq);

        logger.debug("resBean=" + resBean);
        return resBean;
    }
  
    /**
     * Unlike the other handlers, the schedule set ID is passed to the service directly rather than
     * wrapped in a domain request object.
     */
    @RequestMapping(value = "/getScheduleSet/", method = POST)
    public GetScheduleSetResBean getScheduleSet(@Validated @RequestBody GetScheduleSetReqBean reqBean,
                        CommonRequestData commonRequestData) throws SrdmBaseException {
        logger.debug("reqBean=" + reqBean + " commonRequestData=" + commonRequestData);

        // DTOへの変換
        GetScheduleSetResBean resBean = new GetScheduleSetResBean();

        // 外部システムIFへのリクエスト処理
        GetScheduleSetRes getScheduleSetRes = scheduleService.getScheduleSet(commonRequestData.getSessionId(), reqBean.getScheduleSetId());

        // 表示用データのセット
        resBean.setScheduleSetName(getScheduleSetRes.getScheduleSetName());
        // Reverse of the copy in createScheduleSet: each JobListData becomes a JobListRes and each
        // of its ScheduleData a ScheduleRes, keeping both levels in their original order.
        for (JobListData jobListData : getScheduleSetRes.getJobList()) {
            JobListRes jobListRes = new JobListRes();
            jobListRes.setJobType(jobListData.getJobType());
            jobListRes.setInputChangeParam(jobListData.getInputChangeParam());
            for (ScheduleData scheduleData : jobListData.getSchedule()) {
                ScheduleRes scheduleRes = new ScheduleRes();
                scheduleRes.setStartTimestamp(scheduleData.getStartTimestamp());
                scheduleRes.setEndTimestamp(scheduleData.getEndTimestamp());
                scheduleRes.setInterval(scheduleData.getInterval());
                jobListRes.getSchedule().add(scheduleRes);
            }
            resBean.getJobList().add(jobListRes);
        }

        logger.debug("resBean=" + resBean);
        return resBean;
    }
  
    /**
     * Same conversion as createScheduleSet plus the schedule set ID; the job list sent to the
     * service is rebuilt entirely from this request.
     */
    @RequestMapping(value = "/updateScheduleSet/", method = POST)
    public UpdateScheduleSetResBean updateScheduleSet(@Validated @RequestBody UpdateScheduleSetReqBean reqBean,
                        CommonRequestData commonRequestData) throws SrdmBaseException {
        logger.debug("reqBean=" + reqBean + " commonRequestData=" + commonRequestData);

        // DTOへの変換
        UpdateScheduleSetResBean resBean = new UpdateScheduleSetResBean();
        UpdateScheduleSetReq updateScheduleSetReq = new UpdateScheduleSetReq();
        updateScheduleSetReq.setScheduleSetId(reqBean.getScheduleSetId());
        updateScheduleSetReq.setScheduleSetName(reqBean.getScheduleSetName());
        // This nested copy repeats the one in createScheduleSet, and the three timing fields are
        // also copied in getScheduleItem, updateScheduleItem and getScheduleSet, so adding a field
        // to ScheduleData means updating every one of these loops.
        for (JobList jobList : reqBean.getJobList()) {
            JobListData jobListData = new JobListData();
            jobListData.setJobType(jobList.getJobType());
            jobListData.setInputChangeParam(jobList.getInputChangeParam());
            for (ScheduleReq scheduleReq : jobList.getSchedule()) {
                ScheduleData scheduleData = new ScheduleData();
                scheduleData.setStartTimestamp(scheduleReq.getStartTimestamp());
                scheduleData.setEndTimestamp(scheduleReq.getEndTimestamp());
                scheduleData.setInterval(scheduleReq.getInterval());
                jobListData.getSchedule().add(scheduleData);
            }
            updateScheduleSetReq.getJobList().add(jobListData);
        }

        // 外部システムIFへのリクエスト処理
        scheduleService.updateScheduleSet(commonRequestData.getSessionId(), updateScheduleSetReq);

        logger.debug("resBean=" + resBean);
        return resBean;
    }
  
    /**
     * Deletes schedule sets by a list of IDs taken from the request bean.
     */
    @RequestMapping(value = "/deleteScheduleSet/", method = POST)
    public DeleteScheduleSetResBean deleteScheduleSet(@Validated @RequestBody DeleteScheduleSetReqBean reqBean,
                        CommonRequestData commonRequestData) throws SrdmBaseException {
        logger.debug("reqBean=" + reqBean + " commonRequestData=" + commonRequestData);

        // DTOへの変換
        DeleteScheduleSetResBean resBean = new DeleteScheduleSetResBean();
        DeleteScheduleSetReq deleteScheduleSetReq = new DeleteScheduleSetReq();
        // The controller hands the ID list over without copying it or checking it for duplicates
        // or emptiness; any such handling is left to validation and the service.
        deleteScheduleSetReq.setScheduleSetIdList(reqBean.getScheduleSetIdList());

        // 外部システムIFへのリクエスト処理
        scheduleService.deleteScheduleSet(commonRequestData.getSessionId(), deleteScheduleSetReq);

        logger.debug("resBean=" + resBean);
        return resBean;
    }
}
