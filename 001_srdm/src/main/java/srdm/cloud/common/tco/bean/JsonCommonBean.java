/*
 * Carries the common envelope of a JSON exchange: a list of errors, access-log details, free
 * key/value log entries and two credential holders. Every field starts non-null, with empty lists
 * and blank nested objects, so a caller can write into them at once. Lombok's @Data generates
 * accessors, equals, hashCode and toString for the outer fields, while the nested classes expose
 * public fields instead.
 */
package srdm.cloud.common.tco.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.BaseBean;
import srdm.common.bean.ErrorInfo;

@Data
public class JsonCommonBean extends BaseBean {

	private static final long serialVersionUID = 7806484692459927893L;

	/**
	 * Created with capacity 0 because most exchanges carry no errors; it still grows normally when
	 * an error is added.
	 */
	private List<ErrorInfo> errorList = new ArrayList<ErrorInfo>(0);

	private CommonAccessLog accessLog = new CommonAccessLog();

  private List<CommonKeyValue> logInfoList = new ArrayList<CommonKeyValue>();

	private Credential credential = new Credential();

  private AgentCredential agentCredential = new AgentCredential();

	/**
	 * True only when the list is non-null and holds at least one entry; the null check covers a
	 * caller that used the generated setter to replace the list with null.
	 */
	public boolean hasError() {
		return errorList != null && !errorList.isEmpty();
	}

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
