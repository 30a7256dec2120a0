/*
 * Binds server.pgbackrest.* for the agent's pgBackRest integration; the two wrappers have no
 * default and stay null unless configured.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The archive wrappers put into archive_command / restore_command, and the timeout (ms) of
 * "pgbackrest info --progress-only".
 */
@Data
@Component("pgBackRestProperties")
@ConfigurationProperties(prefix = "server.pgbackrest")
public class PgBackRestProperties {
    private String archiveWrapper;
    private String archiveGetWrapper;
    /**
     * Defaults to 30_000 ms, that is thirty seconds.
     */
    private Integer getBackupInfoProgressOnlyTimeout = 30_000;
}
