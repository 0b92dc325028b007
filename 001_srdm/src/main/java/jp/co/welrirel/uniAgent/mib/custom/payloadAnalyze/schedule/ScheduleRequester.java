/*
 * Parses an MQTT message payload into a SetupRequest with Jackson on whichever thread runs this
 * task. It passes the request to SetupRequestValidatedSetting, and only when that returns true
 * does it rebuild all schedules through ScheduleSetter. Because run cannot throw checked
 * exceptions, both a parse failure and a scheduling failure are logged and the task ends quietly.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.SetupRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.SetupRequestValidatedSetting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.SchedulerException;

public class ScheduleRequester implements Runnable {
    private static final Logger log = LogManager.getLogger(ScheduleRequester.class);

    private AgentApp mibApp = null;
    private String mqttMessage = null;

    public ScheduleRequester(AgentApp mibApp, String mqttMessage) {
        this.mibApp = mibApp;
        this.mqttMessage = mqttMessage;
    }

    @Override
    public void run() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            SetupRequest setupRequest = mapper.readValue(mqttMessage, SetupRequest.class);
            SetupRequestValidatedSetting setupRequestValidatedSetting = new SetupRequestValidatedSetting(mibApp);
            if (setupRequestValidatedSetting.validatedSetting(setupRequest)) {
                // ScheduleSetter is not handed setupRequest; it reads its schedule list from
                // mibApp's custom data.
                ScheduleSetter scheduleSetter = new ScheduleSetter(mibApp);
                try {
                    scheduleSetter.setup();
                } catch (IOException | SchedulerException e) {
                    log.error("SetupAgentRequestSetter error.", e);
                }
            }
        } catch (IOException e) {
            log.error("Setup request parse error.", e);
        }
    }
}
