package jp.co.welrirel;

/**
 * Carries what a SharpMqttClient needs beside the broker url: the application protocol the client is made for,
 * the topic policy prefix put in front of every topic the application names (e.g. "@gdvm/R1/R2/R3/") and the
 * global device id of this client.
 */
public class CustomAuthToken {

	private final String protocol;
	private final String topicPolicyPrefix;
	private final String globalDeviceId;

	/**
	 * The builder's fields are copied, so later builder changes don't touch a built token. Nothing
	 * is checked here, and unset fields stay null.
	 */
	private CustomAuthToken(CustomAuthTokenBuilder builder) {
		this.protocol = builder.protocol;
		this.topicPolicyPrefix = builder.topicPolicyPrefix;
		this.globalDeviceId = builder.globalDeviceId;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getTopicPolicyPrefix() {
		return topicPolicyPrefix;
	}

	public String getGlobalDeviceId() {
		return globalDeviceId;
	}

	public static class CustomAuthTokenBuilder {
		private String protocol;
		private String topicPolicyPrefix;
		private String globalDeviceId;

		/**
		 * Each call returns a new, empty builder.
		 */
		public static CustomAuthTokenBuilder builder() {
			return new CustomAuthTokenBuilder();
		}

		public CustomAuthTokenBuilder protocol(String protocol) {
			this.protocol = protocol;
			return this;
		}

		public CustomAuthTokenBuilder topicPolicyPrefix(String topicPolicyPrefix) {
			this.topicPolicyPrefix = topicPolicyPrefix;
			return this;
		}

		public CustomAuthTokenBuilder globalDeviceId(String globalDeviceId) {
			this.globalDeviceId = globalDeviceId;
			return this;
		}

		/**
		 * Can be called repeatedly; each call gives a separate token with the builder's current
		 * values.
		 */
		public CustomAuthToken build() {
			return new CustomAuthToken(this);
		}
	}
}
