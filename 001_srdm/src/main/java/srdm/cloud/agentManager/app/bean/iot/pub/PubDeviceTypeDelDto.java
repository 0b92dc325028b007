/*
 * Publish message asking for device types to be removed; its type is fixed to "removeDeviceType"
 * and it holds a duplicate-free list of device type ids. Ids can be given at construction or added
 * later, one at a time or in bulk. Both add methods create the list if it is null, so a DTO built
 * from a null list still accepts additions.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;

@ToString
public class PubDeviceTypeDelDto extends PubDto{

	private static final long serialVersionUID = -2312713791615020527L;

	private String type;
	private List<String> deviceTypeIdList;
	
	
	
	public PubDeviceTypeDelDto() {
		
		this.type = "removeDeviceType";
		this.deviceTypeIdList = new ArrayList<>();
	}
	public PubDeviceTypeDelDto(List<String> deviceTypeIdList) {
		
		this.type = "removeDeviceType";
		
		if (deviceTypeIdList != null) {
			// Duplicates are dropped and the first occurrence of each id is kept. A null argument
			// leaves the list null until an add call creates it.
			this.deviceTypeIdList = new ArrayList<>(new LinkedHashSet<>(deviceTypeIdList));
		}
		
	}
	
	
	public void add(String deviceTypeId) {

		// Null, empty and whitespace-only ids are ignored. The id is stored untrimmed, so " x" and
		// "x" count as different ids.
		if (deviceTypeId != null && deviceTypeId.trim().length() > 0) {
			if (this.deviceTypeIdList == null) {
				this.deviceTypeIdList = new ArrayList<>();
			}
			if (!this.deviceTypeIdList.contains(deviceTypeId)) {
				this.deviceTypeIdList.add(deviceTypeId);	
			}
		}
	}
	
	public void add(List<String> deviceTypeIdList) {

		if (deviceTypeIdList != null && !deviceTypeIdList.isEmpty()) {
			
			if (this.deviceTypeIdList == null) {
				this.deviceTypeIdList = new ArrayList<>();
			}
			// Merges into a fresh list and replaces the field, so existing ids keep their order
			// and repeated ids are dropped; [a, b] plus [b, c, a] gives [a, b, c]. Unlike the
			// single add, this path does not filter blank or null entries in the argument.
			List<String> tmpList = new ArrayList<>(this.deviceTypeIdList);
			tmpList.addAll(deviceTypeIdList);
			this.deviceTypeIdList = new ArrayList<>(new LinkedHashSet<>(tmpList));
		}
	}
	
	
	public String getType() {
		return type;
	}

	public List<String> getDeviceTypeIdList() {
		return deviceTypeIdList;
	}

	
}
