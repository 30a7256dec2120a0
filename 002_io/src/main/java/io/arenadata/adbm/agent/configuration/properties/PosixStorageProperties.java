/*
 * Holds the single getInfoTimeout value bound from server.storage.posix, zero if unset.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("server.storage.posix")
public class PosixStorageProperties {
    private int getInfoTimeout;
}
