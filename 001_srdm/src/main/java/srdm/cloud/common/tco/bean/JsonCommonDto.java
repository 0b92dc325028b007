/*
 * Holds a JSON exchange envelope of errors, access-log fields, key/value log entries and two
 * credential holders as plain public fields with no generated accessors, with errors kept as
 * ErrorDto entries. Every field starts non-null, so nested values can be set without allocating
 * them first.
 */
package srdm.cloud.common.tco.bean;

import java.util.ArrayList;
import java.util.List;

import srdm.common.bean.BaseBean;

public class JsonCommonDto extends BaseBean {
	private static final long serialVersionUID = 1193766819577178381L;

	public List<ErrorDto> errorList = new ArrayList<ErrorDto>(0);

	public CommonAccessLog accessLog = new CommonAccessLog();

	public List<CommonKeyValue> logInfoList = new ArrayList<CommonKeyValue>();

	public Credential credential = new Credential();

	public AgentCredential agentCredential = new AgentCredential();

	/**
	 * Returns true only for a non-null, non-empty list; because the field is public, any caller
	 * may have set it to null, so the null check is needed.
	 */
	public boolean hasError() {
		return errorList != null && !errorList.isEmpty();
	}

	/**
	 * The nested types reuse the serialVersionUID values of the nested types in JsonCommonBean,
	 * but they are distinct classes and are not interchangeable in serialized form.
	 */
	public static class CommonAccessLog extends BaseBean {
		private static final long serialVersionUID = 2037009145456551889L;
		public String fromService;
		public String toService;
		public String fromUser;
		public String fromIpAddress;
		public String fromPage;
	}

	public static class CommonKeyValue extends BaseBean {
		private static final long serialVersionUID = 4417569046030877639L;
		public String key;
		public String value;
	}

	public static class Credential extends BaseBean {

		private static final long serialVersionUID = 1421001699727156384L;
		public String credentialKey;
		public Long groupId;
		public String accountType;
	}

	public static class AgentCredential extends BaseBean {

		private static final long serialVersionUID = -7911301367844137245L;
		public String credentialKey;
		public Long agentId;
	}
}
