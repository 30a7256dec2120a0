/*
 * Bound from server.api.logical-backup-public. By default it listens on every interface at port
 * 8081, one above the UI API's default.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Where the logical backup public HTTP API listens; the core publishes the port in Eureka for the
 * cli.
 */
@Data
@Component
@ConfigurationProperties(prefix = "server.api.logical-backup-public")
public class LogicalBackupApiProperties {
    private String host = "0.0.0.0";
    private int port = 8081;
    /**
     * Properties file of user.<name>=<password> entries; when set, requests need HTTP Basic credentials of it.
     */
    private String passwordFile;
}
