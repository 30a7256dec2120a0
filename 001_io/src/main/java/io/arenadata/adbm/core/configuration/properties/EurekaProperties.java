/*
 * Bound from eureka.instance.hostname; there is no default, so hostname stays null when unset.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The host this core registers in Eureka under.
 */
@Data
@Component("eurekaProperties")
@ConfigurationProperties(prefix = "eureka.instance")
public class EurekaProperties {
    private String hostname;
}
