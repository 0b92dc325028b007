/*
 * A Spring component that only logs: it writes a start line once Spring has set its bean
 * properties and a stop line when the container destroys it.
 */
package srdm.cloud.fssManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class Startup implements InitializingBean, DisposableBean {
        private static Logger log = Logger.getLogger(Startup.class);
        @Override
        public void destroy() {
                log.info("*** SRDM FSS Manager: STOP ***");
        }

        @Override
        public void afterPropertiesSet() throws Exception {
                log.info("*** SRDM FSS Manager: START ***");
        }

}
