/*
 * Holds one security check history record as XStream maps it to and from a securityCheckHistory
 * XML element. The record stores when the check ran and its log id, the device's id, model, group
 * and address, the apply result, and flags for a difference and a compare result. It also carries
 * a nested list of SecurityCheckHistoryDetail entries, a security option and an operation string.
 * The class only carries data through getters and setters and adds no logic.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("securityCheckHistory")
public class SecurityCheckHistory {
  /**
   * The long fields are primitives, so any that are absent from the XML read as 0 rather than
   * null.
   */
  @XStreamAlias("createTimestamp")
  private long createTimestamp;
  @XStreamAlias("updateTimestamp")
  private long updateTimestamp;
  // 履歴収集日時
  @XStreamAlias("checkDatetime")
  private long checkDatetime;
  // ログID
  @XStreamAlias("logId")
  private long logId;
  // デバイスID
  @XStreamAlias("deviceId")
  private String deviceId;
  // 機種名
  @XStreamAlias("modelName")
  private String modelName;
  // 所属機器グループ
  @XStreamAlias("groupId")
  private String groupId;
  // 結果
  @XStreamAlias("applyResult")
  private String applyResult;
  // 機器IPアドレス
  @XStreamAlias("ipAddress")
  private String ipAddress;
  // 機器IPアドレス（数値）
  @XStreamAlias("ipNumber")
  private long ipNumber;
  // 変更があるとき
  @XStreamAlias("difference")
  private boolean difference;
  @XStreamAlias("compareResult")
  private boolean compareResult;
  // 履歴リスト
  @XStreamAlias("detailList")
  private List<SecurityCheckHistoryDetail> securityCheckHistoryList;

  @XStreamAlias("securityOption")
  private String securityOption;

  /**
   * The XML element is named operation, while the field and its accessors use the spelling
   * opeartion.
   */
  @XStreamAlias("operation")
  private String opeartion;

  public long getCreateTimestamp() {
    return createTimestamp;
  }

  public long getUpdateTimestamp() {
    return updateTimestamp;
  }

  public long getCheckDatetime() {
    return checkDatetime;
  }

  public long getLogId() {
    return logId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getModelName() {
    return modelName;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public long getIpNumber() {
    return ipNumber;
  }

  public String getSecurityOption() {
    return securityOption;
  }

  public void setSecurityOption(String securityOption) {
    this.securityOption = securityOption;
  }

  public void setCreateTimestamp(long createTimestamp) {
    this.createTimestamp = createTimestamp;
  }

  public void setUpdateTimestamp(long updateTimestamp) {
    this.updateTimestamp = updateTimestamp;
  }

  public void setCheckDatetime(long checkDatetime) {
    this.checkDatetime = checkDatetime;
  }

  public void setLogId(long logId) {
    this.logId = logId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public void setIpNumber(long ipNumber) {
    this.ipNumber = ipNumber;
  }

  public boolean isCompareResult() {
    return compareResult;
  }

  public void setCompareResult(boolean compareResult) {
    this.compareResult = compareResult;
  }

  public List<SecurityCheckHistoryDetail> getSecurityCheckHistoryList() {
    return securityCheckHistoryList;
  }

  public void setSecurityCheckHistoryList(
      List<SecurityCheckHistoryDetail> securityCheckHistoryList) {
    this.securityCheckHistoryList = securityCheckHistoryList;
  }

  public String getApplyResult() {
    return applyResult;
  }

  public void setApplyResult(String applyResult) {
    this.applyResult = applyResult;
  }

	/**
	 * Callers use getOpeartion and setOpeartion. XStream maps the element through the field and
	 * does not use these accessors.
	 */
	public String getOpeartion() {
		return opeartion;
	}

	public void setOpeartion(String opeartion) {
		this.opeartion = opeartion;
	}

}
