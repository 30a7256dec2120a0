/*
 * Binds the actions.* configuration keys to three int timings, in milliseconds by their names;
 * Lombok generates the accessors.
 */
package io.arenadata.adbm.cli.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("actions")
@Data
public class ActionProperties {
    private int startRequestTimeoutMs;
    private int resultRequestDelayMs;
    private int timeoutMs;
}
