/*
 * Spring-managed component that writes an info log line when the container finishes initialising
 * it and another when the container destroys it, marking service start and stop.
 */
package srdm.cloud.idpManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class Startup implements InitializingBean, DisposableBean {

	private static Logger log = Logger.getLogger(Startup.class);

	@Override
	public void afterPropertiesSet() throws Exception {
		log.info("*** SRDM Service: START ***");
	}

	@Override
	public void destroy() {
		log.info("*** SRDM Service: STOP ***");
	}

}
