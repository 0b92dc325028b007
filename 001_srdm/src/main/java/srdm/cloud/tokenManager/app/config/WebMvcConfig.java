/*
 * Enables Spring MVC, scans srdm.cloud.tokenManager for components such as the controllers, and
 * shapes output so that JSON is the default content type and XML is never produced.
 */
package srdm.cloud.tokenManager.app.config;

import java.util.List;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebMvc
@ComponentScan("srdm.cloud.tokenManager")
public class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // Applies when negotiation finds no requested media type, for example a request with no
        // Accept header, so such clients receive JSON.
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }

    /**
     * No XML responses (jackson-dataformat-xml is on the class path).
     */
    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // This hook runs after the default converters are registered, so the removal sees the full
        // list.
        converters.removeIf(mc -> mc instanceof MappingJackson2XmlHttpMessageConverter);
    }
}
