/*
 * Request data for removing groups, carrying group IDs and an operation string.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * グループ削除 リクエスト
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RemoveGroupReq implements Serializable {

    /** Serial Version UID */
    private static final long serialVersionUID = -7088413355517102396L;

    /**
     * Starts as an empty list, so it is non-null unless a setter assigns null.
     */
    private List<String> groupIdList = new ArrayList<>();
    
    private String operation;


}
