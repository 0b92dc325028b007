package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;

@Data
public class DateRangeBean {

}
