package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.List;

/**
 * The marker entries of a device report (markerList.LIST), bound by GetData one entry at a time.
 */
@JsonRootName("markerList")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkerList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * transient means Java serialization leaves the entries out, so a serialized and restored copy
	 * has LIST null.
	 */
	public transient List<Marker> LIST;

	public List<Marker> getLIST() {
		return LIST;
	}

	public void setLIST(List<Marker> list) {
		LIST = list;
	}

	/**
	 * One marker entry.
	 */
	@JsonRootName("marker")
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Marker {
		public String type;
		public String color;
		public String description;
		/**
		 * Starts as an empty Amount, so getAmount() is non-null unless null is bound or set.
		 */
		public Amount amount = new Amount();

		public Amount getAmount() {
			return amount;
		}

		public void setAmount(Amount amount) {
			this.amount = amount;
		}
	}

	/**
	 * The remaining amount: a state, or typical/capacity in the given unit.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Amount {
		/**
		 * All values stay strings as received; nothing here parses or checks them as numbers.
		 */
		public String state;
		public String unit;
		public String typical;
		public String capacity;

		public String getState() {
			return state;
		}

		public String getUnit() {
			return unit;
		}

		public String getTypical() {
			return typical;
		}

		public String getCapacity() {
			return capacity;
		}
	}
}
