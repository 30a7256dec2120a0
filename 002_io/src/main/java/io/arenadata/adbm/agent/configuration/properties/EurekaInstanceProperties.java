/*
 * Binds eureka.instance.hostname; it has no default and stays null unless configured.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The host name this agent registers with in Eureka.
 */
@Data
@Component("eurekaInstanceProperties")
@ConfigurationProperties(prefix = "eureka.instance")
public class EurekaInstanceProperties {
    private String hostname;
}
