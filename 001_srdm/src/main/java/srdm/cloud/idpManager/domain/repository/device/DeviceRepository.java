/*
 * Declares the device persistence operations that callers rely on. These cover paged and
 * group-based device lookups, detail reads, device creation and registration updates, group
 * membership and status changes, communication-status updates, deletion, schedule assignment and
 * reads, and fetching DeviceInfo records for a domain. Most methods report storage failures
 * through SrdmDataAccessException. A few, such as createDevice, getSchedule, updateSchedule and
 * fetchDeviceInfo, also declare SrdmDataNotFoundException. updateGroupList,
 * updateCommunicationStatus, deleteDevice and fetchDeviceInfoList declare no checked exception.
 */
package srdm.cloud.idpManager.domain.repository.device;

import java.util.List;
import java.util.Map;

import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.Device;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.db.device.DbDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.cloud.idpManager.domain.model.device.CreateDeviceRes;
import srdm.cloud.idpManager.domain.model.device.SetRelatedGroupStatusReq;
import srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq;
import srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface DeviceRepository {

	public GetListRes findAllByParentDeviceIdWithPagable(String parentDeviceId, GetListReq getListReq) throws SrdmDataAccessException;
	
	/**
	 * Overloaded further down: this one-argument form returns a GetListRes, while the form that
	 * also takes domainId returns only a list of strings.
	 */
	public GetListRes findAllByGroupId(String groupId) throws SrdmDataAccessException;
	
	public DetailDevice findDetail(String domainId, String deviceId, String partitionId) throws SrdmDataAccessException;
	
	public CreateDeviceRes createDevice(String domainId, Device device) throws SrdmDataNotFoundException, SrdmDataAccessException;
	
	public List<String> reverseDeviceIdList(String domainId, List<String> deviceIdList, String partitionId) throws SrdmDataAccessException;
	
	public void updateDeviceRegistInfo(DetailDevice resp) throws SrdmDataAccessException;
	
	public void setRelatedGroupStatus(SetRelatedGroupStatusReq setRelatedGroupStatusReq) throws SrdmDataAccessException;
	
	public void updateRelatedGroup(UpdateRelatedGroupReq updateRelatedGroupReq) throws SrdmDataAccessException;
	
	/**
	 * Unlike the other update methods, this one returns an int and declares no checked exception.
	 */
	public int updateGroupList(String udn, List<DbGroup> groupList);

	public void updateCommunicationStatus(String udn, String communicationStatus);
	
	public DbDevice getRegistDevice(String domainId, String type, String udn, String modelNumber) throws SrdmDataAccessException;
	
	void deleteDevice(List<String> deviceIdList);
	
	void updateDeviceDB(Map<String, Object> dbMap) throws SrdmDataAccessException ;

	public void applyScheduleSet(String domainId, String scheduleSetId, List<DbScheduleJobList> jobList) throws SrdmDataAccessException;
	
	public List<DbScheduleJobList> getSchedule(String domainId, String deviceId)
			throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	public void updateSchedule(UpdateScheduleReq updateScheduleReq) throws SrdmDataNotFoundException, SrdmDataAccessException;
	
	List<String> findAllByGroupId(String domainId, String groupId) throws SrdmDataAccessException;
	
	DeviceInfo fetchDeviceInfo(String domainId, String udn) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	List<DeviceInfo> fetchDeviceInfoList(String domainId);

}
