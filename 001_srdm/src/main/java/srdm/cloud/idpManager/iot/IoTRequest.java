/*
 * Spring-managed bean that owns the lifetime of at most one AgentApp. After properties are set, it
 * reads globalDeviceId from TargetVirtualAgent and, only if that is present, creates and executes
 * the agent. When the context shuts down it terminates the agent, and getServiceDto exposes the
 * agent's ServiceDto to other beans.
 */
package srdm.cloud.idpManager.iot;

import java.util.Optional;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import srdm.cloud.idpManager.iot.agent.AgentApp;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.properties.TargetVirtualAgent;

@Component
public class IoTRequest implements InitializingBean, DisposableBean
{
	private static Logger log = Logger.getLogger(IoTRequest.class);

	private AgentApp agent;

	@Override
	public void destroy() throws Exception {
		log.info("IoTRequest destroy. Terminate AgentApp.");
		if (agent != null) {
			agent.termination();
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		log.info("IoTRequest initialize. Create AgentApp.");

		// Prevents a second agent from being started if initialization runs again on the same
		// instance.
		if (this.agent == null)
		{
			Optional<String> optGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString("globalDeviceId");
			if (optGlobalDeviceId.isPresent())
			{
				final String globalDeviceId = optGlobalDeviceId.get();

				log.info("It is target protocol. globalDeviceId[" + globalDeviceId + "]");
				this.agent = new AgentApp(globalDeviceId);
				this.agent.execute();
				log.info("Create AgentApp instance. globalDeviceId[" + globalDeviceId + "]");
			}
			else
			{
				log.info("Target is not present globalDeviceId.");
				// Left null so that destroy skips termination and getServiceDto returns an empty
				// result.
				this.agent = null;
			}
		}
		else
		{
			log.info("IoTRequest already started.");
		}
	}
	public Optional<ServiceDto> getServiceDto()
	{
		ServiceDto serviceDto = null;
		if (this.agent != null)
		{
			serviceDto = this.agent.getServiceManager().get().getServiceDto();
		}
		// A null DTO from the agent becomes an empty Optional, the same result as when no agent
		// exists.
		return Optional.ofNullable(serviceDto);
	}
}
