package srdm.cloud.tokenManager.app.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Component scanning covers all of srdm.cloud.tokenManager, which is how GetTokenController and
 * its autowired service get registered.
 */
@Configuration
@EnableWebMvc
@ComponentScan("srdm.cloud.tokenManager")
public class WebMvcConfig implements WebMvcConfigurer {

}
