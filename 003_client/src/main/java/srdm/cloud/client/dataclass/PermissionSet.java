/*
 * Holds one permission value per feature as a raw string, with one process-wide instance created
 * on first request. Every getter maps an unset (null) field to the string "false", so callers
 * never receive null and an unset permission reads as denied. Two nested gwt-jackson interfaces
 * declare the reader and writer types used to map this class to and from JSON.
 */
package srdm.cloud.client.dataclass;

import com.github.nmorel.gwtjackson.client.ObjectReader;
import com.github.nmorel.gwtjackson.client.ObjectWriter;

public class PermissionSet {

	/**
	 * Each field keeps exactly what its setter was given, including null; the "false" default is
	 * applied only when a getter reads the field, not stored here.
	 */
	private String domain;
	private String service;
	private String group;
	private String browse;
	private String system;
	private String firmwareUpdate;
	private String fieldSupportSystem;
	private String cloudService;
	private String deviceCloning;
	private String fileDistribution;
	private String agentInstall;
	private String powerManagement;
	private String advancedFeatureBasic;
	private String createAccountGroup;
	private String account;
	private String accountOfOwnDomain;

	/**
	 * Package-private and not final, so code in this package can replace or clear the shared
	 * instance that getInstance hands out.
	 */
	static PermissionSet instance;
	
	/**
	 * The instance is created on the first call and reused afterwards, so a setter called through
	 * one caller's reference is seen by every later caller.
	 */
	public static PermissionSet getInstance() {
		if (instance == null) {
			instance = new PermissionSet();
		}
		return instance;
	}

	public String getAccount() {
		// For example, before setAccount is called, or after setAccount(null), this returns
		// "false"; after setAccount("true") it returns "true" unchanged.
		return account == null ? "false" : account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountOfOwnDomain() {
		return accountOfOwnDomain == null ? "false" : accountOfOwnDomain;
	}

	public void setAccountOfOwnDomain(String accountOfOwnDomain) {
		this.accountOfOwnDomain = accountOfOwnDomain;
	}

	public String getDomain() {
		// Same null-to-"false" rule as every other getter; an explicitly set value is returned
		// as-is.
		return domain == null ? "false" : domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getService() {
		return service == null ? "false" : service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getGroup() {
		return group == null ? "false" : group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getBrowse() {
		return browse == null ? "false" : browse;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public String getSystem() {
		return system == null ? "false" : system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getFirmwareUpdate() {
		return firmwareUpdate == null ? "false" : firmwareUpdate;
	}

	public void setFirmwareUpdate(String firmwareUpdate) {
		this.firmwareUpdate = firmwareUpdate;
	}

	public String getFieldSupportSystem() {
		return fieldSupportSystem == null ? "false" : fieldSupportSystem;
	}

	public void setFieldSupportSystem(String fieldSupportSystem) {
		this.fieldSupportSystem = fieldSupportSystem;
	}

	public String getDeviceCloning() {
		return deviceCloning == null ? "false" : deviceCloning;
	}

	public void setDeviceCloning(String deviceCloning) {
		this.deviceCloning = deviceCloning;
	}

	public String getFileDistribution() {
		return fileDistribution == null ? "false" : fileDistribution;
	}

	public void setFileDistribution(String fileDistribution) {
		this.fileDistribution = fileDistribution;
	}

	public String getCloudService() {
		return cloudService == null ? "false" : cloudService;
	}

	public void setCloudService(String cloudService) {
		this.cloudService = cloudService;
	}

	public String getAgentInstall() {
		return agentInstall == null ? "false" : agentInstall;
	}

	public void setAgentInstall(String agentInstall) {
		this.agentInstall = agentInstall;
	}

	public String getPowerManagement() {
		return powerManagement == null ? "false" : powerManagement;
	}

	public void setPowerManagement(String powerManagement) {
		this.powerManagement = powerManagement;
	}

	public String getAdvancedFeatureBasic() {
		return advancedFeatureBasic == null ? "false" : advancedFeatureBasic;
	}

	public void setAdvancedFeatureBasic(String advancedFeatureBasic) {
		this.advancedFeatureBasic = advancedFeatureBasic;
	}

	public String getCreateAccountGroup() {
		return createAccountGroup == null ? "false" : createAccountGroup;
	}

	public void setCreateAccountGroup(String createAccountGroup) {
		this.createAccountGroup = createAccountGroup;
	}
		
	/**
	 * Reads JSON into a PermissionSet through gwt-jackson's ObjectReader contract.
	 */
	public interface PermissionSetReader extends ObjectReader<PermissionSet> {
	}

	/**
	 * Writes a PermissionSet to JSON through gwt-jackson's ObjectWriter contract.
	 */
	public interface PermissionSetJsonWriter extends ObjectWriter<PermissionSet> {
	}
}
