/*
 * Serializable request bean carrying a list of group ids and an operation string, with
 * Lombok-generated accessors.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class SetRelatedGroupStatusReq implements Serializable {
    private static final long serialVersionUID = 6753069766940812452L;

    /**
     * Starts as an empty list rather than null.
     */
    @Getter
    @Setter
    private List<String> groupIdList = new ArrayList<String>();

    @Getter
    @Setter
    private String operation;

}
