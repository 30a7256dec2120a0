/*
 * Boots the core as a Spring Boot application with caching enabled and no web server. Before that,
 * it makes the zone of the shared system clock the JVM default.
 */
package io.arenadata.adbm.core;

import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cache.annotation.EnableCaching;

import static io.arenadata.adbm.core.configuration.AppConfiguration.SYSTEM_CLOCK;

@SpringBootApplication
@EnableCaching
public class AdbmCoreApplication {
    private static final Logger log = LoggerFactory.getLogger(AdbmCoreApplication.class);

    public static void main(String[] args) {
        try {
            // The zone is set before the context starts, so every bean built during startup
            // already sees it.
            TimeZone.setDefault(TimeZone.getTimeZone(SYSTEM_CLOCK.getZone()));
            new SpringApplicationBuilder(AdbmCoreApplication.class)
                    .web(WebApplicationType.NONE)
                    .run(args);
        } catch (Throwable e) {
            // Startup failures are logged, and main then returns instead of throwing.
            log.error("Error in running adbm-core", e);
        }
    }
}
