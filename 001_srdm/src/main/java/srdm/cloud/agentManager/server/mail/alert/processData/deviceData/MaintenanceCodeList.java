/*
 * Jackson-bound holder for a device's maintenance codes: a list of id/value pairs plus a supported
 * string. LIST is transient because MaintenanceCode is not Serializable. Java serialization
 * therefore drops the list and leaves it null afterwards, while JSON binding goes through getLIST
 * and setLIST.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.List;

@JsonRootName("maintenanceCodeList")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaintenanceCodeList implements Serializable {

	private static final long serialVersionUID = -7438284007754143706L;

	public transient List<MaintenanceCode> LIST;
	public String supported;
	
	public List<MaintenanceCode> getLIST() {
		return LIST;
	}
	public void setLIST(List<MaintenanceCode> list) {
		LIST = list;
	}
	
	public String getSupported() {
		return supported;
	}
	public void setSupported(String supported) {
		this.supported = supported;
	}
	

	@JsonRootName("maintenanceCode")
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MaintenanceCode {
		/**
		 * id is private and bound only through its accessors, while value is also a public field.
		 */
		private String id;
		public String value;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}

	}


}
