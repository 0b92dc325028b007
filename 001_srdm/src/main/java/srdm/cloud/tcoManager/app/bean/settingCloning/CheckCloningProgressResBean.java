/*
 * JSON response reporting cloning progress: a completion flag plus one Result per device, each
 * holding that device's result text, id, model name and IP address.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CheckCloningProgressResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 1315130117729172316L;

    private Boolean progressCompleteFlag;

    /**
     * Starts empty, so a response built without results holds an empty list rather than null.
     */
    private List<Result> resultList = new ArrayList<>();

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class Result extends BaseBean {
        private static final long serialVersionUID = 1231314084043560907L;

        private String result;

        private String deviceId;

        private String modelName;

        private String ipAddress;
    }
}
