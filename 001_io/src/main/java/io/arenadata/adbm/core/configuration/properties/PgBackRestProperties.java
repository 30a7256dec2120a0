/*
 * Bound from server.pgbackrest. Both values are plain strings taken as given; nothing here checks
 * that the folder or file exists.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * pgBackRest on the database hosts as the archive command calls it: the folder of the binary and
 * the config file; unset means the one on PATH with its default config.
 */
@Data
@Component("pgBackRestProperties")
@ConfigurationProperties(prefix = "server.pgbackrest")
public class PgBackRestProperties {
    private String binPath;
    private String configFile;
}
