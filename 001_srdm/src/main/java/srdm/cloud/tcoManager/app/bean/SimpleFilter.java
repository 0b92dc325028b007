/*
 * Holds one filter key and value for list requests, checked with Bean Validation. filterKey must
 * be non-blank and, for the validation group of the request being checked, must name one of the
 * columns that request allows. filterSet must be non-empty. Lombok generates the accessors, equals
 * and hashCode.
 */
package srdm.cloud.tcoManager.app.bean;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningReqBean;
import srdm.common.bean.BaseBean;

/**
 * callSuper = false makes equals and hashCode compare only filterKey and filterSet, ignoring any
 * BaseBean state.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SimpleFilter extends BaseBean {

	/** シリアルバージョン */
	private static final long serialVersionUID = -2247839629960616253L;

	/**
	 * NotBlank lists no groups, so it runs only when the Default group is validated, while each
	 * Pattern below runs only when one of its listed groups is.
	 */
	@NotBlank(message="E0011")
	@Pattern.List({
		// Pattern matches the whole string, so "fileName" passes for GetCloningExecutionLog but
		// "fileNameX" or "FileName" fails with E0029. "macAddress" passes only under
		// GetDeviceInfo. The ^[ ]*$ branch lets "" or spaces through the pattern, and a null key
		// passes every Pattern.
		@Pattern(regexp = "operation|loginDomainId|accountName|fileType|fileName|result|^[ ]*$"
				, message = "E0029"
				,groups = {GetCloningExecutionLogReqBean.GetCloningExecutionLog.class}),
		@Pattern(regexp = "result|modelName|ipAddress|name|serialNumber|^[ ]*$"
				, message = "E0029"
				,groups = {GetCloningExecutionLogDetailReqBean.GetCloningExecutionLogDetail.class,
						GetCloningResultLogReqBean.GetCloningResultLog.class,
						GetOperationLogDetailReqBean.GetOperationLogDetail.class}),
		@Pattern(regexp = "modelName|name|ipAddress|communicationStatus|location|description|macAddress|serialNumber|adminPasswordCheck|servicePasswordCheck|result|securityLevel|powerManagementExecutionResult|^[ ]*$"
				, message = "E0029"
				,groups = {GetDeviceInfoReqBean.GetDeviceInfo.class}),
		@Pattern(regexp = "fileType|fileName|comment|executionStatus|^[ ]*$"
		, message = "E0029"
		,groups = {GetCloningFileListReqBean.GetCloningFileList.class}),
		@Pattern(regexp = "modelName|name|ipAddress|location|serialNumber|^[ ]*$"
				, message = "E0029"
				,groups = {GetDeviceInfoForSettingCloningReqBean.GetDeviceInfoForSettingCloning.class})
	})
	private String filterKey = null;

	/**
	 * NotEmpty rejects null and "" with E0011 but accepts a string of spaces, which NotBlank on
	 * filterKey would reject.
	 */
	@NotEmpty(message="E0011")
	private String filterSet = null;
}
