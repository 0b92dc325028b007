package srdm.cloud.agentManager.server.mail.alert;

/**
 * The group an alert mail is sent for.
 */
public class GroupData {

	private final String groupId;
	private final String groupName;

	/**
	 * Both values are fixed at construction and never change.
	 */
	public GroupData(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
