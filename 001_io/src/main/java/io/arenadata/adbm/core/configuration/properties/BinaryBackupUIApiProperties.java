package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Where the binary backup UI HTTP API listens.
 */
@Data
@Component
@ConfigurationProperties(prefix = "server.api.binary-backup-ui")
public class BinaryBackupUIApiProperties {
    private String host = "0.0.0.0";
    private int port = 8080;
}
