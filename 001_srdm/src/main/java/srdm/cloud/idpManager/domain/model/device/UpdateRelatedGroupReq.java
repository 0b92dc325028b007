/*
 * Serializable request bean naming a target group together with separate lists of group ids to
 * delete and to add, with accessors generated by Lombok.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class UpdateRelatedGroupReq implements Serializable {
    private static final long serialVersionUID = 6753069766940812452L;

    @Getter
    @Setter
    private String targetGroupId;

    @Getter
    @Setter
    private List<String> deleteGroupIdList = new ArrayList<String>();

    @Getter
    @Setter
    private List<String> addGroupIdList = new ArrayList<String>();

}
