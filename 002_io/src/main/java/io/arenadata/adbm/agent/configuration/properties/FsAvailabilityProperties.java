/*
 * Binds file system availability settings from server.fs-availability.
 */
package io.arenadata.adbm.agent.configuration.properties;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("server.fs-availability")
public class FsAvailabilityProperties {
    private List<String> networkFsTypes;
    private boolean checkFsAvailability;
    /**
     * True unless configured otherwise, while checkFsAvailability defaults to false and
     * networkFsTypes to null.
     */
    private boolean createDirectoryDuringStorageVerification = true;
}
