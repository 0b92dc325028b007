package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.EditReferenceGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EditReferenceGroup
@EqualsAndHashCode(callSuper = true)
public class EditReferenceGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 1628566370371444329L;

	/** セッションID */
	private String sessionId;

}
