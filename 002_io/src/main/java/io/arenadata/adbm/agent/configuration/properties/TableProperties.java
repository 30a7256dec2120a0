/*
 * Holds the server.table.skip-delete flag, false unless configured; unlike its siblings it carries
 * no @Component.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "server.table")
public class TableProperties {
    private boolean skipDelete;
}
