/*
 * Maps a schedule-service get response from JSON: a shared Common block plus a list of ResultData
 * entries, each holding one Schedule, with Lombok supplying accessors, equals and hashCode.
 */
package srdm.cloud.idpManager.domain.model.comm.scheduleService;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.domain.model.comm.Common;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, both here and in
 * ResultData.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetResponse implements Serializable {
    private static final long serialVersionUID = -655675506508200716L;

    private Common common;
    private List<ResultData> resultData;

    @EqualsAndHashCode
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultData implements Serializable {
        private static final long serialVersionUID = -6718584160167332765L;
        private Schedule schedule;
    }
}
