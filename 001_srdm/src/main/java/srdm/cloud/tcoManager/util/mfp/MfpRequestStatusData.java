/*
 * A mutable record of one device's part in an MFP request. It holds the request and completion
 * flags, accumulated error details, a cancel flag, scratch values and push-security settings.
 * MfpRequestStatus creates these records, keeps them per request Id and expires them by
 * lastAccess. The record has no synchronization of its own.
 */
package srdm.cloud.tcoManager.util.mfp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import srdm.cloud.tcoManager.util.TcoManagerSetting;

public class MfpRequestStatusData {

	
	private String deviceId = null;
	private boolean mfpRequestStatus = false;
	private boolean isComplete = false;
	private boolean securityAlertStatus;
	private String logId;
	
	private boolean isError = false;
	private String errorCode = null;
	private String errorMessage = null;
	private String errorDetail = null;
	
	private Throwable throwable = null;
	private boolean isCancel = false;
	
	/**
	 * The creation time in ms. No setter exists, so this value fixes the record's age for the
	 * 24-hour purge.
	 */
	private long lastAccess = System.currentTimeMillis();
	
	private Long tempValue = null;
	private String tempData = null;
	
	private boolean isDSKEnabled;
	
	/**
	 * An int, seeded in the constructor from the snapshot retry setting.
	 */
	private int isRetry;
	private boolean isApplySnapShotFailed;
	private boolean bAutoApply;

	
	
	/**
	 * Reads the retry count from the TcoManagerSetting singleton at construction, so each record
	 * keeps the value in force when it was created. Later setting changes don't reach existing
	 * records.
	 */
	public MfpRequestStatusData() {
		securityAlertStatus = false;
		logId = null;
		isDSKEnabled = false;
		
		/****** Push Security Level - Snap Shot Retry ******/
		setIsRetry(TcoManagerSetting.getInstance().getPushSecurityLevelRetrySnapshot());
		setApplySnapShotFailed(false);
		setAutoApply(false);
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public boolean isMfpRequestStatus() {
		return mfpRequestStatus;
	}
	public void setMfpRequestStatus(boolean mfpRequestStatus) {
		this.mfpRequestStatus = mfpRequestStatus;
	}
	public boolean isComplete() {
		return isComplete;
	}
	/**
	 * Completion can only be set, never cleared. setCancel works the same way.
	 */
	public void setComplete() {
		this.isComplete = true;
	}
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getErrorDetail() {
		return errorDetail;
	}
	
	/**
	 * Splits the comma-joined details built by addErrorDetail, so "E1,E2" gives [E1, E2]. Returns
	 * null, not an empty list, when there are no details. A detail that itself contains a comma
	 * comes back as two items.
	 */
	public List<String> getErrorDetailList() {
		if (StringUtils.isNotEmpty(errorDetail)) {
			List<String> resultList = new ArrayList<String>();
			for (String tmp : errorDetail.split(",")) {
				resultList.add(tmp);
			}
			return resultList;
		}
		else {
			return null;
		}
	}
	
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}
	
	/**
	 * Joins details with commas: starting from null, adding "E1" and then "E2" gives "E1,E2". An
	 * empty stored string is treated like null, so no leading comma appears.
	 */
	public void addErrorDetail(String errorDetail) {
		if (StringUtils.isNotEmpty(this.errorDetail)) {
			this.errorDetail += ",";
		}
		else {
			this.errorDetail = "";
		}
		this.errorDetail += errorDetail;
	}
	
	public Throwable getThrowable() {
		return throwable;
	}
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel() {
		this.isCancel = true;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
	
	@Override
	public String toString() {
		String toString = "";
		toString += "deviceId=" + deviceId + ",";
		toString += "mfpRequestStatus=" + String.valueOf(mfpRequestStatus) + ",";
		toString += "isError=" + String.valueOf(isError) + ",";
		toString += "isCancel=" + String.valueOf(isCancel) + ",";
		toString += "isComplete=" + String.valueOf(isComplete) + ",";
		toString += "lastAccess=" + String.valueOf(lastAccess) + ",";
		toString += "tempValue=" + tempValue + ",";
		toString += "tempData=[" + tempData + "],";
		toString += "errorCode=" + errorCode + ",";
		toString += "errorMessage=" + errorMessage + ",";
		// A null throwable prints as an empty string rather than "null", unlike the other fields.
		String strThrowable = (throwable != null) ? throwable.toString() : "";
		toString += "throwable=" + strThrowable + ",";

		toString += "errorDetail={" + errorDetail + "}";
		return toString;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public void setTempValue(Long tempValue) {
		this.tempValue = tempValue;
	}

	public Long getTempValue() {
		return tempValue;
	}

	public void setTempData(String tempData) {
		this.tempData = tempData;
	}

	public String getTempData() {
		return tempData;
	}

	public boolean isSecurityAlertStatus() {
		return securityAlertStatus;
	}

	public void setSecurityAlertStatus(boolean securityAlertStatus) {
		this.securityAlertStatus = securityAlertStatus;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public boolean isDSKEnabled() {
		return isDSKEnabled;
	}

	public void setDSKEnabled(boolean isDSKEnabled) {
		this.isDSKEnabled = isDSKEnabled;
	}

	public int getIsRetry() {
		return isRetry;
	}

	public void setIsRetry(int isRetry) {
		this.isRetry = isRetry;
	}

	public boolean isApplySnapShotFailed() {
		return isApplySnapShotFailed;
	}

	public void setApplySnapShotFailed(boolean isApplySanpShotFailed) {
		this.isApplySnapShotFailed = isApplySanpShotFailed;
	}

	public boolean isAutoApply() {
		return bAutoApply;
	}

	public void setAutoApply(boolean apply) {
		this.bAutoApply = apply;
	}
}
