/*
 * Serializable Lombok wrapper around one list of DbFilter entries; the list stays null until a
 * setter assigns it.
 */
package srdm.cloud.idpManager.domain.model.db.filter;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DbFilterList implements Serializable {

    private static final long serialVersionUID = 626409821658829445L;
    
    private List<DbFilter> filterList;

}
