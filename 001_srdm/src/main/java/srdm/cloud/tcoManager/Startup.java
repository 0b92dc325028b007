/*
 * Logs a start banner once Spring has wired this bean and a finish banner when the context
 * destroys it. On start it first calls BasePhrase's loadPassCode. It then makes sure two sequence
 * counters exist in the database, and finally re-registers the cloning schedules through the
 * injected timer task, in that fixed order.
 */
package srdm.cloud.tcoManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.task.RestorationCloningScheduleTimerTask;

@Component
public class Startup implements InitializingBean, DisposableBean {

	@Autowired
	RestorationCloningScheduleTimerTask restorationCloningScheduleTimerTask;

	private static final Logger log = Logger.getLogger(Startup.class);
	
	@Override
	public void destroy() {
		write("Finished.");
	}
	
	private void write(String msg) {
		// With both revision fields as shown, the start line reads "*** SRDM TCO Manager  Version
		// unknown [unknown] *** Started. ***", with two spaces before Version because both string
		// pieces carry one.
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
		
		// An exception thrown here leaves afterPropertiesSet, so the sequence setup and the
		// schedule registration below never run.
		BasePhrase.getInstance().loadPassCode();

		initSequences();

		// Re-registers the cloning schedules once the schedule service answers.
		restorationCloningScheduleTimerTask.restorationCloningSchedule();
	}

	/**
	 * The sequence counters DbUtil.getSeqNumber reads (tcoServerLocalCollection serverLocalData.*) start at 0
	 * in a new database.
	 */
	private void initSequences() {
		try {
			DBOperationsImpl dbRequest = new DBOperationsImpl();
			for (String seqName : new String[] { "operationLogSeqIdMax", "securityCheckHistoryLogIdMax" }) {
				DBDocument exists = new DBDocument("serverLocalData." + seqName, new DBDocument("$exists", true));
				// A counter is written only when no document has the field yet, so on a later
				// startup the existing counter values are kept and not reset to 0.
				if (dbRequest.readFromDB("tcoServerLocalCollection", 0, 0, exists, null, null).isEmpty()) {
					Map<String, DBDocument> update = new HashMap<String, DBDocument>();
					update.put("tcoServerLocalCollection",
							new DBDocument("$set", new DBDocument("serverLocalData." + seqName, 0)));
					dbRequest.updateDB(new DBDocument(), update, true, false);
				}
			}
		} catch (RuntimeException e) {
			// The try wraps the whole loop, so a failure on the first name also skips the second.
			// The error is only logged, and startup still goes on to the schedule registration.
			log.error("initSequences(): " + e);
		}
	}
}
