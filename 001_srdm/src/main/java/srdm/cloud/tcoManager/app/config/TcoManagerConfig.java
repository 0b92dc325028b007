/*
 * Loads tcoManager.properties into the Spring environment and defines a single Quartz scheduler
 * bean named tcoManagerScheduler.
 */
package srdm.cloud.tcoManager.app.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Settings of tcoManager (tcoManager.properties) and the Quartz scheduler of PollingScheduler
 * (service report timeouts).
 */
@Configuration
@PropertySource("classpath:tcoManager.properties")
public class TcoManagerConfig {

	@Bean
	public SchedulerFactoryBean tcoSchedulerFactory() {
		SchedulerFactoryBean factory = new SchedulerFactoryBean();
		factory.setSchedulerName("tcoManagerScheduler");
		// Shutdown does not wait for running jobs, so a job still executing when the context
		// closes is not awaited.
		factory.setWaitForJobsToCompleteOnShutdown(false);
		return factory;
	}
}
