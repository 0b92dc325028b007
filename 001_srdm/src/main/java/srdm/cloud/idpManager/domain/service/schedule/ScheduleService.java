/*
 * Declares the schedule operations offered to callers, each taking the session id of the logged-in
 * user. The first four act on the schedules of one group named in the request, while the five
 * schedule-set operations take no group, so their scope comes from the session alone.
 */
package srdm.cloud.idpManager.domain.service.schedule;

import srdm.cloud.idpManager.domain.model.schedule.CreateScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.DeleteScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetRes;
import srdm.cloud.idpManager.domain.model.schedule.SetScheduleReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleSetReq;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

public interface ScheduleService {

	/**
	 * Reads the schedules of the request's group. The read methods return data, while the write
	 * methods return nothing and report failure only through the declared exceptions.
	 */
	public GetScheduleListRes getScheduleList(String sessionId, GetScheduleListReq getScheduleListReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;

	public void setSchedule(String sessionId, SetScheduleReq setScheduleReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;

	public GetScheduleItemRes getScheduleItem(String sessionId, GetScheduleItemReq getScheduleItemReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;

	public void updateScheduleItem(String sessionId, UpdateScheduleItemReq updateScheduleItemReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Takes no request object because the set list is scoped by the session alone, which the
	 * implementation resolves to a domain id.
	 */
	public GetScheduleSetListRes getScheduleSetList(String sessionId) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	public void createScheduleSet(String sessionId, CreateScheduleSetReq createScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	/**
	 * Unlike the other set operations, this takes the set id as a plain string rather than a
	 * request object.
	 */
	public GetScheduleSetRes getScheduleSet(String sessionId, String scheduleSetId)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	public void updateScheduleSet(String sessionId, UpdateScheduleSetReq updateScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	public void deleteScheduleSet(String sessionId, DeleteScheduleSetReq deleteScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;
}
