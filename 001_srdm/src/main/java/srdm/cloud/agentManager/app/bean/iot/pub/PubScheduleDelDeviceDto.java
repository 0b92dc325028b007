/*
 * Publish message asking for devices to be removed from a schedule; its type is fixed to
 * "removeDevice" and it holds an ordered, duplicate-free list of device identifiers. It works like
 * PubDeviceTypeDelDto: a list given at construction is deduplicated, the single add skips blanks
 * and repeats, and the bulk add merges and deduplicates again. It declares the same
 * serialVersionUID value as PubScheduleAddDeviceDto.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;

@ToString
public class PubScheduleDelDeviceDto extends PubDto{

	private static final long serialVersionUID = 3022884477786562854L;
	
	private String type;
	private List<String> targetDevices;
	
	public PubScheduleDelDeviceDto() {
		this.type = "removeDevice";
		this.targetDevices = new ArrayList<>();
	}
	public PubScheduleDelDeviceDto(List<String> targetDevices) {
		this.type = "removeDevice";
		if (targetDevices != null) {
			// A null argument leaves targetDevices null, and either add method creates the list on
			// first use.
			this.targetDevices = new ArrayList<>(new LinkedHashSet<>(targetDevices));
		}
		
	}
	
	public void add(String targetDevice) {
		// Blank and whitespace-only strings are skipped, and stored strings are not trimmed.
		if (targetDevice != null && targetDevice.trim().length() > 0) {
			if (this.targetDevices == null) {
				this.targetDevices = new ArrayList<>();
			}
			if (!this.targetDevices.contains(targetDevice)) {
				this.targetDevices.add(targetDevice);	
			}
		}
	}
	
	public void add(List<String> listTargetDevice) {
		if (listTargetDevice != null && !listTargetDevice.isEmpty()) {
			if (this.targetDevices == null) {
				this.targetDevices = new ArrayList<>();
			}
			// Existing entries keep their positions and each new one is appended only once; [d1]
			// plus [d2, d1, d2] gives [d1, d2].
			List<String> tmpList = new ArrayList<>(this.targetDevices);
			tmpList.addAll(listTargetDevice);
			this.targetDevices = new ArrayList<>(new LinkedHashSet<>(tmpList));
		}
	}
	
	
	public String getType() {
		return type;
	}
	public List<String> getTargetDevices() {
		return targetDevices;
	}
	
	
}
