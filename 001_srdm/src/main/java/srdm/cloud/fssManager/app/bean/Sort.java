/*
 * Holds a sort key and order for list and history requests and constrains them with Bean
 * Validation. sortKey must be non-blank, and its allowed names depend on the validation group in
 * use. Each group class, one per list or history request, has its own regex of allowed names, and
 * every constraint reports message E0029.
 */
package srdm.cloud.fssManager.app.bean;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.fssManager.app.bean.alert.GetAlertListReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataHistoryReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataListReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagHistoryReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagListReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateHistoryReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateListReqDto;
import srdm.cloud.fssManager.app.bean.service.GetServiceListReqDto;
import srdm.common.bean.BaseBean;

/**
 * callSuper = false makes equals and hashCode compare only sortKey and sortOrder, ignoring any
 * BaseBean state.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@Data
public class Sort extends BaseBean {
  /**
   * SerialVersionUID
   */
  private static final long serialVersionUID = -2169392293678426422L;
	/**
	 * NotBlank has no groups, so it belongs to the Default group. Each Pattern below is checked
	 * only when validation runs with its group. A Pattern must match the whole value: under
	 * GetDataHistory, "lastAccess" passes, while "lastAccessX" and "machineName" fail with E0029.
	 */
	@NotBlank(message = "E0029")
	@Pattern.List(value = {
			@Pattern(groups = GetServiceListReqDto.GetServiceList.class, 
					 regexp = "machineName|serialNumber|serviceStatus|serviceStarted|lastPolling|lastAlert|polling|alert", 
					 message = "E0029"),
			@Pattern(groups = GetAlertListReqDto.GetAlertList.class, 
					 regexp = "machineName|serialNumber|alertType|alertSentDateTime|alertReceived", 
					 message = "E0029"),
			@Pattern(groups = GetDataListReqDto.GetDataList.class, 
					 regexp = "machineName|serialNumber|scheduleName|nextAccess|lastResult|lastAccess|getNow", 
					 message = "E0029"),
			@Pattern(groups = GetDataHistoryReqDto.GetDataHistory.class, 
					 regexp = "lastAccess|lastResult", 
					 message = "E0029"),
			@Pattern(groups = GetRemoteDiagListReqDto.GetRemoteDiagList.class, 
					 regexp = "machineName|serialNumber|lastAccess|lastResult|maintenanceComment|maintenanceDataNo|maintenanceName|maintenanceSimNo|maintenanceValue|memo|nextAccess", 
					 message = "E0029"),
			@Pattern(groups = GetRemoteDiagHistoryReqDto.GetRemoteDiagHistory.class,
			 regexp = "lastAccess|lastResult|maintenanceDataNo|maintenanceValue|memo|maintenanceSimNo",
			  message = "E0029"),
			@Pattern(groups = GetFirmwareUpdateListReqDto.GetFirmwareUpdateList.class,
				regexp = "machineName|serialNumber|fwUpdateDateTime|fileTitle|updateStatus|timestamp|version",
				message = "E0029"),
			@Pattern(groups = GetFirmwareUpdateHistoryReqDto.GetFirmwareUpdateHistory.class,
				regexp = "fileTitle|request|result|resultTimestamp|fileComment|fwUpdateMemo",
				message = "E0029")
	})
	private String sortKey;
	/**
	 * A null sortOrder passes, because Pattern accepts null. Matching is case-sensitive, so "asc"
	 * is rejected.
	 */
	@Pattern(regexp = "ASC|DESC", message = "E0029")
	private String sortOrder;
}
