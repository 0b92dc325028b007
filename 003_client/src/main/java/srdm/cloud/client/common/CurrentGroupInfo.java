package srdm.cloud.client.common;

/**
 * Holds a single shared instance, so updating it changes what every caller sees.
 */
public class CurrentGroupInfo {
	private static CurrentGroupInfo currentGroupInfo = new CurrentGroupInfo();
	/**
	 * Starts as "-2" rather than null, so before any update getCurrentGroupIdAsLong returns -2.
	 * The parent id, name and time zone start as null.
	 */
	private String groupId = "-2";
	private String parentGroupId;
	private String groupName;
	private String groupTimeZone;

	/**
	 * 
	 * @return String group id.
	 */
	public static String getCurrentGroupId() {		
		return currentGroupInfo.getGroupId();
	}
	
	public static String getCurrentParentGroupId() {		
		return currentGroupInfo.getParentGroupId();
	}	
	
	/**
	 * 
	 * @return long current group id.
	 */
	public static long getCurrentGroupIdAsLong() {		
		// Unlike ConverterUtil.convertToLong, this parses any text Long accepts and returns 0 only
		// on failure, with no stack trace.
		return convertToLong(currentGroupInfo.getGroupId());
	}
	
	 /**
     * 
     * @param id : id to parse.
     * @return long : the parsed id, or 0 if it cannot be parsed.
     */
	private static long convertToLong(String id) {
		// A null id makes Long.parseLong throw NumberFormatException, so the result is 0. This is
		// why the parent id reads as 0 before the first update.
		try {
			return Long.parseLong(id);
		} catch (Exception e) {
			return 0;
		}
		
	}
	
	/**
	 * 
	 * @return long current parent group id.
	 */
	public static long getCurrentParentGroupIdAsLong() {		
		// Returns 0 while the parent id is still null.
		return convertToLong(currentGroupInfo.getParentGroupId());
	}	
	
	/**
	 * 
	 * @return current group name.
	 */
	public static String getCurrentGroupName() {
		return currentGroupInfo.getGroupName();
	}

	public static String getCurrentGroupTimeZone() {
		return currentGroupInfo.getGroupTimeZone();
	}	
	
	/**
	 * 
	 * @return current group info.
	 */
	public static CurrentGroupInfo getGroupInfo() {
		// Returns the live shared instance, so calling its setters changes the current group for
		// all callers.
		return currentGroupInfo;
	}
	
	/**
	 * 
	 * @param groupId
	 * @param parentGroupId
	 * @param groupName
	 * @param groupTimeZone
	 */
	public static void updateCurrentGroupInfo(String groupId,String parentGroupId, String groupName, String groupTimeZone) {
		// The four fields are set one after another with no synchronization, so a reader between
		// these steps can see a mix of old and new values.
		currentGroupInfo.setGroupId(groupId);
		currentGroupInfo.setParentGroupId(parentGroupId);		
		currentGroupInfo.setGroupName(groupName);
		currentGroupInfo.setGroupTimeZone(groupTimeZone);
	}
	
	/**
	 * 
	 * @param groupId
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 
	 * @return current group id.
	 */
	public String getGroupId() {
		return this.groupId;
	}

	/**
	 * 
	 * @param parentgroupId
	 */
	public void setParentGroupId(String parentgroupId) {
		this.parentGroupId = parentgroupId;
	}

	/**
	 * 
	 * @return current group's parent id.
	 */
	public String getParentGroupId() {
		return this.parentGroupId;
	}

	/**
	 * 
	 * @param groupName
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 
	 * @return String current group name.
	 */
	public String getGroupName() {
		return this.groupName;
	}
	
	/**
	 * 
	 * @return String group time zone.
	 */
	public String getGroupTimeZone() {
		return groupTimeZone;
	}

	/**
	 * 
	 * @param groupTimeZone
	 */
	public void setGroupTimeZone(String groupTimeZone) {
		this.groupTimeZone = groupTimeZone;
	}
}
