/*
 * Eagerly created singleton that holds the current domain's id, its target group id and a domain
 * count for other views; the private constructor leaves getInstance as the only access.
 */
package srdm.cloud.client.view.domain;

public class DomainInfo {
	private static DomainInfo instance = new DomainInfo();
	private String domainId;
	private int domainCount;
	/**
	 * Updated after a successful domain edit.
	 */
	private String targetGroupId;
	
	public static DomainInfo getInstance() {
		return instance;
	}

	public String getTargetGroupId() {
		return targetGroupId;
	}

	public void setTargetGroupId(String targetGroupId) {
		this.targetGroupId = targetGroupId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	private DomainInfo() {
	}

	public int getDomainCount() {
		return domainCount;
	}

	public void setDomainCount(int domainCount) {
		this.domainCount = domainCount;
	}
}
