/*
 * Response to a create-filter request, carrying one filterId string plus whatever JsonBaseResBean
 * supplies; Lombok @Data generates its accessors.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class CreateFilterResBean extends JsonBaseResBean {

    @Serial
    private static final long serialVersionUID = 1593010101185246030L;

    private String filterId;
}
