/*
 * Carries a policy setup payload of a caller-chosen type with a list of global device items, which
 * the constructor stores without repeats.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;

@Getter
@Setter
@ToString
public class PubSetupPolicyDto extends PubDto {
    private static final long serialVersionUID = -3305157069722594696L;
    private String type;
    private List<GlobalDeviceItem> globalDeviceList;

    public PubSetupPolicyDto(String type, List<GlobalDeviceItem> globalDeviceList){
        super();
        this.type = type;
        if (globalDeviceList != null){
            // Passing through a LinkedHashSet drops repeats by equals while keeping first-seen
            // order, so [A, B, A] becomes [A, B]. A null input leaves the field null.
            this.globalDeviceList = new ArrayList<>(new LinkedHashSet<>(globalDeviceList));
        }
    }
}
