/*
 * Registers two property sources under one shared name: a file named by
 * client.authentication.passwordFileName and classpath auth.properties, either of which may be
 * absent.
 */
package io.arenadata.adbm.cli.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@Configuration
@PropertySources({
        @PropertySource(name = "apiAuthPropertySource",
                value = "${client.authentication.passwordFileName}", ignoreResourceNotFound = true),
        @PropertySource(name = "apiAuthPropertySource",
                value = "classpath:auth.properties", ignoreResourceNotFound = true)
})
public class ApiAuthConfiguration {

}
