/*
 * Holds agent settings that Spring binds from keys under the adbm-agent prefix, registered as a
 * named bean with Lombok accessors.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("adbmAgentProperties")
@ConfigurationProperties(prefix = "adbm-agent")
public class AdbmAgentProperties {
    private int waitTimeBeforeRecoverSeg;
    private int maxLengthFromConfig;
    private int adbInfoRequestTimeout;
    private String gpPluginDirectory;
    /**
     * Defaults to 60, and walProgressTickDelay to 5, when no value is configured; the other ints
     * stay 0.
     */
    private int progressTickDelay = 60;
    private int walProgressTickDelay = 5;
}
