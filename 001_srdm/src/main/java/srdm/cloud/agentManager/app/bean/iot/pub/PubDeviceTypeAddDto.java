/*
 * Publish message that adds device types, pairing a caller-supplied type string with a list of
 * DeviceType entries.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;

@ToString
public class PubDeviceTypeAddDto extends PubDto {
	
	private static final long serialVersionUID = 5608207553678513566L;
	
	@Setter
	private String type;
	@Setter
	private List<DeviceType> deviceTypeList;
	
	
	
	public PubDeviceTypeAddDto(String type, List<DeviceType> deviceTypeList) {
		
		this.type = type;
		if (deviceTypeList != null) {
			// Passing the list through LinkedHashSet drops duplicates under DeviceType's equals
			// and hashCode and keeps first-seen order, so [a, b, a] becomes [a, b]. A null list
			// leaves the field null.
			this.deviceTypeList = new ArrayList<>(new LinkedHashSet<>(deviceTypeList));
		}
		
	}


	public String getType() {
		return type;
	}


	public List<DeviceType> getDeviceTypeList() {
		return deviceTypeList;
	}

	

}
