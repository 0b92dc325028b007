package srdm.cloud.tcoManager.util.sheduler;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import srdm.cloud.tcoManager.domain.service.LogServiceImpl;

/**
 * Inject the bean
 *
 */
// Be a bean, make it into a bean
@Component
public class SpringCtxBridge implements ApplicationContextAware {

	/** ApplicationContext */
	private static ApplicationContext applicationContext;
	/** Log service */
	@Autowired
	LogServiceImpl logService;
	/** Schedule */
	@Autowired
	PollingScheduler pollingScheduler;

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	@Override
	public void setApplicationContext(final ApplicationContext appCtx)
			throws BeansException {
		// Stored statically so Quartz jobs, which are not Spring beans, can reach the context.
		SpringCtxBridge.applicationContext = appCtx;
	}

	/**
	 * Instance
	 * 
	 * @return instance
	 */
	public static SpringCtxBridge getInstance() {
		// Fails with NullPointerException if called before Spring has set the context.
		return applicationContext.getBean(SpringCtxBridge.class);
	}

	/**
	 * To retrieve the log service
	 * 
	 * @return log service
	 */
	public LogServiceImpl getLogService() {
		return this.logService;
	}

	/**
	 * Get schedule
	 * 
	 * @return pollingScheduler
	 */
	public PollingScheduler getPollingScheduler() {
		return this.pollingScheduler;
	}
}
