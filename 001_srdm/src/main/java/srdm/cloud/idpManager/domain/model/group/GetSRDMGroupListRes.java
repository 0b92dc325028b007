/*
 * Response data for a group list request, holding two counts and a list of groups; Lombok
 * generates its getters, setters, equals, hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SRDMグループ一覧取得 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GetSRDMGroupListRes implements Serializable {

    /** Serial Version UID */
    private static final long serialVersionUID = 507016855663550744L;
    
    private long resultCount;
    
	private long totalCount;

    List<SRDMGroup> list;

}
