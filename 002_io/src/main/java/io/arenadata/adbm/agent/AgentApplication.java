/*
 * Starts the agent as a Spring Boot application with no web server, after setting the JVM default
 * time zone to the zone of the shared system clock. Any startup failure, including an Error, is
 * logged instead of propagating out of main.
 */
package io.arenadata.adbm.agent;

import io.arenadata.adbm.common.utils.CommonConfiguration;

import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

@SpringBootApplication
@ConfigurationPropertiesScan("io.arenadata.adbm.agent.configuration")
public class AgentApplication {
    private static final Logger log = LoggerFactory.getLogger(AgentApplication.class);

    public static void main(String[] args) {
        try {
            // This runs before the context is built, so every bean created at startup already sees
            // the same default zone.
            TimeZone.setDefault(TimeZone.getTimeZone(CommonConfiguration.SYSTEM_CLOCK.getZone()));
            new SpringApplicationBuilder(AgentApplication.class)
                    .web(WebApplicationType.NONE)
                    .run(args);
        } catch (Throwable e) {
            log.error("Error in running adbm-agent", e);
        }
    }
}
