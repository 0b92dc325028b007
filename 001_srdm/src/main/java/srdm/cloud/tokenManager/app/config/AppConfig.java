package srdm.cloud.tokenManager.app.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * This is configuration class to load properties files and to enable
 * asynchronous execution
 */
@Configuration
@PropertySource("classpath:application.properties")
@EnableAsync
public class AppConfig {

}
