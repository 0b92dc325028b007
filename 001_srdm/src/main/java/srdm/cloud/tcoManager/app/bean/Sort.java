/*
 * Holds an optional sort key and direction for list requests. sortKey is checked against the
 * columns allowed by the validation group of the request being validated. sortOrder must be ASC or
 * DESC. Neither field is required: null passes Pattern, and "" or spaces-only strings match the ^[
 * ]*$ branch, so a request may leave sorting unset. Lombok generates accessors, and its equals and
 * hashCode ignore BaseBean state.
 */
package srdm.cloud.tcoManager.app.bean;

import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByDeviceIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByGroupIdReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningReqBean;
import srdm.common.bean.BaseBean;

/**
 * 指定項目ソートBeanクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class Sort extends BaseBean {

	/** シリアルバージョン */
	private static final long serialVersionUID = 5484314536843967034L;

	/**
	 * Each group has its own list, and the whole value must match one entry case-sensitively. For
	 * example, "date" passes for GetCloningExecutionLog and GetOperationLog but fails with E0029
	 * for GetCloningResultLog, which accepts "executionDate" instead. GetOperationLogDetail shares
	 * the list of GetCloningExecutionLogDetail, so it has no date key. Both security change
	 * history groups use one identical list, whose address key is spelled ip_Address, so
	 * "ipAddress" fails there. Only the GetDeviceInfo list accepts keys such as verifiedDate or
	 * snapshotDate.
	 */
	@Pattern.List({@Pattern(regexp = "operation|date|loginDomainId|accountName|fileType|fileName|result|^[ ]*$"
			, message = "E0029"
			,groups = {GetCloningExecutionLogReqBean.GetCloningExecutionLog.class}),
		@Pattern(regexp = "result|modelName|ipAddress|name|serialNumber|^[ ]*$"
				, message = "E0029"
		,groups = {GetCloningExecutionLogDetailReqBean.GetCloningExecutionLogDetail.class,
				GetOperationLogDetailReqBean.GetOperationLogDetail.class}),
		@Pattern(regexp = "result|executionDate|modelName|ipAddress|name|serialNumber|^[ ]*$"
				, message = "E0029"
		,groups = {GetCloningResultLogReqBean.GetCloningResultLog.class}),
		@Pattern(regexp = "modelName|name|ipAddress|communicationStatus|location|description|macAddress|serialNumber|adminPasswordCheck|adminPasswordCheckDate|servicePasswordCheck|result|verifiedDate|snapshotDate|securityLevel|executionDate|applySecurityPolicyResult|powerManagementExecutionResult|^[ ]*$"
				, message = "E0029"
		,groups = {GetDeviceInfoReqBean.GetDeviceInfo.class}),
		@Pattern(regexp = "type|date|loginDomainId|accountName|operation|object|result|^[ ]*$"
				, message = "E0029"
		,groups = {GetOperationLogReqBean.GetOperationLog.class}),
		@Pattern(regexp = "execDatetime|modelName|ip_Address|difference|result|securityOption|operation|^[ ]*$"
				, message = "E0029"
		,groups = {GetSecuritySettingChangeHistoryByGroupIdReqBean.GetSecuritySettingChangeHistoryByGroupId.class}),
		@Pattern(regexp = "execDatetime|modelName|ip_Address|difference|result|securityOption|operation|^[ ]*$"
				, message = "E0029"
				,groups = {GetSecuritySettingChangeHistoryByDeviceIdReqBean.GetSecuritySettingChangeHistoryByDeviceId.class}),
		@Pattern(regexp = "fileType|fileName|comment|uploadDate|executionDate|executionStatus|^[ ]*$"
					, message = "E0029"
					,groups = {GetCloningFileListReqBean.GetCloningFileList.class}),
			@Pattern(regexp = "modelName|name|ipAddress|location|serialNumber|^[ ]*$"
					, message = "E0029"
					,groups = {GetDeviceInfoForSettingCloningReqBean.GetDeviceInfoForSettingCloning.class})})
	private String sortKey = null;

	/**
	 * Declares no groups, so it is checked only in the Default group. The match is case-sensitive:
	 * "DESC" passes, while "desc" fails with E0029.
	 */
	@Pattern(regexp = "ASC|DESC|^[ ]*$", message = "E0029")
	private String sortOrder = null;
}
