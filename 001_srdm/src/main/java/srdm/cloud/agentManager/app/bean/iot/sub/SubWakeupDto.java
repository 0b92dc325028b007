/*
 * Receives a wakeup payload holding a type, timestamp and version string. Unknown JSON fields are
 * ignored, so extra fields do not break deserialization.
 */
package srdm.cloud.agentManager.app.bean.iot.sub;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.SubDto;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class SubWakeupDto extends SubDto {
    private static final long serialVersionUID = 6014484871580283858L;
    private String type;                    // wakeup
    private Long timestamp;                 // Minute 현재 시각
    private String version;                 // 버전
}
