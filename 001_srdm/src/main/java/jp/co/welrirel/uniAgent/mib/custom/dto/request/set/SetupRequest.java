package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryConditionList;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetupRequest implements Serializable {

    private static final long serialVersionUID = 2221639729792096691L;

    /**
     * It picks which device and device-type branch runs. The entries of the sections below are
     * checked with the whole request, so that no section is applied from a request that fails.
     */
    @NotEmpty
    private String type;

    /**
     * Absent JSON lists deserialize to these empty defaults, not null, so the setup code sees an
     * empty list, which it treats as "nothing to apply".
     */
    private List<@Valid ReqScheduleList> scheduleList = new ArrayList<>();

    /**
     * Unlike the lists above, discoveryConditionList, ignoreList and snmpSetting stay null when
     * absent, and null means "leave the current setting unchanged".
     */
    private List<@Valid ReqDiscoveryConditionList> discoveryConditionList;

    private List<String> ignoreList;

    @Valid
    private ReqSnmpSetting snmpSetting;

    private List<@Valid ReqDeviceInfoList> deviceInfoList = new ArrayList<>();

    private List<String> targetDevices = new ArrayList<String>();

    private List<@Valid DeviceType> deviceTypeList = new ArrayList<DeviceType>();

    private List<String> deviceTypeIdList = new ArrayList<>();

}
