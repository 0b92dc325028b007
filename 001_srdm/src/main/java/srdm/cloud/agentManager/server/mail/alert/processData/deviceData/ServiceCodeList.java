package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson skips unknown properties here, so input with extra elements still binds.
 */
@JsonRootName(value = "serviceCodeList")
@JsonIgnoreProperties(ignoreUnknown=true)
public class ServiceCodeList implements Serializable {
	private static final long serialVersionUID = 5962668166907950168L;
	/**
	 * The list is transient, so Java serialization keeps only supported and the list comes back
	 * null. Jackson still binds it through the accessors.
	 */
	public transient List<ServiceCode> LIST;
	public String supported;

	/**
	 * @return the LIST
	 */
	public List<ServiceCode> getLIST() {
		return LIST;
	}

	/**
	 * @param LIST the LIST to set
	 */
	public void setLIST(List<ServiceCode> LIST) {
		this.LIST = LIST;
	}

	/**
	 * @return the supported
	 */
	public String getSupported() {
		return supported;
	}

	/**
	 * @param supported the supported to set
	 */
	public void setSupported(String supported) {
		this.supported = supported;
	}

	/**
	 * ServiceCode does not implement Serializable, which is why the list holding it is transient.
	 */
	@JsonRootName(value = "serviceCode")
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ServiceCode{
		/**
		 * This field is private and reachable only through getId and setId, unlike the public
		 * value field.
		 */
		private String id;
		public String value;
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}
}
