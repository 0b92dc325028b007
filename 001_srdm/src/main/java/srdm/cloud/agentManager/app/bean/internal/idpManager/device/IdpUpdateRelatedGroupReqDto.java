/*
 * Request DTO naming a target group plus lists of group IDs to delete and to add; it has no
 * constraints, so any field may be null.
 */
package srdm.cloud.agentManager.app.bean.internal.idpManager.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class IdpUpdateRelatedGroupReqDto extends JsonBaseReqBean {

    private static final long serialVersionUID = 3847634477473335427L;

    private String targetGroupId;

    private List<String> deleteGroupIdList;

    private List<String> addGroupIdList;

}
