package srdm.cloud.tcoManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.task.RestorationCloningScheduleTimerTask;

@Component
public class Startup implements InitializingBean, DisposableBean {

	@Autowired
	RestorationCloningScheduleTimerTask restorationCloningScheduleTimerTask;

	/**
	 * Startup runs once as a Spring singleton and logs around the application context lifecycle.
	 */
	private static final Logger log = Logger.getLogger(Startup.class);
	
	@Override
	public void destroy() {
		write("Finished.");
	}
	
	/**
	 * Shared banner so start and stop lines carry the same version and build stamp.
	 */
	private void write(String msg) {
		log.info("*** SRDM TCO Manager "
				+ " Version " + SVNRevision.SVN_REVISION
				+ " [" + SVNRevision.BUILT_ON + "] *** "
				+ msg + " ***");
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		write("Started.");
		log.debug("LOG LEVEL IS [DEBUG] FOR NOW.");
		log.debug("PASSWORD WILL BE WRITTEN IN PLAIN TEXT.");
		log.debug("DEBUG-LOG WILL BE REMOVED IN BETA-RELEASE.");
		
		// Any exception thrown here propagates and stops the context from starting.
		BasePhrase.getInstance().loadPassCode();

		// Re-registers the cloning schedules once the schedule service answers.
		restorationCloningScheduleTimerTask.restorationCloningSchedule();
	}
}
