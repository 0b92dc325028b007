/*
 * Holds the working state of one sim-data request: request, group and device identifiers, a retry
 * count, a last-access timestamp and a state string. The state string is normally one of the
 * constants declared here. The constants split into three groups: states reached after sim data is
 * requested, states that wait for sim data to arrive, and final states. `setDeviceId` stores only
 * ids that pass validation. The timestamp is fixed when the object is built and has no setter.
 */
package srdm.cloud.tcoManager.domain.model;

import srdm.cloud.tcoManager.validation.Validation;

public class GetSimDataInfoDto {

	// simData要求後の状態一覧
	public static final String STATE_WAIT_SOAP_COMPLETE = "waitSoapComplete";
	/**
	 * Callers compare the literal values, not the constant names, so changing any of these strings
	 * changes which stored state matches.
	 */
	public static final String STATE_SIMDATA_COMPALET_WAITING_SOAP_COMPLETE = "comleteSimdataWaitingSoapComplete";
	public static final String STATE_SIMDATA_ERROR_COMPLATE_WAITING_SOAP_COMPLATE = "completeSimdataErrorWaitingComplete";
	public static final String STATE_WAIT_RETRY_SOAP_COMPLETE = "waitRetrySoapComplete";
	public static final String STATE_RETRY_SIMDATA_COMPLETE_WAITING_RETRY_SOAP_COMPLETE = "completeSimdataWaitingSoapComplete";
	public static final String STATE_RETRY_SIMDATA_ERROR_COMPLETE_WAITING_RETRY_SOAP_COMPLETE = "completeSimdataErrorWaitingRetrySoapComplete";

	// simData受信待ちの状態
	public static final String STATE_WAIT_SIMDATA_RCV_COMPLETE = "waitRcvSimdataComplete";
	public static final String STATE_WAIT_RETRY_SIMDATA_RCV_COMPLETE = "waitRetrySimdataRcvComplete";

	// 完了
	public static final String STATE_COMPLETE = "complete";
	public static final String STATE_ERROR_COMPLETE = "errComplete";

	/**
	 * The request id is read back only through `getQueueId`.
	 */
	private Long requestId = null;
	private Long groupId = null;
	private String deviceId = null;
	private String simId = null;
	private String path = null;
	private String loginGroupId = null;
	private String accountId = null;
	private Integer tryCnt = null;
	/**
	 * There is no setter, so this stays at construction time in milliseconds since the epoch.
	 */
	private long lastAccess = System.currentTimeMillis();
	private String modelName = null;
	private String serialNumber = null;
	/**
	 * Starts as an empty string rather than null, so `getState` does not return null unless
	 * `setState(null)` is called.
	 */
	private String state = "";

	/**
	 * Reassigns the same defaults the field initialisers already gave. `deviceId`, `simId` and the
	 * other unlisted fields stay null.
	 */
	public GetSimDataInfoDto(){
		this.groupId = null;
		this.tryCnt = null;
		this.lastAccess = System.currentTimeMillis();
		this.modelName = null;
		this.serialNumber = null;
		this.state = "";
	}

	// requestIdを返す
	public Long getQueueId() {
		return requestId;
	}

    public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Long getGroupId() {
		return groupId;
	}

	/**
	 * `String.valueOf` turns a null `Long` into the text "null", not into null. For example,
	 * groupId 42 gives "42" and an unset groupId gives "null".
	 */
	public String getStringGroupId() {
		return String.valueOf(this.groupId);
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * A new `Validation` is made on each call. Any id that `validation.deviceId` rejects is stored
	 * as null, so `getDeviceId` returns either an id that passed or null.
	 */
	public void setDeviceId(String deviceId) {

        // 不正なdeviceIdはnullにする
   		Validation validation = new Validation();

        if (validation.deviceId(deviceId)) {

        	this.deviceId = deviceId;

        } else {
        	this.deviceId = null;
        }
	}
	
	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLoginGroupId() {
		return loginGroupId;
	}

	public void setLoginGroupId(String loginGroupId) {
		this.loginGroupId = loginGroupId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Stays null until `setTryCnt` is called, because the constructor does not start it at zero.
	 */
	public Integer getTryCnt() {
		return tryCnt;
	}

	public void setTryCnt(Integer tryCnt) {
		this.tryCnt = tryCnt;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
